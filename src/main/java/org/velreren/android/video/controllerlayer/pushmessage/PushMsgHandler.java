/*
 * Polls a push-message service on a timer driven by this Handler's own messages and turns the
 * replies into notifications. Each poll starts when a PUSH_MSG_HANDLER message arrives.
 * handleMessage checks connectivity, generalRequestContent reads the unfinished chase list from
 * the database and builds a request string, and requestServer sends it. On a reply, requestServer
 * picks the next delay, posts a general notification and per-album chase notifications, then
 * schedules the next message. Every path that keeps polling ends with sendEmptyMessageDelayed.
 * setPushMsgControl must be called before polling starts, since the control object supplies the
 * switch, intervals, icon and intents.
 */
package org.velreren.android.video.controllerlayer.pushmessage;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import hessian._A;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.corejar.model.PushMsg;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.StatisticsUtil;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetFavors;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetFavorsByStatus;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveFavor;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;

public class PushMsgHandler extends Handler {
	
	private static final String TAG = "PushMsgHandler";
	private static final int PUSH_MSG_HANDLER = 0x5000;
	private static final int DEFAULT_RETRY_INTERVAL = 1000 * 60 * 30;		// 30 minutes
	private static final int IFACE_PUSH_SERVER_EXCEPTION_RETRY_INTERVAL = 1000 * 60 * 60 * 9;	// 9 hours
	private static final int PUSH_NOTIFICATION_ID = 0x1001;
	/**
	 * Process-wide single instance; the Context passed to the first getInstance is the one kept
	 * for all later use.
	 */
	private static PushMsgHandler _instance = null;
	/**
	 * When false, no notifications are shown, and handleMessage stops polling after the current
	 * request.
	 */
	private boolean isAppQuitCanPushMsg = true;
	/**
	 * Once true, later PUSH_MSG_HANDLER messages that arrive with network present are ignored, so
	 * the poll loop ends.
	 */
	private boolean isStopRequest = false;
	private IPushMsgControl pushMsgControl;
	private Context context;
	/**
	 * Delay in milliseconds taken from the last server reply; it is never applied if it is below
	 * the control's default interval.
	 */
	private int requestInterval;
	
	private PushMsgHandler(Context context) {
		this.context = context;
	}
	
	/**
	 * Later calls return the first instance whatever context they pass.
	 */
	public synchronized static PushMsgHandler getInstance(Context context) {
		if (_instance == null) {
			_instance = new PushMsgHandler(context);
		}
		return _instance;
	}
	
	public void setPushMsgControl(IPushMsgControl pushMsgControl) {
		this.pushMsgControl = pushMsgControl;
	}

	public void handleMessage(Message msg) {
    	// 如果没有网络，则过30分钟再发送Handler消息
    	boolean ifNetWork = NetWorkTypeUtils.getAvailableNetWorkInfo(context) != null;
    	// Without network the request is skipped and the same message is posted again in 30
    	// minutes, which keeps the loop alive.
    	if (!ifNetWork) {
    		this.sendEmptyMessageDelayed(PUSH_MSG_HANDLER, DEFAULT_RETRY_INTERVAL);
    		DebugLog.log("push_msg_log", TAG, "[NoNetWork] Send Handler Message: after " + DEFAULT_RETRY_INTERVAL/1000 + " seconds");
    	} else if (!isStopRequest) {
    		// The stop flag is set from isAppQuitCanPushMsg before the request, so this request
    		// still goes out; when pushing is disallowed, no later message triggers another one.
    		isStopRequest = !isAppQuitCanPushMsg;
    		generalRequestContent();
    	}
	};
	
	private void generalRequestContent() {
		// 获取本地未完结的追剧列表的专辑ID，生成请求串
		ControllerManager.getRequestController().addDBTask(new DBTaskGetFavorsByStatus(1,
			new AbstractTask.CallBack() {
				@SuppressWarnings("unchecked")
				public void callBack(int callBackId, Object data) {
					String result = "";
					List<FavorObject> fList = (List<FavorObject>) data;
					for (FavorObject favorObject : fList) {
						// Favorites whose album is not found in the album table are left out of
						// the request.
						_A aObj = DataBaseFactory.mAlbumOp.get_A(favorObject._id, null, false);
						if (aObj != null) {
							result += "," + aObj._id + "_" + aObj.p_s;
							// An entry whose _tvs equals p_s is marked status 2 in the database,
							// but it is still included in this request string.
							if (aObj._tvs == aObj.p_s) {
								updateFavorStatus(favorObject, 2);
								DebugLog.log("push_msg_log", TAG, "update ChaseStatus to chase finish before request[ favorObject._id = " + favorObject._id + " ]");
							}
						}
					}
					// For example, albums 12 (p_s 3) and 45 (p_s 6) build ",12_3,45_6", and
					// replaceFirst drops the leading comma to leave "12_3,45_6"; an empty list
					// sends an empty string.
					result = result.replaceFirst(",", "");
					DebugLog.log("push_msg_log", TAG, "request String = " + result);
					// Runs inside the database task's callback, so the request is issued only
					// after the favorite list has been read.
					requestServer(result);
				}
			}
		));
	}
	
