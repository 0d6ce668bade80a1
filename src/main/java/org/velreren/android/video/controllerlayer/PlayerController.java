/*
 * Prepares playback on a shared BasePlayerAgent, starts the player screen, and then routes the
 * player's events and queries to that agent. Each play overload and preparedata follows one order:
 * reset the agent, fill its E object (album, episode, download record, statistics), hand E on
 * through an Intent extra or a delegate, register this controller with VideoController, and
 * finally call onPrepareData. doEvent, getString, getInt and getBoolean turn an event id into one
 * agent call, or sometimes a ControllerManager call. setPlayAgent must run before any other
 * method, because every method dereferences mAgent without a null check.
 */
package org.velreren.android.video.controllerlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import hessian._A;
import hessian._T;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.coreplayer.control.PlayerLogicControl;
import org.velreren.android.coreplayer.control.PlayerLogicControlMoney;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.eventid.PlayerLogicControlEventId;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveUserInfo;
import org.velreren.android.video.controllerlayer.playimpl.BasePlayerAgent;

public class PlayerController implements PlayerLogicControl {
	private static final String TAG = "PlayerController";
	/**
	 * Shared agent that holds the playback state (E) and does the real work. It stays null until
	 * setPlayAgent is called, so any play or event call made earlier throws a
	 * NullPointerException.
	 */
	BasePlayerAgent mAgent;

	public void setPlayAgent(BasePlayerAgent agent) {
		mAgent = agent;
	}

	public BasePlayerAgent getPlayAgent() {
		return mAgent;
	}

	/**
	 * Builds a fresh album and episode from a play record, giving -1 to StringUtils.toInt as the
	 * fallback for albumId and tvId. A null record returns at once, before reset, so the agent's
	 * previous state stays untouched.
	 */
	public void play(Activity activity, RC rcObj, Object[] mForStatistics,
			Class<?> playSDKClass) {
		if (rcObj == null)
			return;
		// Reset runs first so that whatever it clears cannot wipe the values filled in below.
		mAgent.reset();
		mAgent.getE().setA(new _A());
		mAgent.getE().getA()._id = StringUtils.toInt(rcObj.albumId, -1);
		mAgent.getE().getA()._cid = rcObj.channelId;
		mAgent.getE().getA()._img = rcObj._img;
		mAgent.getE().setT(new _T());
		mAgent.getE().getT()._id = StringUtils.toInt(rcObj.tvId, -1);
		mAgent.getE().setForStatistics(mForStatistics);
		// The activity is started before onPrepareData, and the Intent carries the E object as it
		// stands at this point.
		startPlayActivity(activity, playSDKClass);
		mAgent.onPrepareData();
	}

	public void play(Activity activity, _A aObj,
			Object[] mForStatistics, Class<?> playSDKClass) {
		mAgent.reset();
		mAgent.getE().setA(aObj);
		mAgent.getE().setForStatistics(mForStatistics);
		startPlayActivity(activity, playSDKClass);
		mAgent.onPrepareData();
	}

	/**
	 * Same as the Activity overload, but the Context path below adds FLAG_ACTIVITY_NEW_TASK, so
	 * callers such as services or the application context can use it.
	 */
	public void play(Context context, _A aObj,
			Object[] mForStatistics, Class<?> playSDKClass) {
		mAgent.reset();
		mAgent.getE().setA(aObj);
		mAgent.getE().setForStatistics(mForStatistics);
		startPlayActivity(context, playSDKClass);
		mAgent.onPrepareData();
	}
	
	/**
	 * The only Context overload that also sets the episode; the caller supplies both objects
	 * directly.
	 */
	public void play(Context context, _A aObj, _T tObject,
			Object[] mForStatistics, Class<?> playSDKClass) {
		mAgent.reset();
		mAgent.getE().setA(aObj);
		mAgent.getE().setT(tObject);
		mAgent.getE().setForStatistics(mForStatistics);
		startPlayActivity(context, playSDKClass);
		mAgent.onPrepareData();
	}

	/**
	 * Also stores the like status on E, so the player screen receives it with the rest of E.
	 */
	public void play(Activity activity, _A aObj,
			Object[] mForStatistics, int mLikeStatus, Class<?> playSDKClass) {
		mAgent.reset();
		mAgent.getE().setA(aObj);
		mAgent.getE().setForStatistics(mForStatistics);
		mAgent.getE().setLikeStatus(mLikeStatus);
		startPlayActivity(activity, playSDKClass);
		mAgent.onPrepareData();
	}
	
