/*
 * Singleton that keeps the in-progress download list and the finished list, and runs a scan thread
 * that reports to mHandler with what 500 (progress) and 501 (finished). On each pass the thread
 * swaps in fresh objects from the download controller's running tasks, removes the finished entry
 * it picks, and messages the UI through AlertHandler. New objects reach the list through
 * asynchronous DB tasks, whose callbacks insert or replace entries by albumId and tvId under the
 * instance lock. addOrUpdateDownloadObject then wakes the thread through lockObj. The loop runs
 * while isStop is true: scanDownloadList starts it and removeScanDownloadListThread ends it.
 */
package org.velreren.android.video.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.commonphonepad.Constants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.DownloadObject.DownloadSource;
import org.velreren.android.corejar.model.DownloadObject.DownloadStatus;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetDownloadObjectID;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveDownloadObject;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskUpdateDownloadRecord;
import org.velreren.android.video.controllerlayer.offlinedownload.DownloadTask;
import org.velreren.android.video.controllerlayer.offlinedownload.ISingleBackgroundTask;

public class SingleBackgroundTask implements ISingleBackgroundTask {

    private static final String LOG_CLASS_NAME = "SingleBackgroundTask";
    /**
     * Internal what codes for AlertHandler. It turns them into the 500 and 501 codes that mHandler
     * receives.
     */
    private static final int MESSAGE_DOWNLOADING = 1;
    private static final int MESSAGE_DOWNLOAD_FINISH = 2;
    private static final int MESSAGE_DOWNLOAD_FINISH_1 = 3;
    private static SingleBackgroundTask _instance = null;
    private static Object lockObj = new Object();
    /**
     * Public and not final. checkDownloadListExceedMax uses >=, so with the value 10 the list
     * counts as full at 10 entries.
     */
    public static int DOWNLOAD_LIST_MAX = 10;

    /**
     * Despite its name, true means the scan loop keeps running.
     */
    private volatile boolean isStop = true;
    /**
     * Handler(Callback) binds to the Looper of the thread that builds the instance, which is the
     * first caller of getInstance. Messages from the scan thread are therefore handled on that
     * thread.
     */
    public Handler AlertHandler = new Handler(new Handler.Callback() {
	public boolean handleMessage(Message inputMessage) {
	    switch (inputMessage.what) {
		case MESSAGE_DOWNLOAD_FINISH:
		    DownloadObject dObj = (DownloadObject) inputMessage.obj;
		    if (dObj == null) {
			return false;
		    }
		    // For one finished object, mHandler gets a 501 carrying the object and then, through
		    // the fall-through, a second 501 without it. A null object sends neither.
		    if (mHandler != null) {
			mHandler.obtainMessage(501,
			    dObj).sendToTarget();
		    }
		    // falls through to also send the plain finish message
		case MESSAGE_DOWNLOAD_FINISH_1:
		    if (mHandler != null) {
			mHandler.obtainMessage(501).sendToTarget();
		    }
		    break;
		case MESSAGE_DOWNLOADING:
		    if (mHandler != null) {
			mHandler.obtainMessage(500).sendToTarget();
		    }
	    }
	    return true;
	}
    });
    /**
     * The field is replaced as a whole by addRunningDownloadList, and getRunningList hands out the
     * live list, so callers and the scan thread share one instance.
     */
    private ArrayList<DownloadObject> _downloadList = new ArrayList<DownloadObject>();

    private ArrayList<DownloadObject> _finishDownloadList = new ArrayList<DownloadObject>();
    private Thread scanThread;
    private boolean runningDownload;
    /**
     * When true, scan passes remove nothing and send only the plain 501.
     */
    private boolean noRefreshUnDownloadUi;
    public Handler mHandler;

    private SingleBackgroundTask() {
    }

    public synchronized static SingleBackgroundTask getInstance() {
	if (_instance == null) {
	    _instance = new SingleBackgroundTask();
	}
	return _instance;
    }