	private void requestServer(String requestContent) {
		IfaceDataTaskFactory.mIfacePushMsg.todo(
			context,
			"",
			new IDataTask.AbsOnAnyTimeCallBack() {
				public void onPostExecuteCallBack(Object... obj) {
					// A null or empty reply schedules nothing, which ends the poll loop until
					// startPullMsgFromServer is called again.
					if (obj[0] != null && !StringUtils.isEmptyArray(obj[0])) {
						PushMsg mPushMsg = (PushMsg) IfaceDataTaskFactory.mIfacePushMsg.paras(context, obj[0]);
						if (mPushMsg != null) {
							// The open type is saved before the switch, so type 2 is stored too.
							SharedPreferencesFactory.setPushMsgServerOpenType(context, mPushMsg.set.opentype);
							// Types 1 and 3 take minutes from the reply and convert them to
							// milliseconds, e.g. msg_sep 45 gives 45*60*1000 = 2,700,000. Type 2
							// returns at once with no notification and no next message, and any
							// other value uses the control's default.
							switch (mPushMsg.set.opentype) {
							case 1:
								requestInterval = mPushMsg.set.msg_sep * 60 * 1000;
								break;
							case 2:
								return;
							case 3:
								requestInterval = mPushMsg.set.type3_sep * 60 * 1000;
								break;
							default:
								requestInterval = pushMsgControl.getDefaultPushMsgInterval();
								break;
							}
							pushMsgNormalType(mPushMsg);
							pushMsgChaseType(mPushMsg);
							// The larger of requestInterval and the default wins; e.g. 2,700,000
							// against a default of 3,600,000 schedules the next poll in an hour.
							sendEmptyMessageDelayed(PUSH_MSG_HANDLER,
								requestInterval > pushMsgControl.getDefaultPushMsgInterval() ? requestInterval : pushMsgControl.getDefaultPushMsgInterval());
							DebugLog.log("push_msg_log", TAG, "[Normal] Send Handler Message: after " + (requestInterval > pushMsgControl.getDefaultPushMsgInterval() ? requestInterval : pushMsgControl.getDefaultPushMsgInterval())/1000 + "seconds");
						} else {
							// 如果服务器有异常，则过9小时后再发送Push消息
							sendEmptyMessageDelayed(PUSH_MSG_HANDLER, IFACE_PUSH_SERVER_EXCEPTION_RETRY_INTERVAL);
							DebugLog.log("push_msg_log", TAG, "[Server Has Exception] Send Handler Message: after " + IFACE_PUSH_SERVER_EXCEPTION_RETRY_INTERVAL/1000/60 + " mins");
						}
					}
				}
				
				// A network failure during the request retries in 30 minutes, the same as having
				// no connection.
				public void onNetWorkException(Object... obj) {
					sendEmptyMessageDelayed(PUSH_MSG_HANDLER, DEFAULT_RETRY_INTERVAL);
					DebugLog.log("push_msg_log", TAG, "[NetWorkException] Send Handler Message: after " + DEFAULT_RETRY_INTERVAL/1000 + " seconds");
				}
			},
			requestContent);
	}
	