	/**
	 * Offline playback: only the download record is set on E, and no album or episode is built
	 * here.
	 */
	public void play(Activity activity, DownloadObject dObj,
			Object[] mForStatistics, Class<?> playSDKClass) {
		mAgent.reset();
		mAgent.getE().setD(dObj);
		mAgent.getE().setForStatistics(mForStatistics);
		startPlayActivity(activity, playSDKClass);
		mAgent.onPrepareData();
	}

	/**
	 * Converts a favourites entry into an album. Example: a_cid 6 with tv_id "123" also builds an
	 * episode with _id taken from tv_id, while a_cid 1 leaves the episode as reset left it.
	 */
	public void play(Activity activity, FavorObject fObj,
			Object[] mForStatistics, Class<?> playSDKClass) {
		mAgent.reset();
		mAgent.getE().setA(new _A());
		mAgent.getE().getA()._id = StringUtils.toInt(fObj._id, -1);
		mAgent.getE().getA()._cid = fObj.a_cid;
		mAgent.getE().getA()._img = fObj._img;
		if (mAgent.getE().getA()._cid == 6 || mAgent.getE().getA()._cid == 14) {
			// channels 6 and 14 also carry the episode id
			mAgent.getE().setT(new _T());
			mAgent.getE().getT()._id = StringUtils.toInt(fObj.tv_id, -1);
		}
		mAgent.getE().setForStatistics(mForStatistics);
		startPlayActivity(activity, playSDKClass);
		mAgent.onPrepareData();
	}

	/**
	 * No activity is started here; a non-null delegate receives E directly, and a null delegate is
	 * skipped, so only onPrepareData runs.
	 */
	public void play(_A aObj, Object[] mForStatistics,
			IDelegatePlayerSDK delegater) {
		mAgent.reset();
		mAgent.getE().setA(aObj);
		mAgent.getE().setForStatistics(mForStatistics);
		if (null != delegater)
			delegater.set_E(mAgent.getE());
		mAgent.onPrepareData();
	}

	/**
	 * Reloads data for the screen already showing. It uses resetWithOutResetHandler so the agent
	 * keeps its handler, and it starts no new activity.
	 */
	public void preparedata(_A aObj, _T tObj,
			Object[] mForStatistics) {
		mAgent.resetWithOutResetHandler();
		mAgent.getE().setA(aObj);
		mAgent.getE().setT(tObj);
		mAgent.getE().setForStatistics(mForStatistics);
		this.initPlayerControllerLayer(this,
				ControllerManager.getPlayerControllerMoney());
		mAgent.onPrepareData();
	}

	/**
	 * Registers the controller layer and launches the caller's ready-made Intent as it is, without
	 * touching the agent.
	 */
	public void play(Context mContext, PlayerLogicControl plc,
			PlayerLogicControlMoney plcMoney, Intent intent) {
		this.initPlayerControllerLayer(this,
				ControllerManager.getPlayerControllerMoney());
		startPlayActivity(mContext, intent);
	}

	private void startPlayActivity(Context mContext, Intent intent) {
		mContext.startActivity(intent);
	}

	private void startPlayActivity(Activity activity, Class<?> playSDKClass) {
		Intent intent = new Intent(activity, playSDKClass);
		intent.putExtra("EXTRA_NAME_FORSTATISTICS",
				mAgent.getE());
		this.initPlayerControllerLayer(this,
				ControllerManager.getPlayerControllerMoney());
		activity.startActivity(intent);
	}

	/**
	 * Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that is
	 * not an Activity.
	 */
	private void startPlayActivity(Context context, Class<?> playSDKClass) {
		Intent intent = new Intent(context, playSDKClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_NAME_FORSTATISTICS",
				mAgent.getE());
		this.initPlayerControllerLayer(this,
				ControllerManager.getPlayerControllerMoney());
		context.startActivity(intent);
	}

	/**
	 * Registers only when either slot on the VideoController singleton is empty, and then
	 * overwrites both. Example: logic control set but money control null, so both are replaced by
	 * plc and plcMoney. When both are already set, later calls change nothing, even if other
	 * controllers were registered.
	 */
	private void initPlayerControllerLayer(PlayerLogicControl plc,
			PlayerLogicControlMoney plcMoney) {
		if (VideoController.getInstance().getPlayerLogicControl() == null
				|| VideoController.getInstance()
						.getPlayerLogicControlMoney() == null) {
			VideoController.getInstance().setPlayerLogicControl(plc);
			VideoController.getInstance().setPlayerLogicControlMoney(plcMoney);
		}
	}