    /**
     * Any non-null entry whose status is neither WAITING nor DEFAULT counts as running and keeps
     * the scan thread from waiting.
     */
    private boolean isExistRunning() {
	boolean isExist = false;
	for (DownloadObject dObj : _downloadList) {
	    if (dObj != null
		    && dObj.status != DownloadStatus.WAITING
		    && dObj.status != DownloadStatus.DEFAULT) {
		isExist = true;
		break;
	    }
	}
	return isExist;
    }

    public ArrayList<DownloadObject> getRunningList() {
	return _downloadList;
    }

    /**
     * The caller's list becomes the shared list itself. Later changes on either side are visible
     * to both.
     */
    public synchronized void addRunningDownloadList(
	    ArrayList<DownloadObject> list) {
	this._downloadList = list;
    }

    /**
     * Called under the instance lock. It returns early when there is no service or no running
     * task. Otherwise each entry whose fDownloadRequestUrl keys a running task is replaced by that
     * task's object. Using set inside the for-each is allowed because it does not change the
     * list's structure.
     */
    private void updateDownloadList() {
	if (CommonGlobalVar.mDownloadService == null) {
	    return;
	}
	Map<String, DownloadTask> _updateMap = ControllerManager.getDownloadController()
		.getRunningList();
	if (_updateMap != null
		&& _updateMap.size() >= 1) {
	    DebugLog.log(LOG_CLASS_NAME, "updateDownloadList size:"
		    + _downloadList.size() + ",map size:" + _updateMap.size());
	} else {
	    DebugLog.log(LOG_CLASS_NAME, "updateDownloadList size:"
		    + _downloadList.size() + ",map size: 0");
	    return;
	}
	if (_downloadList != null) {
	    int index = -1;
	    DownloadTask sDT = null;
	    DownloadObject dObj2 = null;
	    for (DownloadObject dObj : _downloadList) {
		++index;
		if (dObj == null) {
		    DebugLog.log(LOG_CLASS_NAME,
			    "updateDownloadList dObj null.");
		    continue;
		}
		sDT = _updateMap.get(dObj.fDownloadRequestUrl);
		if (sDT == null) {
		    continue;
		} else {
		    dObj2 = sDT.getDownloadObject();
		    if (dObj2 == null) {
			continue;
		    }
		    _downloadList.set(index, dObj2);
		}
	    }
	}
    }

    /**
     * The save callback acts only on a positive result. A result of 9999 inserts or replaces the
     * entry at once. Any other positive result first fetches the row id into dObj._id and then
     * does the same. Replacement hits the first entry whose albumId and tvId are both positive and
     * equal to dObj's; with no match, dObj is appended.
     */
    private void addUpdateObjectToDownloadList(final DownloadObject dObj) {
	// check the album id and tv id exist.
	DBTaskSaveDownloadObject dbId = new DBTaskSaveDownloadObject(dObj,
		new AbstractTask.CallBack() {
		    public void callBack(int responseCode, Object responseData) {
			int rid = (Integer) responseData;
			if (rid > 0) {
			    if (rid == 9999) {
				synchronized (SingleBackgroundTask.this) {
				int index = -1;
				for (DownloadObject dObj2 : _downloadList) {
				    ++index;
				    if (dObj2 != null
					    && dObj2.albumId > 0
					    && dObj2.tvId > 0
					    && dObj2.albumId == dObj.albumId
					    && dObj2.tvId == dObj.tvId) {
					_downloadList.set(index, dObj);
					return;
				    }
				}
				_downloadList.add(dObj);
				}
			    } else {
				// check albumid + tvid exist record
				ControllerManager.getRequestController().addDBTask(
					new DBTaskGetDownloadObjectID(dObj.albumId,
						dObj.tvId, new AbstractTask.CallBack() {
						    public void callBack(
							    int responseCode,
							    Object responseData) {
							dObj._id = (Integer) responseData;
							synchronized (SingleBackgroundTask.this) {
							int index = -1;
							for (DownloadObject dObj2 : _downloadList) {
							    ++index;
							    if (dObj2 != null
								    && dObj2.albumId > 0
								    && dObj2.tvId > 0
								    && dObj2.albumId == dObj.albumId
								    && dObj2.tvId == dObj.tvId) {
								_downloadList
									.set(index,dObj);
								return;
							    }
							}
							_downloadList.add(dObj);
							}
						    }
						}));
			    }
			}
		    }
		});
	ControllerManager.getRequestController().addDBTask(dbId);
    }

