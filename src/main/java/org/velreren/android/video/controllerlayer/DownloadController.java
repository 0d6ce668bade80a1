package org.velreren.android.video.controllerlayer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.velreren.video.cartoon.R;

import hessian._A;
import hessian._R;
import hessian._T;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.commonphonepad.receiver.NetworkChangeReceiver;
import org.velreren.android.commonphonepad.service.ServiceFactroy;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.DownloadObject.DownloadStatus;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.hessiantask.GetAlbum;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.corejar.utils.StorageCheckor;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskUpdateDownloadRecord;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.controllerlayer.offlinedownload.DownloadObjectFactory;
import org.velreren.android.video.controllerlayer.offlinedownload.DownloadTask;
import org.velreren.android.video.controllerlayer.offlinedownload.IDownloadStatusNotification;
import org.velreren.android.video.controllerlayer.offlinedownload.ISingleBackgroundTask;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.SimpleUtils;

/**
 * Offline video downloads. One video downloads at a time; the others wait in the client's list.
 * Status: DEFAULT = queued, starts when possible; WAITING = paused by the user or by a failure;
 * DOWNLOADING; FINISHED. Replies to the player go to its handler as what 1003 with arg1:
 * 21025/21028 limit reached (obj {_T}), 21027 added (obj {string name, DownloadObject}), 21040
 * first download added (obj DownloadObject), 21037 (obj {format string name, arg}), 21041 (obj a
 * string name to toast).
 */
public class DownloadController implements DownloadTask.DownloadStatusListener {
	private static final String TAG = "DownloadController";

	private static final int MAX_RUNNING = 1;

	private static final int MSG_DOWNLOAD = 1003;

	private Context mContext;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/** one task per download, keyed by fDownloadRequestUrl; kept until removed or finished */
	private final Map<String, DownloadTask> mTaskMap = new ConcurrentHashMap<String, DownloadTask>();

	private ISingleBackgroundTask mSingleTask;

	private IDownloadStatusNotification mNotification;

	private NetworkChangeReceiver mNetworkReceiver;

	private volatile boolean mNewFileBlock = false;

	/**
	 * In setStringId order: mobile download off in settings, 2G/3G prompt ok, prompt cancel, prompt
	 * message, and the carrier free-data prompt texts.
	 */
	private int[] mStringIds = new int[10];

	public DownloadController(Context context) {
		mContext = context;
	}

	public void setStringId(int mobileNetOff, int netPromptOk, int netPromptCancel, int netPromptMsg,
			int directionMsg, int directionDetail, int directionContinue, int directionLineMsg,
			int directionOk, int directionCancel) {
		mStringIds = new int[] { mobileNetOff, netPromptOk, netPromptCancel, netPromptMsg, directionMsg,
				directionDetail, directionContinue, directionLineMsg, directionOk, directionCancel };
	}

	public void setDownloadStatusNotification(IDownloadStatusNotification notification) {
		mNotification = notification;
	}

	public IDownloadStatusNotification getDownloadStatusNotification() {
		return mNotification;
	}

	/**
	 * Entries that say DOWNLOADING but have no task here (left over from an earlier run) are queued
	 * again. The first hand-over also starts the queue.
	 */
	public void setSingleBackgroundTask(ISingleBackgroundTask task) {
		boolean first = mSingleTask == null;
		mSingleTask = task;
		if (task == null) {
			return;
		}
		for (DownloadObject dObj : snapshot()) {
			if (dObj.status == DownloadStatus.DOWNLOADING && findTask(dObj) == null) {
				dObj.status = DownloadStatus.DEFAULT;
			}
		}
		if (first) {
			startNext();
		}
	}

	public ISingleBackgroundTask getSingleBackgroundTask() {
		return mSingleTask;
	}

	public Map<String, DownloadTask> getRunningList() {
		return mTaskMap;
	}

	public void setNewFileBlock(boolean block) {
		mNewFileBlock = block;
	}

	// ------------------------------------------------------------------ adding

