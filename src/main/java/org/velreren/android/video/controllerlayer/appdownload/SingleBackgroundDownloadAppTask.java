/*
 * Keeps a single registry of app download threads keyed by id and drives them from one background
 * scan thread, keeping at most two counted as active. Callers register work through
 * addOrUpdateDownloadObject and then call startScanThread, which either spawns a new scan thread
 * or, if one is still alive, notifies lockObj. Each scan pass, while holding the instance monitor,
 * starts one waiting task if there is room, drops one finished or failed entry and posts a message
 * to the handler, then asks the controller to stop the download service when nothing is active.
 * onTaskDestory ends the loop and discards the registry, and the next addition builds a fresh map.
 */
package org.velreren.android.video.controllerlayer.appdownload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.QYADController;

/**
 *@Description:后台下载，当有任务添加到队列中时开启scan线程，由它调度下载线程，同时最多执行 MAXNUMBER 个下载任务。
 *这里不做ui处理，只处理下载数据。
 */
public class SingleBackgroundDownloadAppTask implements
		ISingleBackgroundDownloadAppTask {
	private static final String LOG_CLASS_NAME = "SingleBackgroundDownloadAppTask";

	/**
	 * Cap on entries counted as active; because checkExistRunningCount also counts FINISHED and
	 * ERROR entries, a completed entry holds a slot until a pass removes it.
	 */
	private static final int MAXNUMBER = 2;

	/**
	 * Created once by getInstance; the context passed on the first call is kept for all later
	 * calls.
	 */
	private static SingleBackgroundDownloadAppTask _instance = null;

	private Context mContext;

	/**
	 * Keyed by DownloadAppThread._id, so a later entry with the same id replaces the earlier one.
	 * onTaskDestory sets it to null and addRunningDownloadList rebuilds it.
	 */
	private Map<String, DownloadAppThread> _downloadList;

	private final static int MESSAGE_DOWNLOADING = 1;
	private final static int MESSAGE_DOWNLOAD_FINISH = MESSAGE_DOWNLOADING + 1;
	private final static int MESSAGE_DOWNLOAD_NO_REFREASHUI = MESSAGE_DOWNLOADING + 2;
	private final static int MESSAGE_DOWNLOAD_ERROR = MESSAGE_DOWNLOADING + 3;

	private boolean runningDownload;
	/**
	 * scanDownloadList sets this back to true, so a thread started after onTaskDestory loops
	 * again.
	 */
	private volatile boolean isStop = true;
	private boolean noRefreshUnDownloadUi = false;

	/**
	 * Static monitor shared with notifyUnlocking; the scan loop holds it only while asking the
	 * controller to stop the service.
	 */
	private static Object lockObj = new Object();
	private Thread scanThread;

	/**
	 * Built without a Looper argument, so it is bound to the looper of the thread that creates the
	 * instance and runs callbacks there; only finish and error messages are logged, while the
	 * downloading and no-refresh messages fall to default.
	 */
	private Handler AlertHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_DOWNLOAD_FINISH: {
				DebugLog.log(LOG_CLASS_NAME,
						"scanDownloadList() MESSAGE_DOWNLOAD_FINISH:::"
								+ ((DownloadAppThread) msg.obj)._id);
				break;
			}
			case MESSAGE_DOWNLOAD_ERROR: {
				DebugLog.log(LOG_CLASS_NAME,
						"scanDownloadList() MESSAGE_DOWNLOAD_ERROR:::"
								+ ((DownloadAppThread) msg.obj)._id);
				break;
			}
			default:
				break;
			}
			return true;
		}
	});

	public SingleBackgroundDownloadAppTask(Context c) {
		this.mContext = c;
		_downloadList = new HashMap<String, DownloadAppThread>();
	}

	public synchronized static SingleBackgroundDownloadAppTask getInstance(
			Context c) {
		if (_instance == null) {
			_instance = new SingleBackgroundDownloadAppTask(c);
		}
		return _instance;
	}

	@Override
	public int getMaxNumber() {
		return MAXNUMBER;
	}

	@Override
	public Map<String, DownloadAppThread> getRunningList() {
		// Returns the live map, not a copy, and null after onTaskDestory.
		return this._downloadList;
	}

	@Override
	public boolean checkDownloadListExceedMax() {
		// Counts every entry, waiting ones included: two queued and none started already reports
		// full. A null list after onTaskDestory gives false.
		return (_downloadList != null && _downloadList.size() >= MAXNUMBER);
	}

	@Override
	public void removeDownloadObjectFromDownloadList(DownloadAppThread dObj) {
	}

	@Override
	public void updateFinishedList(DownloadAppThread dObj) {
	}

	@Override
	public void noRefreshUnDownloadUi(boolean noRefreshUnDownload) {
		this.noRefreshUnDownloadUi = noRefreshUnDownload;
	}

	@Override
	public void notifyUnlocking() {
		DebugLog.log(LOG_CLASS_NAME, "notifyUnlocking.");
		synchronized (lockObj) {
			// notify wakes at most one thread waiting on lockObj; startScanThread calls this when
			// the scan thread is still alive instead of starting a second one.
			lockObj.notify();
		}
	}

	@Override
	public int addOrUpdateDownloadObject(DownloadAppThread dObj) {
		this.addRunningDownloadList(dObj._id, dObj);
		// Size after insertion; an empty id or a null thread leaves the map unchanged, so the
		// count does not grow.
		return _downloadList != null ? _downloadList.size() : 0;
	}

	@Override
	public void refreshUI() {
	}
	
	public synchronized void scanDownloadList() {
		isStop = true;
		scanThread = new Thread() {

			// Removes the entry whose id equals str only if it is FINISHED or ERROR, and posts the
			// matching message; a null str matches nothing because equals is called on the entry
			// id. With noRefreshUnDownloadUi set, nothing is removed and finished entries stay
			// counted as active.
			protected void publishProgress(String str) {
				if (_downloadList != null && !_downloadList.isEmpty()) {
					DownloadAppThread dObj = null;
					Iterator<Map.Entry<String, DownloadAppThread>> iter = _downloadList
							.entrySet().iterator();
					DebugLog.log(
							LOG_CLASS_NAME,
							"_downloadList = "
									+ _downloadList.size());
					if (noRefreshUnDownloadUi) {
						AlertHandler.sendEmptyMessageDelayed(
								MESSAGE_DOWNLOAD_NO_REFREASHUI, 0L);
					} else {
						while (iter.hasNext()) {
							Map.Entry<String, DownloadAppThread> entry = iter
									.next();
							dObj = entry.getValue();
							if (dObj != null) {
								if (dObj._id.equals(str)
										&& dObj.getCurrentDownloadStatus() == DownLoadADAppData.DownloadStatus.FINISHED) {
									// Removing through the iterator keeps the walk over the map
									// from throwing ConcurrentModificationException.
									iter.remove();
									DebugLog.log(LOG_CLASS_NAME,
											"scanDownloadList() scanThread download finish:"
													+ dObj);
									Message message = new Message();
									message.what = MESSAGE_DOWNLOAD_FINISH;
									message.obj = dObj;
									AlertHandler.sendMessage(message);
								} else if (dObj._id.equals(str)
										&& dObj.getCurrentDownloadStatus() == DownLoadADAppData.DownloadStatus.ERROR) {
									iter.remove();

									DebugLog.log(LOG_CLASS_NAME,
											"scanDownloadList() scanThread download finish:"
													+ dObj);
									Message message = new Message();
									message.what = MESSAGE_DOWNLOAD_ERROR;
									message.obj = dObj;
									AlertHandler.sendMessage(message);
								}
							}
						}
						AlertHandler
								.sendEmptyMessageDelayed(MESSAGE_DOWNLOADING, 0L);
					}
				}
			}

			public void run() {
				// The loop runs while isStop is true and the thread is not interrupted. onTaskDestory
				// clears it, and the thread ends after its current pass.
				while (isStop && !isInterrupted()) {
					runningDownload = true;

					// The whole pass runs under the instance monitor, the same one
					// addRunningDownloadList and onTaskDestory take, so those paths cannot change
					// the map mid-iteration.
					synchronized (SingleBackgroundDownloadAppTask.this) {
					int runcount = checkExistRunningCount();

					// Example: one DOWNLOADING and one FINISHED entry give runcount 2, so nothing
					// starts; the FINISHED one is dropped later in this pass, the next pass sees 1
					// and may start a waiting task.
					if (runcount < MAXNUMBER) {
						updataRungingTask(runcount);
					}

					updateDownloadList();

					// 检查是否有下载任务已经完成或出错，并将其移出下载列表
					String flag = checkDownloadFinishAndError();
					publishProgress(flag);

					// Recomputed after removal, so it is true while any entry is in a state other
					// than WAITING or DEFAULT.
					runningDownload = isExistRunning();
					}

					// With only waiting or default entries left, the controller is asked to stop
					// the download service on every such pass.
					if (!runningDownload) {
						DebugLog.log(LOG_CLASS_NAME,
								"scan downloadList lock object.");
						synchronized (lockObj) {
							stopDownLoadService();
						}
					}

					try {
						// The one-second pause applies only when a task was active; otherwise the
						// next pass starts at once.
						if (runningDownload) {
							Thread.sleep(1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Sets the interrupt flag again, because the exception from sleep cleared
						// it, so isInterrupted ends the loop.
						interrupt();
					}
				}
			}
		};
		DebugLog.log(LOG_CLASS_NAME, "scanThread............." + scanThread);
		scanThread.start();
	}

	private void stopDownLoadService() {
		DebugLog.log(LOG_CLASS_NAME,
				"stopDownLoadService............in singlebackgrounddownloadthread........");

		QYADController.getInstance(mContext).stopDownloadappService();
	}

	/**
	 * updataRungingTask 正在下载数未达到上限时，启动一个等待中的任务
	 */

	private void updataRungingTask(int runcount) {
		if (_downloadList != null) {
			// Example: runcount 1 leaves canStartCount 1; the first WAITING or DEFAULT entry in
			// HashMap order is marked DOWNLOADING and started, then the method returns, so at most
			// one task starts per pass even with two free slots.
			int canStartCount = MAXNUMBER - runcount;
			Iterator<Map.Entry<String, DownloadAppThread>> iter = _downloadList
					.entrySet().iterator();
			Map.Entry<String, DownloadAppThread> entry;
			DownloadAppThread dObj = null;
			while (iter.hasNext()) {
				entry = iter.next();
				entry.getKey();
				dObj = entry.getValue();

				if (canStartCount > 0 && dObj!=null && (
						 dObj.getCurrentDownloadStatus() == DownLoadADAppData.DownloadStatus.WAITING
						|| dObj.getCurrentDownloadStatus() == DownLoadADAppData.DownloadStatus.DEFAULT)) {
					// Setting the status before stratDownLoad makes isExistRunning later in this
					// pass, and the next count, treat the task as active.
					dObj.setCurrentDownloadStatus(DownLoadADAppData.DownloadStatus.DOWNLOADING);
					dObj.stratDownLoad();
					return;
				}
			}
		}

	}

	/**
	 * 是否存在非等待状态的任务
	 */

	private boolean isExistRunning() {
		boolean running = false;
		if (_downloadList != null) {
			Iterator<Map.Entry<String, DownloadAppThread>> iter = _downloadList
					.entrySet().iterator();
			Map.Entry<String, DownloadAppThread> entry;
			DownloadAppThread dObj;
			while (iter.hasNext()) {
				entry = iter.next();
				entry.getKey();
				dObj = entry.getValue();
				// FINISHED and ERROR entries that have not yet been removed also make this true.
				if (dObj != null
						&& (dObj.getCurrentDownloadStatus() != DownLoadADAppData.DownloadStatus.WAITING && dObj
								.getCurrentDownloadStatus() != DownLoadADAppData.DownloadStatus.DEFAULT)) {
					return true;
				}
			}
		}
		return running;
	}

	private void updateDownloadList() {
	}

	private String checkDownloadFinishAndError() {
		String finishid = null;
		if (_downloadList == null) {
			return finishid;
		}
		DownloadAppThread dObj = null;
		Iterator<Map.Entry<String, DownloadAppThread>> iter = _downloadList
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, DownloadAppThread> entry = iter.next();
			dObj = entry.getValue();
			if (dObj != null) {
				if (dObj.getCurrentDownloadStatus() == DownLoadADAppData.DownloadStatus.DEFAULT
						|| dObj.getCurrentDownloadStatus() == DownLoadADAppData.DownloadStatus.DOWNLOADING
						|| dObj.getCurrentDownloadStatus() == DownLoadADAppData.DownloadStatus.WAITING) {
					runningDownload = true;
				}

				// Later matches overwrite earlier ones, so with two completed entries only the
				// last in iteration order is returned and removed this pass, and the other waits
				// for a later pass; null means none was found.
				if (dObj.getCurrentDownloadStatus() == DownLoadADAppData.DownloadStatus.FINISHED) {
					finishid = dObj._id;
				} else if (dObj.getCurrentDownloadStatus() == DownLoadADAppData.DownloadStatus.ERROR) {
					finishid = dObj._id;
				}
			}
		}
		return finishid;
	}

	private int checkExistRunningCount() {
		int count = 0;
		if (_downloadList != null) {
			Iterator<Map.Entry<String, DownloadAppThread>> iter = _downloadList
					.entrySet().iterator();
			Map.Entry<String, DownloadAppThread> entry;
			DownloadAppThread dObj;
			while (iter.hasNext()) {
				entry = iter.next();
				entry.getKey();
				dObj = entry.getValue();
				if (dObj != null
						&& (dObj.getCurrentDownloadStatus() != DownLoadADAppData.DownloadStatus.WAITING && ((dObj
								.getCurrentDownloadStatus() != DownLoadADAppData.DownloadStatus.DEFAULT)))) {
					count++;
				}
			}
		}
		return count;
	}

	public synchronized void addRunningDownloadList(String key,
			DownloadAppThread dobj) {
		if (_downloadList == null) {
			_downloadList = new HashMap<String, DownloadAppThread>();
		}
		// The map is recreated before the id check, so a null map becomes an empty one even when
		// the input is rejected.
		if (StringUtils.isEmpty(key)) {
			return;
		}
		if (dobj != null) {
			_downloadList.put(key, dobj);
		}

	}

	@Override
	public boolean isScanThreadCanStart() {
		// A set interrupt flag counts as startable even while the old thread finishes its current
		// pass, so a new scan thread may start alongside it.
		return (scanThread == null || scanThread.isInterrupted() || !scanThread
				.isAlive()) ? true : false;
	}

	@Override
	public void startScanThread() {
		if (isScanThreadCanStart()) {
			DebugLog.log(LOG_CLASS_NAME,
					"startScanThread.......................................................");
			scanDownloadList();
		} else {
			notifyUnlocking();
		}
	}

	@Override
	public synchronized void onTaskDestory() {
		// Clearing the flag ends the run loop. The interrupt cuts a pending one-second sleep
		// short and also ends the loop.
		isStop = false;
		// The reference is cleared on either path, so isScanThreadCanStart reports true
		// afterwards.
		if (scanThread != null) {
			try {
				scanThread.interrupt();
			} catch (Exception e) {
				scanThread = null;
			} finally {
				scanThread = null;
			}
		}
		if (_downloadList != null) {
			_downloadList.clear();
			// With the map null, size checks give 0 or false until addRunningDownloadList builds a
			// new one.
			_downloadList = null;
		}

	}

}