    /**
     * Returns -1 for null. It returns -2 when downloadRequestUrl is empty and either
     * fDownloadRequestUrl is empty or an id is below 1. For a new object, _id is read before the
     * DB callbacks set it, so the caller gets the value _id held on entry. For a known URL, the
     * list entry's _id is copied and a DB update is queued, but the list entry itself stays as it
     * was.
     */
    public int addOrUpdateDownloadObject(DownloadObject dObj) {
	if (dObj == null) {
	    return -1;
	}

	if (StringUtils.isEmpty(dObj.downloadRequestUrl)) {
	    if (StringUtils.isEmpty(dObj.fDownloadRequestUrl)
		    || dObj.albumId < 1 || dObj.tvId < 1) {
		return -2;
	    }
	    addUpdateObjectToDownloadList(dObj);
	} else {
	    DownloadObject tmpDwnloadObject = findDownloadList(dObj.downloadRequestUrl);
	    if (tmpDwnloadObject == null) {
		addUpdateObjectToDownloadList(dObj);
	    } else {
		// update
		dObj._id = tmpDwnloadObject._id;
		ControllerManager
			.getRequestController()
			.addDBTask(
				new DBTaskUpdateDownloadRecord(
					dObj, null));
	    }
	}

	notifyUnlocking();

	return dObj._id;
    }

    public void notifyUnlocking() {
	DebugLog.log(LOG_CLASS_NAME, "notifyUnlocking.");
	synchronized (lockObj) {
	    // notify wakes at most one thread waiting on lockObj.
	    lockObj.notify();
	}
    }

    /**
     * Removes only the first entry that matches on albumId and tvId.
     */
    public void removeDownloadObjectFromDownloadList(DownloadObject dObj2) {
	if (_downloadList != null) {
	    Iterator<DownloadObject> iter = _downloadList.iterator();
	    DownloadObject dObj;
	    while (iter.hasNext()) {
		dObj = iter.next();
		if (dObj2.albumId == dObj.albumId && dObj2.tvId == dObj.tvId) {
		    iter.remove();
		    return;
		}
	    }
	}
    }

    public void noRefreshUnDownloadUi(boolean noRefreshUnDownload) {
	this.noRefreshUnDownloadUi = noRefreshUnDownload;
    }

    public boolean checkDownloadListExceedMax() {
	if (_downloadList != null && _downloadList.size() >= DOWNLOAD_LIST_MAX) {
	    return true;
	}
	return false;
    }

    /**
     * Entries with a null downloadRequestUrl never match.
     */
    private DownloadObject findDownloadList(String downloadRequestUrl) {
	if (_downloadList != null) {
	    for (DownloadObject object : _downloadList) {
		if (object != null
			&& downloadRequestUrl.equals(object.downloadRequestUrl)) {
		    return object;
		}
	    }
	    return null;
	} else {
	    return null;
	}
    }

    /**
     * Returns the _id of the last FINISHED entry with promptCode 1 seen before the first DEFAULT
     * entry that follows one, or -1 if there is none. For example, [FINISHED id 5, DEFAULT,
     * FINISHED id 7] gives 5, and [FINISHED id 5, DOWNLOADING, FINISHED id 7] gives 7. The second
     * loop and the final return yield the same _id.
     */
    private Integer checkDownloadFinish() {
	if (_downloadList != null) {
	    boolean existFinish = false;
	    int _id = -1;
	    for (DownloadObject dObj : _downloadList) {
		if (dObj != null) {
		    if (dObj.status == DownloadStatus.DEFAULT
			    || dObj.status == DownloadStatus.DOWNLOADING
			    || dObj.status == DownloadStatus.WAITING) {
			// run overwrites this flag right after this call by using isExistRunning.
			runningDownload = true;
		    }
		    if (dObj.status == DownloadStatus.FINISHED
			    && dObj.promptCode == 1) {
			existFinish = true;
			_id = dObj._id;
		    } else {
			if (existFinish
				&& dObj.status == DownloadStatus.DEFAULT) {
			    DebugLog.log("kkk", "checkDownloadFinish");
			    return _id;
			}
		    }

		}
	    }
	    if (existFinish) {
		for (DownloadObject dObj : _downloadList) {
		    if (dObj != null
			    && dObj.status == DownloadStatus.DEFAULT) {
			DebugLog.log("kkk", "checkDownloadFinish_1");
			return _id;
		    }
		}
	    }
	    return _id;
	} else {
	    return -1;
	}
    }