	/**
	 * Adds the episode being played.
	 * 
	 * @param realMp4 the episode's real mp4 address when it is already known, else null
	 */
	public void addDownloadTask(Handler handler, _A aObj, _T tObj, String realMp4, Activity activity) {
		if (aObj == null || tObj == null) {
			sendMessage(handler, 21041, "phone_download_error_data");
			return;
		}
		addDownload(handler, aObj, tObj, realMp4);
	}

	/**
	 * Adds another episode of an album; its address is fetched first.
	 * 
	 * @param tvId 0 when the episode is known by its order only
	 */
	public void addDownloadTask(final Handler handler, int albumId, int tvId, int order, Activity activity) {
		GetAlbum task = new GetAlbum(mContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objects) {
				_T tObj = null;
				_A aObj = null;
				if (!StringUtils.isEmptyArray(objects) && objects[0] instanceof Response
						&& ((Response) objects[0]).getResponseCode() == 200) {
					aObj = (_A) ((Response) objects[0]).getResponseData();
					if (aObj != null && !StringUtils.isEmptyMap(aObj.tv) && aObj.tv.get(0) instanceof _T) {
						tObj = (_T) aObj.tv.get(0);
					}
				}
				if (tObj == null) {
					sendMessage(handler, 21041, "phone_download_error_data");
				} else {
					addDownload(handler, aObj, tObj, null);
				}
			}

			@Override
			public void onNetWorkException(Object... objects) {
				sendMessage(handler, 21041, "phone_download_net_not_available_msg");
			}
		});
		task.execute(String.valueOf(albumId), tvId > 0 ? String.valueOf(tvId) : "", String.valueOf(order), "1", "0",
				null, Utility.getVipUid());
	}

	private void addDownload(Handler handler, _A aObj, _T tObj, String realMp4) {
		if (!StorageCheckor.checkSdcard(mContext)) {
			sendMessage(handler, 21041, "phone_download_error_nosdcard");
			return;
		}
		ISingleBackgroundTask list = getTaskList();
		if (list == null) {
			sendMessage(handler, 21041, "phone_download_error_data");
			return;
		}
		if (DataBaseFactory.mDownloadOp.isFinishDownloadByAlbumIdAndTvId(aObj._id, tObj._id) != null) {
			sendMessage(handler, 21041, "phone_download_limit_already_finish");
			return;
		}
		if (findInList(aObj._id, tObj._id) != null) {
			sendMessage(handler, 21041, "phone_download_error_nocan");
			return;
		}
		if (list.checkDownloadListExceedMax()) {
			sendMessage(handler, 21037, new Object[] { "phone_download_limit_maxtask", list.getMaxNumber() });
			return;
		}
		String fUrl = getDispatchUrl(tObj);
		if (StringUtils.isEmpty(fUrl)) {
			sendMessage(handler, 21041, "phone_download_error_data");
			return;
		}
		String text = !StringUtils.isEmpty(tObj._n) ? tObj._n : StringUtils.toStr(aObj._t, "") + " " + tObj._od;
		// the text also names the file
		text = text.replace('/', ' ').replace('\\', ' ').trim();
		DownloadObject dObj = DownloadObjectFactory.createDownLoadObject(aObj._img, getDownloadDir(), 0,
				DownloadStatus.DEFAULT, aObj._id, tObj._id, realMp4, text, fUrl, tObj._od, aObj.clm, 0, 0f);
		if (tObj.len > 0) {
			dObj.videoDuration = tObj.len;
		}
		if (list.addOrUpdateDownloadObject(dObj) == -2) {
			sendMessage(handler, 21041, "phone_download_error_data");
			return;
		}
		SharedPreferencesFactory.setCurrentDayDownloadCount(mContext, getTodayDownloadCount() + 1);
		if (!SharedPreferencesFactory.get(mContext, SharedPreferencesFactory.KEY_DOWNLOAD_SUCCESS_FIRST, false)) {
			SharedPreferencesFactory.set(mContext, SharedPreferencesFactory.KEY_DOWNLOAD_SUCCESS_FIRST, true);
			sendMessage(handler, 21040, dObj);
		} else {
			sendMessage(handler, 21027, new Object[] { "phone_download_addtask_sucess", dObj });
		}
		resume(dObj);
	}

	/**
	 * The address the real file address is asked from: the rate the user plays in, else 1, else
	 * 32, else the first, else the episode's own url.
	 */
	private String getDispatchUrl(_T tObj) {
		if (tObj.res != null && !tObj.res.isEmpty()) {
			int rate = SharedPreferencesFactory.getUserCurrentRateType();
			_R pick = null;
			for (int want : new int[] { rate, 1, 32 }) {
				for (_R r : tObj.res) {
					if (r != null && r.r_t == want && !StringUtils.isEmpty(r.url)) {
						pick = r;
						break;
					}
				}
				if (pick != null) {
					break;
				}
			}
			if (pick == null && tObj.res.get(0) != null) {
				pick = tObj.res.get(0);
			}
			if (pick != null && !StringUtils.isEmpty(pick.url)) {
				return pick.url;
			}
		}
		return tObj.url;
	}

	private String getDownloadDir() {
		File dir = mContext.getExternalFilesDir(SimpleUtils.DOWNLOAD_VIDEO_LABEL);
		if (dir == null) {
			dir = new File(mContext.getFilesDir(), SimpleUtils.DOWNLOAD_VIDEO_LABEL);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// the player joins the directory and the file name with nothing between them
		return dir.getAbsolutePath() + File.separator;
	}

	// ------------------------------------------------------------------ limits

	/**
	 * Daily limits: a guest may add InitApp.download_limit videos, a logged-in user without VIP
	 * InitApp.nldl. An empty or unreadable limit means none. The player is told with 21025 or 21028.
	 */
	public boolean reachUpperLimit(Handler handler, _T t) {
		if (QYVedioLib.mInitApp == null) {
			return false;
		}
		int count = getTodayDownloadCount();
		if (!UserInfoController.isLogin(null)) {
			int limit = StringUtils.toInt(QYVedioLib.mInitApp.download_limit, -1);
			if (limit >= 0 && count >= limit) {
				sendMessage(handler, 21025, new Object[] { t });
				return true;
			}
			return false;
		}
		UserInfo.LoginResponse login = QYVedioLib.getUserInfo().getLoginResponse();
		boolean vip = login != null && login.vip != null && UserInfoController.isVip(null);
		if (!vip) {
			int limit = StringUtils.toInt(QYVedioLib.mInitApp.nldl, -1);
			if (limit >= 0 && count >= limit) {
				sendMessage(handler, 21028, new Object[] { t });
				return true;
			}
		}
		return false;
	}

	private int getTodayDownloadCount() {
		String today = Utility.getCurrentTimeWithFormat("yyyy-MM-dd");
		if (!StringUtils.toStr(today, "").equals(SharedPreferencesFactory.getCurrentDay(mContext, ""))) {
			SharedPreferencesFactory.setCurrentDay(mContext, today);
			SharedPreferencesFactory.setCurrentDayDownloadCount(mContext, 0);
			return 0;
		}
		return SharedPreferencesFactory.getCurrentDayDownloadCount(mContext, 0);
	}

	// ------------------------------------------------------------------ network

	/**
	 * False without a network, or on 2G/3G when the settings forbid mobile downloads; the player
	 * is told why.
	 */
	public boolean checkAllMobileNetwork(Handler handler) {
		NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mContext);
		if (status == null || status == NetWorkTypeUtils.NetworkStatus.OFF) {
			sendMessage(handler, 21041, "phone_download_net_not_available_msg");
			return false;
		}
		if (isMobile(status) && !SettingController.allowMobileNetworkDownloadFromSetting(mContext)) {
			sendMessage(handler, 21041, getResourceName(mStringIds[0], "phone_download_notification_mobile_net_content2"));
			return false;
		}
		return true;
	}

	public boolean checkAllMobileNetwork() {
		NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mContext);
		if (status == null || status == NetWorkTypeUtils.NetworkStatus.OFF) {
			return false;
		}
		return !(isMobile(status) && !SettingController.allowMobileNetworkDownloadFromSetting(mContext));
	}

	private static boolean isMobile(NetWorkTypeUtils.NetworkStatus status) {
		return status == NetWorkTypeUtils.NetworkStatus.MOBILE_2G || status == NetWorkTypeUtils.NetworkStatus.MOBILE_3G;
	}

	/**
	 * DownloadTask itself only runs on Wi-Fi and 3G.
	 */
	private boolean canDownloadNow() {
		NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mContext);
		if (status == NetWorkTypeUtils.NetworkStatus.WIFI) {
			return true;
		}
		return status == NetWorkTypeUtils.NetworkStatus.MOBILE_3G
				&& SettingController.allowMobileNetworkDownloadFromSetting(mContext);
	}

	public void onNetworkOff() {
		if (existRunningTask()) {
			stopRunning();
			if (mNotification != null) {
				mNotification.notificationNetworkOff();
			}
		}
	}

	public void onNetworkResume() {
		startNext();
	}

	public void onSDCardUnmounted() {
		stopRunning();
		if (mNotification != null) {
			mNotification.notificationCancel();
		}
	}

	public void onSDCardMounted() {
		startNext();
	}

	// ------------------------------------------------------------------ service

	/**
	 * Watches the network while the download service lives.
	 */
	public void onServiceCreate(NetworkChangeReceiver receiver) {
		unregisterNetworkReceiver();
		mNetworkReceiver = receiver;
		if (receiver != null) {
			receiver.setCurrentNetworkStatus(NetWorkTypeUtils.getNetworkStatus(mContext));
			mContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public void onServiceDestroy() {
		unregisterNetworkReceiver();
		stopRunning();
		if (mNotification != null) {
			mNotification.notificationCancel();
		}
	}

	private void unregisterNetworkReceiver() {
		if (mNetworkReceiver != null) {
			try {
				mContext.unregisterReceiver(mNetworkReceiver);
			} catch (Exception e) {
				DebugLog.log(TAG, "unregister: " + e);
			}
			mNetworkReceiver = null;
		}
	}

	// ------------------------------------------------------------------ start, pause, remove

	/**
	 * Resumes a download at start-up. A download the user paused stays paused, and the first
	 * queued one starts instead.
	 */
	public void addTaskToTaskList(DownloadObject dObj) {
		if (dObj == null || dObj.status == DownloadStatus.FINISHED) {
			return;
		}
		if (dObj.status == DownloadStatus.WAITING) {
			startNext();
		} else {
			resume(dObj);
		}
	}

	/**
	 * The user asked to download (or go on downloading) dObj.
	 * 
	 * @param ifPrompt ask first when that would use 3G
	 */
	public void addTaskToTaskList(final Activity activity, final DownloadObject dObj, boolean ifPrompt) {
		if (dObj == null || dObj.status == DownloadStatus.FINISHED) {
			return;
		}
		Context context = activity != null ? activity : mContext;
		if (!StorageCheckor.checkSdcard(context)) {
			UIUtils.toast(context, R.string.phone_download_error_nosdcard);
			return;
		}
		NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
		if (isMobile(status) && !SettingController.allowMobileNetworkDownloadFromSetting(context)) {
			if (mStringIds[0] != 0) {
				UIUtils.toast(context, mStringIds[0]);
			}
			queue(dObj);
			return;
		}
		if (status != NetWorkTypeUtils.NetworkStatus.WIFI && status != NetWorkTypeUtils.NetworkStatus.MOBILE_3G) {
			UIUtils.toast(context, R.string.phone_download_net_not_available_msg);
			queue(dObj);
			return;
		}
		if (ifPrompt && activity != null && status == NetWorkTypeUtils.NetworkStatus.MOBILE_3G
				&& mStringIds[3] != 0 && SettingController.isPromptRemainWithNetworkChange(activity)) {
			QyBuilder.call(activity, "", activity.getString(mStringIds[1]), activity.getString(mStringIds[2]),
					activity.getString(mStringIds[3]), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							resume(dObj);
						}
					}, null);
			return;
		}
		resume(dObj);
	}

	/**
	 * The user paused dObj; the next queued download starts.
	 */
	public void cancelTaskWithDobj(DownloadObject dObj) {
		if (dObj == null) {
			return;
		}
		DownloadTask task = findTask(dObj);
		if (task != null) {
			task.cancel();
			task.getDownloadObject().status = DownloadStatus.WAITING;
		}
		dObj.status = DownloadStatus.WAITING;
		save(task != null ? task.getDownloadObject() : dObj);
		notifyList();
		startNext();
	}

	/**
	 * Stops every running download; they stay queued and go on when the network allows.
	 */
	public void cancelAllRunnungTask() {
		stopRunning();
	}

	public boolean existRunningTask() {
		return mNewFileBlock || runningCount() > 0;
	}

	public boolean checkDoingRuningExceedMax() {
		return runningCount() >= MAX_RUNNING;
	}

	/**
	 * Deletes the downloads, their files and records, finished or not.
	 */
	public void removeDownloadTask(List<DownloadObject> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// the list may be the running list itself
		List<DownloadObject> copy = new ArrayList<DownloadObject>(list);
		boolean wasRunning = false;
		for (DownloadObject dObj : copy) {
			if (dObj == null) {
				continue;
			}
			DownloadTask task = findTask(dObj);
			if (task != null) {
				wasRunning |= task.getStatus() == DownloadTask.DOWNLOAD_THREAD_STATUS.STATUS_RUNNING;
				task.cancel();
				task.release();
				mTaskMap.remove(dObj.fDownloadRequestUrl);
			}
			if (mSingleTask != null) {
				mSingleTask.removeDownloadObjectFromDownloadList(dObj);
			}
			if (!StringUtils.isEmpty(dObj.downloadFileDir) && !StringUtils.isEmpty(dObj.fileName)) {
				File file = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName.replace(":", "")));
				if (file.exists()) {
					file.delete();
				}
				SharedPreferencesFactory.remove(mContext, dObj.fileName);
			}
		}
		DataBaseFactory.mDownloadOp.deleteDownloadRecordByAlbumIdAndTvId(copy);
		notifyList();
		if (wasRunning) {
			startNext();
		}
	}

	@Override
	public void notifyStatusChanged(DownloadTask.DOWNLOAD_THREAD_STATUS status, DownloadTask task) {
		final DownloadObject dObj = task.getDownloadObject();
		DebugLog.log(TAG, "status " + status + " : " + dObj.fileName);
		switch (status) {
		case STATUS_RUNNING:
			save(dObj);
			if (mNotification != null) {
				mNotification.notificationStart();
			}
			break;
		case STATUS_FINISHED:
			mTaskMap.remove(dObj.fDownloadRequestUrl);
			save(dObj);
			// the lists the download screen shows are changed on the main thread only; the
			// screen reads the finished ones from the database
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mSingleTask != null) {
						mSingleTask.removeDownloadObjectFromDownloadList(dObj);
					}
					notifyList();
					startNext();
					if (runningCount() == 0 && mNotification != null) {
						mNotification.notificationCancel();
					}
				}
			});
			break;
		case STATUS_CANCEL:
			save(dObj);
			notifyList();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts dObj now, or queues it behind the running download or until the network allows.
	 */
	private void resume(DownloadObject dObj) {
		if (checkDoingRuningExceedMax() || !canDownloadNow() || !StorageCheckor.checkSdcard(mContext)) {
			queue(dObj);
			return;
		}
		String key = dObj.fDownloadRequestUrl;
		if (StringUtils.isEmpty(key)) {
			return;
		}
		DownloadTask task = mTaskMap.get(key);
		if (task == null) {
			task = new DownloadTask(mContext, dObj, this);
			mTaskMap.put(key, task);
		}
		if (task.getStatus() != DownloadTask.DOWNLOAD_THREAD_STATUS.STATUS_RUNNING) {
			task.start();
		}
		notifyList();
	}

	private void queue(DownloadObject dObj) {
		if (dObj.status != DownloadStatus.DOWNLOADING) {
			dObj.status = DownloadStatus.DEFAULT;
			save(dObj);
		}
		notifyList();
	}

	/**
	 * Starts the first queued download when nothing runs and the network and card allow.
	 */
	private void startNext() {
		if (checkDoingRuningExceedMax() || !canDownloadNow() || !StorageCheckor.checkSdcard(mContext)) {
			return;
		}
		for (DownloadObject dObj : snapshot()) {
			if (dObj.status == DownloadStatus.DEFAULT) {
				resume(dObj);
				return;
			}
		}
	}

	private void stopRunning() {
		for (DownloadTask task : mTaskMap.values()) {
			if (task.getStatus() == DownloadTask.DOWNLOAD_THREAD_STATUS.STATUS_RUNNING) {
				task.cancel();
				task.getDownloadObject().status = DownloadStatus.DEFAULT;
				save(task.getDownloadObject());
			}
		}
		notifyList();
	}

	private int runningCount() {
		int count = 0;
		for (DownloadTask task : mTaskMap.values()) {
			if (task.getStatus() == DownloadTask.DOWNLOAD_THREAD_STATUS.STATUS_RUNNING) {
				count++;
			}
		}
		return count;
	}

	private DownloadTask findTask(DownloadObject dObj) {
		return dObj == null || dObj.fDownloadRequestUrl == null ? null : mTaskMap.get(dObj.fDownloadRequestUrl);
	}

	private DownloadObject findInList(int albumId, int tvId) {
		for (DownloadObject dObj : snapshot()) {
			if (dObj.albumId == albumId && dObj.tvId == tvId) {
				return dObj;
			}
		}
		for (DownloadTask task : mTaskMap.values()) {
			DownloadObject dObj = task.getDownloadObject();
			if (dObj.albumId == albumId && dObj.tvId == tvId) {
				return dObj;
			}
		}
		return null;
	}

	private List<DownloadObject> snapshot() {
		List<DownloadObject> result = new ArrayList<DownloadObject>();
		ISingleBackgroundTask list = getTaskList();
		if (list != null && list.getRunningList() != null) {
			try {
				for (DownloadObject dObj : new ArrayList<DownloadObject>(list.getRunningList())) {
					if (dObj != null) {
						result.add(dObj);
					}
				}
			} catch (RuntimeException e) {
				// the list grew meanwhile from a database callback; the caller sees it next time
				DebugLog.log(TAG, "snapshot: " + e);
			}
		}
		return result;
	}

	private ISingleBackgroundTask getTaskList() {
		if (mSingleTask == null && ServiceFactroy.getInstance() != null) {
			mSingleTask = ServiceFactroy.getInstance().getSingleBackgroundTask();
		}
		return mSingleTask;
	}

	private void notifyList() {
		if (mSingleTask != null) {
			mSingleTask.notifyUnlocking();
			mSingleTask.refreshUI();
		}
	}

	private void save(DownloadObject dObj) {
		if (dObj != null && ControllerManager.getRequestController() != null) {
			ControllerManager.getRequestController().addDBTask(new DBTaskUpdateDownloadRecord(dObj, null));
		}
	}

	private void sendMessage(Handler handler, int code, Object obj) {
		if (handler != null) {
			handler.obtainMessage(MSG_DOWNLOAD, code, 0, obj).sendToTarget();
		}
	}

	private String getResourceName(int id, String fallback) {
		try {
			return id == 0 ? fallback : mContext.getResources().getResourceEntryName(id);
		} catch (Exception e) {
			return fallback;
		}
	}
}
