/*
 * Runs a resumable, multi-threaded ranged HTTP download of one file. download_Start sets the START
 * state and spawns a thread that runs initFileDownload, which checks the network, gets the total
 * size from the existing file or the server's Content-Length, checks storage, restores per-thread
 * progress and computes the slice size. It then runs downloading, which preallocates the file,
 * starts a DownloadThread for each unfinished slice, polls every 2 seconds, restarts failed
 * workers and finally picks the outcome in assignDownloadState. Workers report back through
 * setThreadData, append and setThreadException, and all of them stop when state_download leaves
 * START. Progress is kept as a comma-separated string readable through getThreadData, and every
 * change is reported to the DownloadListenter.
 */
package org.velreren.android.video.controllerlayer.offlinedownloadjar;

import android.content.Context;
import android.net.NetworkInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.ApnCheckor;
import org.velreren.android.corejar.engine.http.HttpRequestAdapter;
import org.velreren.android.corejar.engine.http.HttpRequestBean;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StorageCheckor;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;

public class FileDownload {
	/**
	 * Codes passed to notifyChange; START, PAUSE, RELEASE, FINISH and OTHER are also stored in
	 * state_download, which the workers poll.
	 */
	public static final int STATE_PROGRESS = 1;
	public static final int STATE_DOWNLOAD_FILE_FAIL = 2;
	public static final int STATE_DOWNLOAD_START = 3;
	public static final int STATE_DOWNLOAD_PAUSE = 4;
	public static final int STATE_DOWNLOAD_RELEASE = 5;
	public static final int STATE_DOWNLOAD_FINISH = 6;
	public static final int STATE_EXCEED_SDCARD_SIZE = 7;
	public static final int STATE_NETWORK_OFF = 8;
	public static final int STATE_DOWNLOAD_OTHER = 9;
	private static final int DOWNLOAD_SOCKET_TIMEOUT = 30000;
	private static final int DOWNLOAD_CONNECTION_TIMEOUT = 30000;
	/**
	 * Limits whole-download retries; retryCount counts them for the lifetime of this object.
	 */
	private static final int RETRY_MAX_SIZE = 5;
	private Context context = null;
	private long block;
	/**
	 * Total bytes written; workers add to it through append, and initFileDownload rebuilds it from
	 * saved progress.
	 */
	private volatile long downloadSize = 0;
	private long fileSize_Total = 0;
	/* 下载网址 */
	private String downloadUrl = null;

	/**
	 * Thread index to bytes written; indexes must run 0 to n-1 because setThreadData and
	 * initFileDownload look entries up by position.
	 */
	private Map<Integer, Long> logThreadData = new ConcurrentHashMap<Integer, Long>();
	private String fileName = null;
	private String directory = null;// 保存的路径
	/**
	 * Per-thread byte counts in index order, such as "1000,250,0"; null or empty means no saved
	 * progress.
	 */
	private volatile String sharepData = null;
	private DownloadThread[] threads;
	private File saveFile;
	private volatile int state_download;
	private DownloadListenter downloadListenter;
	/**
	 * Negative results of getFileSize_Total, which make initFileDownload retry.
	 */
	private final long NETWORK_ERROR = -11;
	private final long APN_ERROR = -12;
	private boolean networkOff = false;
	private HttpRequestAdapter hResquestAdapter;
	private int retryCount = 0;