    /**
     * The loop ends only after its current pass. A thread blocked on lockObj is woken so that it
     * can end.
     */
    public void removeScanDownloadListThread() {
	isStop = false;
	synchronized (lockObj) {
	    lockObj.notifyAll();
	}
	scanThread = null;
    }

    /**
     * Each call starts a new thread, and a thread that is already looping keeps running alongside
     * it.
     */
    public synchronized void scanDownloadList() {
	// check running list element
	isStop = true;
	scanThread = new Thread() {

	    // A plain method called from run under the instance lock. values[0] is never null, because
	    // checkDownloadFinish always returns a number. Every entry whose _id equals that number is
	    // removed and sent as a finish message, followed by one progress message.
	    protected void publishProgress(Integer... values) {
		if (_downloadList == null) {
		    return;
		}
		Iterator<DownloadObject> iter = _downloadList
			.iterator();
		DebugLog.log("qqq", "_downloadList = " + _downloadList.size());
		if (noRefreshUnDownloadUi) {
		    AlertHandler
			    .sendEmptyMessageDelayed(MESSAGE_DOWNLOAD_FINISH_1, 0);
		} else {
		    DownloadObject dObj;
		    while (iter.hasNext()) {
			dObj = iter.next();
			if (dObj != null && dObj._id == values[0].intValue()) {
			    iter.remove();
			    DebugLog.log(LOG_CLASS_NAME,
				    "scanDownloadList() scanThread download finish:"
					    + dObj);
			    Message message = new Message();
			    message.what = MESSAGE_DOWNLOAD_FINISH;
			    message.obj = dObj;
			    AlertHandler.sendMessage(message);
			}
		    }
		    AlertHandler.sendEmptyMessageDelayed(MESSAGE_DOWNLOADING,
			    0);
		}
	    }

	    @Override
	    public void run() {
		while (isStop) {
		    // Holding the instance lock keeps the DB callbacks from changing _downloadList during
		    // a pass.
		    synchronized (SingleBackgroundTask.this) {
		    runningDownload = false;
		    updateDownloadList();
		    DebugLog.log("kkk", "run");
		    publishProgress(checkDownloadFinish());
		    runningDownload = isExistRunning();
		    }
		    if (!runningDownload) {
			DebugLog.log(LOG_CLASS_NAME,
				"scan downloadList lock object.");
			synchronized (lockObj) {
			    try {
				// isStop is checked again inside lockObj. removeScanDownloadListThread sets it
				// before taking the lock, so a stop request that comes first is not missed by a
				// wait that would never end.
				if (isStop) {
				    lockObj.wait();
				}
			    } catch (InterruptedException e) {
				e.printStackTrace();
			    }
			}
		    }
		    try {
			// There is a one-second pause between passes, including right after a wake-up.
			Thread.sleep(1000);
		    } catch (InterruptedException e) {
			e.printStackTrace();
		    }
		}
	    }

	};
	scanThread.start();
    }

    public ArrayList<DownloadObject> getFinishDownloadList() {
	return _finishDownloadList;
    }