	/**
	 * Maps each event id to one agent handler, passing the caller's handler so results can be
	 * posted back. Cases that log eObject.toString() need a non-null eObject, or the log line
	 * throws before the agent is called.
	 */
	@Override
	public void doEvent(int eventid, PlayExtraObject eObject, Handler handler,
			Object... params) {
		switch (eventid) {
		case PlayerLogicControlEventId.EVENT_NEXT_VIDEO:
			DebugLog.log(TAG, "EVENT_NEXT_VIDEO : " + eObject.toString());
			mAgent.onActionNext(eObject, handler, params);
			break;
		case PlayerLogicControlEventId.EVENT_EPISODE_CHOOSE:
			DebugLog.log(TAG, "EVENT_EPISODE_CHOOSE : " + eObject.toString());
			mAgent.onEpisodeChoose(eObject, handler);
			break;
		case PlayerLogicControlEventId.EVENT_CHANGE_RATE:
			mAgent.onChangeRate(eObject, handler);
			break;
		case PlayerLogicControlEventId.EVENT_EXIT_PLAYER:
			DebugLog.log(TAG, "EVENT_EXIT_PLAYER : " + eObject.toString());
			mAgent.onExitPlay(eObject, handler, params);
			break;
		case PlayerLogicControlEventId.EVENT_COMPLETION:
			DebugLog.log(TAG, "EVENT_COMPLETION : " + eObject.toString());
			mAgent.onCompletion(eObject, handler, params);
			break;
		case PlayerLogicControlEventId.MSG_RECOMMEND_TO_PLAY:
			mAgent.onRecommendChoose(eObject, handler);
			break;
		case PlayerLogicControlEventId.MSG_RECOMMEND_IN_PLAYER:
			mAgent.getRecommendViewObj(eObject, handler);
			break;
		case PlayerLogicControlEventId.EVENT_RECOMMENT_DATA:
			mAgent.getRecommentList(eObject, handler);
			break;
		case PlayerLogicControlEventId.EVENT_RECOMMENT_NEXT:
			mAgent.getRecommentData(eObject, handler, params);
			break;
		// Expects at least three params: params[0] must be an episode (_T), params[1] an Activity
		// or null, and params[2] is converted to an int with the current album id as the fallback.
		// Example: params[2] unparsable and album _id 42 gives 42.
		case PlayerLogicControlEventId.EVENT_DOWNLOAD_ADD:
			DebugLog.log(TAG,
					"EVENT_DOWNLOAD_ADD : tvid = "
							+ ((_T) params[0])._id);
			if (null != params[1]) {
				mAgent.onDownload(eObject, handler, (_T) params[0],
						(Activity) params[1], StringUtils.toInt(params[2], eObject.getA()._id));
			} else {
				mAgent.onDownload(eObject, handler, (_T) params[0], null,
						StringUtils.toInt(params[2], eObject.getA()._id));
			}
			break;
		case PlayerLogicControlEventId.EVENT_SHARE:
			DebugLog.log(TAG, "EVENT_SHARE : " + eObject.toString());
			mAgent.onShare(eObject, handler, params);
			break;
		case PlayerLogicControlEventId.EVENT_FAVOR_ADD:
			mAgent.onFavorAdd(eObject, handler, params);
			DebugLog.log(TAG, "EVENT_FAVOR_ADD : " + eObject.toString());
			break;
		case PlayerLogicControlEventId.EVENT_SAVE_RC:
			DebugLog.log(TAG, "EVENT_SAVE_RC : " + eObject.toString());
			mAgent.onSaveRC(eObject, handler, params);
			break;
		case PlayerLogicControlEventId.EVENT_INITDATA:
			DebugLog.log(TAG, "EVENT_INITDATA : " + eObject.toString());
			mAgent.canSendInitData(handler);
			break;
		// The log line reads params[0] and params[1], so this event needs at least two params.
		case PlayerLogicControlEventId.EVENT_REGISTER:
			DebugLog.log(TAG, "EVENT_REGISTER : " + params[0] + " "
					+ params[1]);
			mAgent.onRegister(eObject, handler, params);
			break;
		case PlayerLogicControlEventId.EVENT_LOGIN:
			DebugLog.log(TAG, "EVENT_LOGIN : " + eObject.toString());
			mAgent.onLogin(eObject, handler, params);
			break;
		case PlayerLogicControlEventId.EVENT_AUTOLOGIN_BY_SNSAUTH:
			mAgent.onLoginBySNSAuth(handler, params);
			break;
		case PlayerLogicControlEventId.EVENT_FAVOR_DATA:
			mAgent.onFavorData(eObject, handler, params);
			DebugLog.log(TAG, "EVENT_FAVAOR_DATA : " + eObject.toString());
			break;
		case PlayerLogicControlEventId.EVENT_DELETE_COLLECT:
			DebugLog.log(TAG, "EVENT_DELETE_COLLECT : " + eObject.toString());
			mAgent.onActionTrash(eObject, handler, params);
			break;
		case PlayerLogicControlEventId.EVENT_COLLECT:
			DebugLog.log(TAG, "EVENT_COLLECT : " + eObject.toString());
			mAgent.onActionCollect(eObject, handler, params);
			break;
		case PlayerLogicControlEventId.EVENT_DOWMLOAD_DATA:
			DebugLog.log(TAG, "EVENT_DOWMLOAD_DATA : " + eObject.toString());
			break;

		case PlayerLogicControlEventId.EVENT_SWITCH_TO_FLOATING_PLAYER:
			mAgent.onSwitchToFloatingPlayer(eventid, eObject, handler, params);
			break;
		case PlayerLogicControlEventId.EVENT_IS_SHOW_CHASE_DIALOG:
			mAgent.onShowChaseDialog(eObject, handler, params);
			DebugLog.log(TAG, "EVENT_IS_SHOW_CHASE_DIALOG : "
					+ eObject.toString());
			break;
		// 初始化业务对象
		case PlayerLogicControlEventId.EVENT_INIT_SERVICE_FACTORY:
			mAgent.onInitServiceFactroy(params);
			DebugLog.log(TAG, "EVENT_INIT_SERVICE_FACTORY");
			break;

		case PlayerLogicControlEventId.EVENT_GET_LOCAL_IMAGE:
			DebugLog.log(TAG, "EVENT_GET_LOCAL_IMAGE :");
			mAgent.onGetLoaclImage(eObject, handler, params);
			break;
		case PlayerLogicControlEventId.ACTION_MUSIC_DETAIL:
			DebugLog.log(TAG, "ACTION_MUSIC_DETAIL : " + eObject.toString());
			mAgent.onDetailClick(eObject, handler, params);
			break;

		case PlayerLogicControlEventId.EVENT_REPALY:
			DebugLog.log(TAG, "EVENT_REPALY : " + eObject.toString());
			mAgent.onReplay(eObject, handler, params);
			break;

		case PlayerLogicControlEventId.EVENT_INIT_DOWNLOAD_LIST:
			DebugLog.log(TAG, "EVENT_GET_DOWNLOAD_LIST");
			mAgent.onInitDownloadMap(handler, params);
			break;

		case PlayerLogicControlEventId.EVENT_PLAY_SET_STATISTICS:
			DebugLog.log(TAG, "EVENT_PLAY_SET_STATISTICS : " + eObject.toString());
			mAgent.onSetPlayStatistics(eventid, params);
			break;
		case PlayerLogicControlEventId.EVENT_FLOATING_CAN_SHOW:
			mAgent.onFloatingCanShow(eventid, params);
			break;

		case PlayerLogicControlEventId.EVENT_KDB_DATA_ADD:
			mAgent.onAddPingBackTask(params);
			break;

		case PlayerLogicControlEventId.EVENT_BAIDU_SDK_GET_GPSDATA:
			mAgent.onBaiduSDKGpsDatad(eventid, handler);
			break;

		case PlayerLogicControlEventId.EVENT_BAIDU_AD_URL_DOWNLOAD:
			mAgent.onBaiduVideoMoreDownload(eventid, params);
			break;

		case PlayerLogicControlEventId.EVENT_QISHENG_START_BUMP_ACTIVITY:
			DebugLog.log(TAG, "EVENT_QISHENG_START_BUMP_ACTIVITY");
			mAgent.onStartQishengBumpActivity(eObject, handler, params);
			break;

		case PlayerLogicControlEventId.EVENT_WEIXIN_SHARE:
			mAgent.onWeixinShare(params);
			break;

		// Sets the pay controller's polling flag only when the array check passes and params[0] is
		// a Boolean; any other input ignores the event.
		case PlayerLogicControlEventId.EVENT_SET_POLLING_FLAG:
			if (!StringUtils.isEmptyArray(params, 1)
					&& params[0] instanceof Boolean) {
				ControllerManager.getPayFunctionController()
						.setRequestPollingLoginFromMp4Player(
								(Boolean) params[0]);
			}
			break;

		case PlayerLogicControlEventId.EVENT_START_BROWSER_PLAY:
			mAgent.palyByBrowser();
			break;

		case PlayerLogicControlEventId.EVENT_BAIDU_STATIS:
			mAgent.sendBaiduStatis(params);
			break;
			
		// Queues a database task that saves the current user info from QYVedioLib; eObject,
		// handler and params are not used.
		case PlayerLogicControlEventId.MSG_SAVE_LOGIN_INFO:
			ControllerManager.getRequestController().addDBTask(new DBTaskSaveUserInfo(QYVedioLib.getUserInfo(), null));
			break;
			
		case PlayerLogicControlEventId.MSG_DTS_SRS_TYPE:
			mAgent.onSwitchSRS(eObject, handler, params);
			break;
			
		case PlayerLogicControlEventId.MSG_DLNA_PUSH_TYPE:
			mAgent.onPushDLNA(eObject, handler, params);
			break;
		
		case PlayerLogicControlEventId.MSG_RECOMMENT_CLEAR:
			mAgent.destoryRecommentUtils();
			break;
		// Unknown event ids are ignored without any error.
		default:
			break;
		}
	}