	/** 正常消息提醒 PushMsg */
	private void pushMsgNormalType(PushMsg mPushMsg) {
		// 推送消息后并进行pingback统计
		if (isPushMsg(mPushMsg)) {
			// Uses the fixed PUSH_NOTIFICATION_ID, and passes the reply's pushAlbum with type 1 to
			// build the intent and layout.
			PushMsgNotificationInfo mPushMsgNotificationInfo = PushMsgNotificationInfo.getPushMsgNotificationInfo()
				.setIcon(pushMsgControl.getNotificationIcon())
				.setFlags(Notification.FLAG_AUTO_CANCEL)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setNotificationId(PUSH_NOTIFICATION_ID)
				.setTickerText(mPushMsg.msg.title)
				.setPendingIntent(pushMsgControl.getPendingIntent(context, mPushMsg.pushAlbum, 1, -1))
				.setRemoteViews(pushMsgControl.getNotificationRemoteViews(context, mPushMsg.msg.title, mPushMsg.msg.content, 1));
			PushMsgNotification.notificationPushMsgToPlay(context, mPushMsgNotificationInfo);
			// Storing the id lets isPushMsg skip this same message on later polls.
			SharedPreferencesFactory.setPushMsgId(context, mPushMsg.msg.id);
			StatisticsUtil.statistics(StatisticsUtil.Type.PUSH_MSG, 0, context, "", null, 1, mPushMsg.msg.id);	// 提醒消息
			DebugLog.log("push_msg_log", TAG, "Send Notification And Pingback Successful! [msg.id = " + mPushMsg.msg.id + " ]");
		}
	}
	
	/** 追剧提醒 favs */
	private void pushMsgChaseType(PushMsg mPushMsg) {
		if (isPushChaseMsg(mPushMsg)) {
			for (final PushMsg.Fav fav : mPushMsg.favs) {
				// Each fav triggers its own database lookup, so each chase notification is posted
				// from its own callback.
				ControllerManager.getRequestController().addDBTask(new DBTaskGetFavors(fav.albumId, new AbstractTask.CallBack() {
					@SuppressWarnings("unchecked")
					public void callBack(int callBackId, Object data) {
						if (!StringUtils.isEmptyList((List<Object>) data)) {
							
							// 如果favorObject中的a_ps小于fav中的a_ps，则发通知，否则不发通知
							FavorObject fObj = ((List<FavorObject>) data).get(0);
							// Together the two tests mean the local count is strictly below the
							// server's. For example, local 8 against server 10 notifies, while 10
							// against 10 or 11 against 10 does not.
							if (fObj != null && fObj.a_ps != fav.a_ps && fObj.a_ps <= fav.a_ps) {
								_A pushAlbum = new _A();
								pushAlbum._id = fav.albumId;
								PushMsgNotificationInfo mPushMsgNotificationInfo = PushMsgNotificationInfo.getPushMsgNotificationInfo()
									.setIcon(pushMsgControl.getNotificationIcon())
									.setFlags(Notification.FLAG_AUTO_CANCEL)
									.setDefaults(Notification.DEFAULT_SOUND)
									.setNotificationId(fav.albumId)
									.setTickerText(fObj.a_t)
									.setPendingIntent(pushMsgControl.getPendingIntent(context, pushAlbum, 3, fav.albumId))
									.setRemoteViews(pushMsgControl.getNotificationRemoteViews(context, fObj.a_t, "" + fav.a_ps, 3));
								PushMsgNotification.notificationPushMsgToPlay(context, mPushMsgNotificationInfo);
								StatisticsUtil.statistics(StatisticsUtil.Type.PUSH_MSG, 0, context, "", null, 3, fav.albumId);	// 追剧消息
								// The local count is raised to the server's value before saving,
								// so the same value does not notify again on the next poll.
								fObj.a_ps = fav.a_ps;
								_A aObj = DataBaseFactory.mAlbumOp.get_A(fObj._id, null, false);
								// If the album record is missing, or its _tvs equals the new
								// count, the favorite is marked finished (status 2). That takes it
								// out of the status 1 list used to build later requests.
								if (aObj != null && aObj._tvs != fObj.a_ps) {
									updateFavorStatus(fObj, 1);
								}  else {
									updateFavorStatus(fObj, 2);
									DebugLog.log("push_msg_log", TAG, "update Status to chase finish after request[ cObj._id = " + fObj._id + " ]");
								}
								DebugLog.log("push_msg_log", TAG, "Send Notification And Pingback Successful! [cObj._id = " + fObj._id + " ]");
							} else {
								DebugLog.log("push_msg_log", TAG, "Not Push Chase Msg! [albumId = " + fav.albumId + ", fObj.a_ps = " + fObj.a_ps + ", fav.a_ps = " + fav.a_ps + "]");
							}
						}
					}
				}));
			}
		}
	}	
	