    /**
     * The argument becomes the shared finished list without being copied.
     */
    public void setFinishDownloadList(ArrayList<DownloadObject> _finishDownloadList) {

	this._finishDownloadList = _finishDownloadList;

	// In 91 mode, appends every .mp4 file found in QiYiVideo_Local/QiYiVideo_91 under external
	// storage as a finished entry, skipping directories.
	if (Constants.IS_OFFlINE_91_VIDEO) {
	    // 91渠道的读取方式
	    // 得到sd卡路径
	    File path = Environment.getExternalStorageDirectory();
	    // 指定91视频的根目录
	    File file = new File(path + "/QiYiVideo_Local/QiYiVideo_91");
	    // 询问文件的存在
	    boolean exist = file.exists();
	    if (exist) {
		// 获取视频列表
		File[] files = file.listFiles();
		// 把视频加入_finishDownloadList中
		for (File currentFile : files != null ? files : new File[0]) {
		    // 判定并剔除文件夹
		    if (currentFile.isDirectory()) {
			continue;
		    }

		    // 判定MP4文件
		    if (isMp4File(currentFile.getName())) {
			DownloadObject tempObject = new DownloadObject();
			tempObject.fileName = currentFile.getName();
			tempObject.fileSize = currentFile.length();
			tempObject.text = getMp4FileNameText(currentFile
				.getName());
			tempObject.fDownloadRequestUrl = currentFile
				.getAbsolutePath();
			tempObject.downloadSource = DownloadSource.DOWNLOAD_91;
			tempObject.status = DownloadStatus.FINISHED;

			// A null argument is replaced by a new list, stored both locally and in the field, so
			// the added entries are kept.
			if (_finishDownloadList == null) {
			    _finishDownloadList = this._finishDownloadList = new ArrayList<DownloadObject>();
			}
			_finishDownloadList.add(tempObject);
		    }
		}
	    }

	}
	if (_finishDownloadList != null) {
	    DebugLog.log("11111111111111", "set _finishDownloadList1 size:"
		    + _finishDownloadList.size());
	} else {
	    DebugLog.log("11111111111111", "set _finishDownloadList"
		    + " size  000");
	}
    }

    /**
     * Acts only in 91 mode and only on DOWNLOAD_91 entries, matched by albumId, tvId and file
     * path.
     */
    public void removeFinishDownloadObject(DownloadObject dObj2) {
	if (Constants.IS_OFFlINE_91_VIDEO) {
	    if (_finishDownloadList != null) {
		Iterator<DownloadObject> iter = _finishDownloadList
			.iterator();
		DownloadObject dObj;
		while (iter.hasNext()) {
		    dObj = iter.next();
		    if (dObj.downloadSource == DownloadSource.DOWNLOAD_91
			    && dObj2.albumId == dObj.albumId
			    && dObj2.tvId == dObj.tvId
			    && dObj.fDownloadRequestUrl.equals(dObj2.fDownloadRequestUrl)) {
			iter.remove();
			return;
		    }
		}
	    }
	}
    }

    private boolean isMp4File(String fileName) {
	if (fileName != null) {
	    // The check ignores case, so ".mp4" and ".Mp4" both match.
	    return fileName.toUpperCase().endsWith(".MP4");
	}
	return false;
    }

    /**
     * Keeps the text after the last underscore and drops its last four characters. For example,
     * "a_12_Title.mp4" gives "Title", and "Clip.mp4" gives "Clip". It is only called with names
     * ending in ".mp4", so at least four characters remain to drop.
     */
    private String getMp4FileNameText(String fileName) {
	String title = fileName;
	if (fileName != null && !fileName.equals("")) {
	    String[] split = fileName.split("_");
	    title = split[split.length - 1];
	    title = title.substring(0, title.length() - 4);
	}
	return title;
    }

    @Override
    public void refreshUI() {
	if (mHandler != null) {
	    mHandler.obtainMessage(500).sendToTarget();
	}
    }

    @Override
    public int getMaxNumber() {
	return DOWNLOAD_LIST_MAX;
    }

    @Override
    public void updateFinishedList(DownloadObject dObj) {
	// Appends to whatever list setFinishDownloadList last stored, with no duplicate check.
	_finishDownloadList.add(dObj);
    }

}