	/**
	 * threadNum fixes the number of slices; colons are removed from the file name, and share is
	 * the saved progress string to resume from.
	 */
	public FileDownload(Context context, String downloadUrl, String directory,
			String fileName, int threadNum, String share) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.threads = new DownloadThread[threadNum];
		this.fileName = fileName.replace(":", "");
		this.directory = directory;
		this.sharepData = share;
	}

	public void setDownloadListenter(DownloadListenter downloadListenter) {
		this.downloadListenter = downloadListenter;
	}

	/**
	 * Runs on a new thread so the caller of download_Start returns at once.
	 */
	private void download() {
		new Thread(new Runnable() {
			public void run() {
				if (initFileDownload()) {
					downloading();
				}
			}
		}).start();
	}
	
	/**
	 * Waits 3 seconds, then reruns initialization and downloading on the current thread, up to 5
	 * times. Because initFileDownload itself calls retry, attempts nest. Once the limit is
	 * reached, it reports FINISH when every byte was counted and FAIL otherwise.
	 */
	private void retry() {
		try {
			Thread.sleep(3000);
			if (retryCount < RETRY_MAX_SIZE) {
				retryCount++;
				if (initFileDownload()) {
					downloading();
				}
			} else {
				if (downloadSize == fileSize_Total) {
					setNnotification(STATE_DOWNLOAD_FINISH);
				} else {
					setNnotification(STATE_DOWNLOAD_FILE_FAIL);
				}
			}
		} catch (Exception e) {
			if (downloadSize == fileSize_Total) {
				setNnotification(STATE_DOWNLOAD_FINISH);
			} else {
				setNnotification(STATE_DOWNLOAD_FILE_FAIL);
			}
		}

	}

	public boolean initFileDownload() {
		try {
			
			NetworkInfo networkInfo = NetWorkTypeUtils.getAvailableNetWorkInfo(context);
			if(networkInfo ==null){
				networkOff = true;
			}else {
				networkOff = false;
			}
			
			String filePath = SimpleUtils.getDownloadFilePath(directory, fileName);
			saveFile = new File(filePath);
			// With no saved progress, an existing file cannot be resumed, so it is deleted and
			// fetched again.
			if(StringUtils.isEmpty(sharepData) && saveFile.exists()){
				deleteUnfinishedFile_init();
			}
			
			// downloading preallocates a new file to the full size, so an existing file's length
			// stands for the total.
			if (saveFile.exists()) {
				fileSize_Total = saveFile.length();
			} else {
				sharepData = null;
				downloadSize = 0;
				fileSize_Total = getFileSize_Total(downloadUrl);
			}

			// A negative total (network error, request error or missing Content-Length) or an
			// offline device leads to retry.
			if (fileSize_Total >= 0 && !networkOff) {
				// Storage is checked only for a new file, since an existing one already takes its
				// full length.
				if (!saveFile.exists() && StorageCheckor.checkExceedSdcardSize(fileSize_Total)) {
					setNnotification(STATE_EXCEED_SDCARD_SIZE);
					return false;
				}
				setNnotification(STATE_DOWNLOAD_START);
			} else {
				retry();
				return false;
			}
			
			logThreadData = getThreadData(sharepData);
			if (logThreadData.size() > 0) {
				for (Map.Entry<Integer, Long> entry :logThreadData.entrySet()) {
					logThreadData.put(entry.getKey(), entry.getValue());
				}
			}
			// Ceiling division: a 10-byte file with 3 threads gives block 4, so the slices start
			// at 0, 4 and 8.
			block = (fileSize_Total % threads.length) == 0 ? (fileSize_Total / threads.length)
					: (fileSize_Total / threads.length + 1);
			// Saved progress is summed only when it has exactly one entry per thread; otherwise
			// downloading resets every entry to 0.
			if (logThreadData.size() == threads.length) {
				downloadSize = 0;
				for (int i = 0; i < threads.length; i++) {
					downloadSize += logThreadData.get(i);
				}
				setNnotification(STATE_PROGRESS);
				DebugLog.log("download","已经下载的长度" + downloadSize);
			}
			return true;
		} catch (Exception e) {
			// Errors here include a malformed progress string, since Long.parseLong throws on bad
			// entries.
			if (fileSize_Total > 0 && downloadSize == fileSize_Total) {
				setNnotification(STATE_DOWNLOAD_FINISH);
			} else {
				setNnotification(STATE_DOWNLOAD_FILE_FAIL);
			}

			return false;
		}

	}

	private void downloading() {
		try {
			// The new file is created at full length so every thread can seek to its own offset;
			// the controller's new-file flag is set only while it is created.
			if (!saveFile.exists()) {
				ControllerManager.getDownloadController().setNewFileBlock(true);
				RandomAccessFile randOut1 = new RandomAccessFile(saveFile, "rw");
				if (fileSize_Total > 0) {
					randOut1.setLength(fileSize_Total);
				}
				randOut1.close();
				ControllerManager.getDownloadController().setNewFileBlock(false);
			}
			URL url = new URL(downloadUrl);
			if (logThreadData.size() != threads.length) {
				logThreadData.clear();
				for (int i = 0; i < threads.length; i++) {
					logThreadData.put(i, 0L);
				}
			}

			// Launching stops if the state changes partway through; a slice that is complete gets
			// a null slot and is not polled.
			for (int i = 0; i < threads.length
					&& state_download == STATE_DOWNLOAD_START; i++) {
				long downLength = logThreadData.get(i);
				if (downLength < block && downloadSize < fileSize_Total) {
					threads[i] = new DownloadThread(context, FileDownload.this,
							url, saveFile, block, downLength, i);
					threads[i].setPriority(7);
					threads[i].start();
				} else {
					threads[i] = null;
				}
			}

			boolean notFinish = true;
			// Any unfinished worker keeps the loop running. A worker whose length is -1 is
			// replaced by one that resumes from the last value it reported in logThreadData,
			// because the failure path never calls setThreadData.
			while (notFinish && state_download == STATE_DOWNLOAD_START) {
				// 判断所有线程是否完成下载
				Thread.sleep(2000);
				notFinish = false;
				for (int i = 0; i < threads.length
						&& state_download == STATE_DOWNLOAD_START; i++) {
					if (threads[i] != null && !threads[i].isFinish()) {
						notFinish = true;
						if (threads[i].getDownLength() == -1) {
							threads[i] = new DownloadThread(context, FileDownload.this, url, saveFile,
									block, logThreadData.get(i), i);
							threads[i].setPriority(7);
							threads[i].start();
						}
					}
				}
				setNnotification(STATE_PROGRESS);

			}
			
			// Reached when every worker finished or the state left START, and the state then
			// decides the outcome.
			notFinish = false;
			assignDownloadState(notFinish);
			
		} catch (Exception e) {

			if (downloadSize == fileSize_Total) {
				setNnotification(STATE_DOWNLOAD_FINISH);
			} else {
				setNnotification(STATE_DOWNLOAD_FILE_FAIL);
			}

		}
	}
	
	/**
	 * START means all workers finished. PAUSE and RELEASE drop the threads and notify. OTHER, set
	 * by resume or a worker failure, needs nothing more because those paths already acted.
	 */
	private void assignDownloadState(boolean notfinish){
		if (!notfinish) {
			switch (state_download) {
			case STATE_DOWNLOAD_START:
				download_finish();
				return;
			case STATE_DOWNLOAD_RELEASE:
				clearThreadTask();
                setNnotification(state_download);
				return;
			case STATE_DOWNLOAD_PAUSE:
				clearThreadTask();
				setNnotification(state_download);
				return;
			default:
				return;
			}
		}
	}

	public String getThreadData() {
		return sharepData;
	}

	/**
	 * Updates one entry and rebuilds the string from all entries: with {0:100, 1:0},
	 * setThreadData(1, 50) gives "100,50".
	 */
	public void setThreadData(int threadId, long threadDownloadLength) {
		String temp = "";
		for (int i = 0; i < logThreadData.size(); i++) {
			if (threadId == i) {
				logThreadData.put(i, threadDownloadLength);
			}
			temp += String.valueOf(logThreadData.get(i)) + ",";
		}
		sharepData = temp.substring(0, temp.length() - 1);
	}

	/**
	 * 获取每条线程已经下载的文件长度
	 * 
	 * @param sharepData
	 */
	private Map<Integer, Long> getThreadData(String sharepData) {
		Map<Integer, Long> data = new HashMap<Integer, Long>();
		if (!StringUtils.isEmpty(sharepData)) {
			String[] threadData = sharepData.split(",");
			for (int i = 0; i < threadData.length; i++) {
				// 记录每条线程已经下载的数据长度
				data.put(i, Long.parseLong(threadData[i]));
			}
		}
		return data;
	}

	/**
	 * Sums all entries without needing an instance: "100,50" gives 150.
	 */
	public static long getDownloadSize(String sharepData) {
		long data = 0;
		if (!StringUtils.isEmpty(sharepData)) {
			String[] threadData = sharepData.split(",");
			for (int i = 0; i < threadData.length; i++) {
				data += Long.parseLong(threadData[i]);
			}
		}
		return data;
	}

	/**
	 * Sends a GET and reads Content-Length. It returns NETWORK_ERROR when offline (notifying
	 * NETWORK_OFF only once while networkOff stays true), the adapter's negative error code on
	 * request failure, and -1 when the header is missing or does not parse. If the request throws
	 * while the APN tag is CTWAP, it retries once with isProxy false, so the APN tag is no longer
	 * applied.
	 */
	private long getFileSize_Total(String downloadRequestUrl) throws Exception {
		ApnCheckor.ApnTag apnTag = null;
		try {
			HttpRequestBean bean = new HttpRequestBean();
			NetworkInfo networkInfo =  NetWorkTypeUtils.getAvailableNetWorkInfo(context);
			if (networkInfo == null) {
				if (!networkOff) {
					setNnotification(STATE_NETWORK_OFF);
					networkOff = true;
				}
				return NETWORK_ERROR;
			} else {
				apnTag = ApnCheckor.getCurrentUsedAPNTag(context);
				if (isProxy) {
					bean.setApnTag(apnTag);
				}
			}
			

			bean.setRequestUrl(downloadRequestUrl);
			bean.setMethod("GET");
			bean.addHeader("Connection", "Keep-Alive");
			bean.setConnectionTimeout(DOWNLOAD_CONNECTION_TIMEOUT);
			bean.setSocketTimeout(DOWNLOAD_SOCKET_TIMEOUT);
			hResquestAdapter = new HttpRequestAdapter(bean);
			int errorCode = hResquestAdapter.request();
			HttpResponse response = hResquestAdapter.getHttpResponse();

			if (errorCode < 0) {
				return errorCode;
			}
			Header header = response.getFirstHeader("Content-Length");
			return header == null ? -1 : StringUtils.toInt(header.getValue(), -1);
		} catch (Exception e) {
			if(proxyCount < 1 && ApnCheckor.ApnTag.CTWAP.equals(apnTag)) {
				proxyCount++;
				isProxy = false;
				return getFileSize_Total(downloadRequestUrl);
			}
			throw e;
		} finally {
			if (hResquestAdapter != null) {
				hResquestAdapter.release();
			}
		}
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getProgress() {
		return downloadSize;
	}

	/**
	 * Synchronized so that increments from several workers at once are not lost.
	 */
	public synchronized void append(int size) {
		this.downloadSize += size;
	}

	public long getDownload_Size() {
		return downloadSize;
	}

	public long getFile_Size() {
		return fileSize_Total;
	}

	public void download_Start() {
		setDownloadState(STATE_DOWNLOAD_START);
		download();
	}

	/**
	 * Setting OTHER first stops running workers and the polling loop before a fresh start from
	 * sharepData.
	 */
	public void downlaod_Resume() {
		setDownloadState(STATE_DOWNLOAD_OTHER);
		clearThreadTask();
		download_Start();
	}

	/**
	 * Only changes the state. Workers stop copying, the polling loop exits, and
	 * assignDownloadState sends the PAUSE notification.
	 */
	public void download_pause() {
		setDownloadState(STATE_DOWNLOAD_PAUSE);
	}

	/**
	 * The file is deleted on a separate thread, so it may still exist when this returns.
	 */
	public void download_Realse() {
		setDownloadState(STATE_DOWNLOAD_RELEASE);
		deleteUnfinishedFile();
	}

	private void download_finish() {
		setDownloadState(STATE_DOWNLOAD_FINISH);
		clearThreadTask();
		setNnotification(state_download);
	}

	public int getDownloadState() {
		return state_download;
	}
    
	private void setDownloadState(int stateValue) {
		state_download = stateValue;
	}

	/**
	 * Called by a worker after its retries run out. If every byte is already counted, it reports
	 * FINISH without changing the state. Otherwise, setting OTHER stops the other workers and the
	 * polling loop.
	 */
	public void setThreadException(int errorCode) {
		if (downloadSize == fileSize_Total) {
			setNnotification(STATE_DOWNLOAD_FINISH);
		} else {
			setDownloadState(STATE_DOWNLOAD_OTHER);
			clearThreadTask();
			setNnotification(errorCode);
		}

	}

	/**
	 * The listener is called on whichever thread reaches this: a worker, the download thread or
	 * the caller.
	 */
	private void setNnotification(final int value) {
		if (downloadListenter != null) {
			downloadListenter.notifyChange(value, this);
		}
	}

	/**
	 * Only drops the references; running workers stop by seeing the state change, not through
	 * this.
	 */
	private void clearThreadTask() {
		// 停止下载任务
		for (int i = 0; i < threads.length; i++) {
			threads[i] = null;
		}

	}

	private void deleteUnfinishedFile() {
		// 删除未完成下载的文件
		if (saveFile != null && saveFile.exists()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					saveFile.delete();
				}
			}).start();
		}
	}

	/**
	 * Deletes at once, unlike deleteUnfinishedFile, so the existence check that follows in
	 * initFileDownload sees the result.
	 */
	private void deleteUnfinishedFile_init() {
		// 删除未完成下载的文件
		if (saveFile != null && saveFile.exists()) {
			saveFile.delete();
		}
	}

	/* 下载变化接口 */
	public interface DownloadListenter {
		void notifyChange(int value, FileDownload file);
	}
	
	/**
	 * Used only by getFileSize_Total's one-time retry without the APN tag.
	 */
	private int proxyCount;
	private boolean isProxy = true;
	
}