 	private boolean isPushMsg(PushMsg mPushMsg) {
		// Checks run in order, and the first one that fails logs its reason. All must pass:
		// control switch on, app flag set, push-off setting still "-1", opentype neither 3 nor 2,
		// non-empty title and content, current time within startdate..enddate, and an id different
		// from the last one shown.
		if (pushMsgControl.isPushMsg() && isAppQuitCanPushMsg) {
			// 推送设置未关闭时才发通知消息
			if ("-1".equals(SharedPreferencesFactory.getSettingPushMsgOff(context, "-1"))){
				// 如果opentype的值为3或2，不发通知
				if (mPushMsg.set.opentype != 3) {
					if (mPushMsg.set.opentype != 2) {
						if (!StringUtils.isEmpty(mPushMsg.msg.title) && !StringUtils.isEmpty(mPushMsg.msg.content)) {
							String CurrentTime = Utility.getCurrentTimeWithFormat("yyyy-MM-dd HH:mm:ss");
							String StartTime = mPushMsg.msg.startdate;
							String EndTime = mPushMsg.msg.enddate;
							// 在StartTime和EndTime的时间段内则推送消息
							if (Utility.checkCurrentDay(CurrentTime, StartTime, EndTime)) {
								// Only the last shown id is stored, so a message is suppressed
								// only when it repeats the one shown just before.
								if (mPushMsg.msg.id != SharedPreferencesFactory.getPushMsgId(context, 0)) {
									return true;
								}  else {
									DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause Message Id Existed[ mPushMsg.msg.id = " + mPushMsg.msg.id + " ]");
								}
							} else {
								DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause Time Not In The Range[ CurrentTime:" + CurrentTime + ", StartTime:" + StartTime + ", EndTime:" + EndTime + " ]");
							}
						} else {
							DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause title or content is empty");
						}
					} else {
						DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause opentype is " + mPushMsg.set.opentype);
					}
				} else {
					DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause opentype is " + mPushMsg.set.opentype);
				}
			} else {
				DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause Setting is switch off");
			}
		} else {
			DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause App Is Running[ isAppQuitCanPushMsg = " + isAppQuitCanPushMsg + " ]");
		}
		return false;
	}
	
	private boolean isPushChaseMsg(PushMsg mPushMsg) {
		// Unlike isPushMsg, this ignores the push-off setting and the time range. It needs only
		// the switch, the app flag, an opentype other than 2 or 3, and a non-empty favs list.
		if (pushMsgControl.isPushMsg() && isAppQuitCanPushMsg) {
			if (mPushMsg.set.opentype != 3) {
				if (mPushMsg.set.opentype != 2) {
					if (mPushMsg.favs.size() != 0) {
						return true;
					}
				}
			}
		} else {
			DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause App Is Running[ isAppQuitCanPushMsg = " + isAppQuitCanPushMsg + " ]");
		}
		return false;
	}
	
	/**
	 * Changes the object in memory first, then queues the save with no callback, so later code
	 * already sees the new status.
	 */
	private void updateFavorStatus(FavorObject favorObj, int status) {
		favorObj.status = status;
		ControllerManager.getRequestController().addDBTask(new DBTaskSaveFavor(favorObj, null));
	}
	
	public void startPullMsgFromServer() {
    	// Does nothing when the control's switch is off, leaving any queued message in place.
    	if (pushMsgControl.isPushMsg()) {	// 在开关打开时执行
    		// Removing queued messages first keeps only one poll timer pending, even when this is
    		// called repeatedly.
    		removeMessages(PUSH_MSG_HANDLER);
    		sendEmptyMessageDelayed(PUSH_MSG_HANDLER, pushMsgControl.getDefaultPushMsgInterval());
    		DebugLog.log("push_msg_log", TAG, "Method removeMessages and sendEmptyMessage in startPullMsgFromServer");
    	}
    }
	
	/** 
	 * 停止Service并结束Process
	 */
	private void stopServiceAndKillProcess() {
		// Stops the service only when the stored context is one; the process is killed either way.
		if (context instanceof Service) {
			Service mService = (Service) context;
			mService.stopSelf();
		}
    	DebugLog.log("push_msg_log", TAG, "Stop Service When Get OPEN_TYPE_FORBIDDEN Message!");
    	android.os.Process.killProcess(android.os.Process.myPid());
	}
	
    public boolean isAppQuitCanPushMsg() {
		return isAppQuitCanPushMsg;
	}

	/**
	 * Setting false stops notifications at once and, through handleMessage, ends polling after the
	 * next request.
	 */
	public void setAppQuitCanPushMsg(boolean isAppQuitCanPushMsg) {
		this.isAppQuitCanPushMsg = isAppQuitCanPushMsg;
	}
}