	/**
	 * Query channel for string values; an unhandled id returns null, so callers must handle null.
	 */
	@Override
	public String getString(int eventid, Object... params) {
		String result = null;
		switch (eventid) {
		case PlayerLogicControlEventId.EVENT_CLIENT_TYPE:
			result = mAgent.getClientType();
			break;
		case PlayerLogicControlEventId.EVENT_PLAY_FROM_BAIDUSEARCH:
			result = mAgent.getPlayFromBaiduSearch();
			break;
		case PlayerLogicControlEventId.EVENT_BACK_CLASS_NAME:
			result = mAgent.getPlayBackClassName();
			break;

		case PlayerLogicControlEventId.EVENT_BACK_DATA_STR:
			result = mAgent.getBackDataStr();
			break;
			
		case PlayerLogicControlEventId.EVENT_STRING_USER_ID:
			result = mAgent.getUserId();
			break;
		case PlayerLogicControlEventId.EVENT_STRING_M_KEY_PHONE:
			result = mAgent.getMKEY();
			break;
		case PlayerLogicControlEventId.EVENT_STRING_TS_TYPE:
			result = mAgent.getTsType();
			break;
		case PlayerLogicControlEventId.EVENT_GET_PLAY_TYPE:
			result = mAgent.getPlayType();
			break;
		case PlayerLogicControlEventId.EVENT_QISHENG_SWITCH:
			result = mAgent.getQishengSwitch();
			break;
		case PlayerLogicControlEventId.EVENT_WEIXIN_SHARE_CHECK_VER:
			result = mAgent.getWeixinSupportShareToFriendsFlag();
			break;

		case PlayerLogicControlEventId.EVENT_WEIXIN_SHARE_CHECK_INSTALL:
			result = mAgent.getWeixinInstalledFlag();
			break;
			
		case PlayerLogicControlEventId.MSG_GET_SPECIAL_TOPIC_TYPE:
			result = mAgent.getPlayFromSpecialTopic();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Only EVENT_BACK_TYPE is answered; every other id returns 0.
	 */
	@Override
	public int getInt(int eventid, Object... params) {
		int result = 0;
		switch (eventid) {
		case PlayerLogicControlEventId.EVENT_BACK_TYPE:
			result = mAgent.getBackType();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Unhandled ids return false, which callers cannot tell apart from a real false answer.
	 */
	@Override
	public boolean getBoolean(int eventid, Object... params) {
		boolean result = false;
		switch (eventid) {
		case PlayerLogicControlEventId.EVENT_CONFIRM_USER_IS_VIP:
			result = mAgent.onIsVip();
			break;
		case PlayerLogicControlEventId.EVENT_REPLAY_STATUS:
			result = mAgent.onIsVip();
			break;
		
		case PlayerLogicControlEventId.EVENT_RECOMMENT_GET_SVOD:
			result = mAgent.getIsSVOD();
			break;
			
		default:
			break;
		}
		return result;
	}
}
