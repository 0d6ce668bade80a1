/*
 * Downloads one video file for a DownloadObject, keeping the task's status, the object's status
 * and a listener in step. start() picks a path by network type: Wi-Fi, or 3G without the
 * order-status and SMS conditions, runs onPreExecute on a background thread to pull a real URL out
 * of the request response, retrying on failure. 3G that meets those conditions asks
 * DirectionalFlowTools for a replacement URL instead. Both paths end in realStart(), which drives
 * a FileDownload whose events come back through notifyChange(). Per-thread progress is saved in
 * SharedPreferences under the file name so a later FileDownload can resume.
 */
package org.velreren.android.video.controllerlayer.offlinedownload;

import android.content.Context;

import hessian.Tv;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.http.ByteArrayResponseHandler;
import org.velreren.android.corejar.engine.http.HttpClientWrap;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskUpdateDownloadRecord;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.FileDownload;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.SimpleUtils;

public class DownloadTask implements FileDownload.DownloadListenter {
	public static final Pattern PATTERN = Pattern.compile("http://[0-9a-zA-Z|.|/]+");

	/**
	 * Number of threads each new FileDownload is created with.
	 */
	public static final int THREAD_NUM_DEFAULT = 2;

	private static final String TAG = "DownloadTask";
	
	private DownloadObject mDObject;
	/**
	 * Set by cancel() and cleared by start(); realStart() and the retry loop check it before going
	 * on.
	 */
	private boolean isCanceled;

	private Context mContext;
	/**
	 * Created lazily on the first realStart() and reused on later starts so its saved thread state
	 * carries over.
	 */
	private FileDownload mFileDownload;

	public static enum DOWNLOAD_THREAD_STATUS {
		STATUS_PENDING, STATUS_RUNNING, STATUS_FINISHED, STATUS_CANCEL
	};

	private DOWNLOAD_THREAD_STATUS mStatus; // 下载线程状态

	private DownloadStatusListener mListener;

	/**
	 * Failed onPreExecute attempts in the current startTask(), reset to zero each time startTask()
	 * runs.
	 */
	private int mRetryTimes;

	private final static int RETRY_LIMIT = 5;

	/**
	 * Gates progress saving: cleared on the stop event so late progress events do not overwrite
	 * saved thread data, set again on the start event.
	 */
	private boolean setSaveCurrentDownloadSize = true;

	public DownloadTask(Context context, DownloadObject object,
			DownloadStatusListener listener) {
				
		mContext = context;
		mDObject = object;
		mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
		mListener = listener;
	}

	public DownloadObject getDownloadObject() {
		return mDObject;
	}

	/**
	 * Synchronized with cancel() so a cancel cannot interleave with resetting isCanceled and the
	 * statuses. Only 3G and Wi-Fi network statuses lead to a download being started.
	 */
	public synchronized void start() {
		mStatus = DOWNLOAD_THREAD_STATUS.STATUS_RUNNING;
		isCanceled = false;
		mDObject.status = DownloadObject.DownloadStatus.DOWNLOADING;
		NetWorkTypeUtils.NetworkStatus networkStatus = NetWorkTypeUtils
				.getNetworkStatus(mContext);
		if (NetWorkTypeUtils.NetworkStatus.MOBILE_3G == networkStatus) {
			if (DirectionalFlowTools.getInstance().checkDirectionFlow()) {
				// The free-URL path is taken only when no SMS user-code check is required and the
				// order status is 2 or 3.
				if (!DirectionalFlowTools.getInstance().getCheckUserCodeBySMS()
						&& (DirectionalFlowTools.getInstance().getOrderStatus() == 2 || DirectionalFlowTools
								.getInstance().getOrderStatus() == 3)
				) {
					DirectionalFlowTools.getInstance().getFreeURL(
							mDObject.fDownloadRequestUrl,
							new IDataTask.AbsOnAnyTimeCallBack() {
								@Override
								public void onPostExecuteCallBack(
										Object... objects) {
									Response response = new Response();
									// A missing or non-Response result goes to onNetWorkException,
									// but control still falls through to realStart() below with
									// the URL it already had.
									if (StringUtils.isEmptyArray(objects, 1)
											|| !(objects[0] instanceof Response)) {
										onNetWorkException(objects);
									} else {
										response = (Response) objects[0];
										if (response.getResponseCode() == 200) {
											Tv mTv = (Tv) response
													.getResponseData();
											// Only the first and fourth codes replace
											// downloadRequestUrl; any other code, or a non-200
											// response, leaves it unchanged. This path skips
											// onPreExecute.
											if ("A00000"
													.equals(mTv.code)) {
												mDObject.downloadRequestUrl = mTv.url;
											} else if ("A00002"
													.equals(mTv.code)) {
												onNetWorkException(objects);
											} else if ("A00003"
													.equals(mTv.code)) {
											} else if ("A00004"
													.equals(mTv.code)) {
												mDObject.downloadRequestUrl = mTv.url;
											}
										}
									}
									DebugLog.log("downloadtask", "3gdownload");
									realStart();
								}
							});
				} else {
					startTask();
				}
			} else {
				startTask();
			}
		} else if (NetWorkTypeUtils.NetworkStatus.WIFI == networkStatus) {
			startTask();
		}
	}
	/**
	 * Runs onPreExecute off the caller's thread; realStart() is taken under the task's lock so it
	 * cannot overlap start() or cancel().
	 */
	private void startTask()
	{
		DebugLog.log("downloadtask", "wifidownload");
		mRetryTimes = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result = onPreExecute();
				if (result == 0) {
					synchronized (DownloadTask.this) {
						realStart();
					}
				} else {
					try {
						Thread.sleep(3000);

					} catch (InterruptedException e) {
						mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
						e.printStackTrace();
					}
					mRetryTimes++;
					// With RETRY_LIMIT 5, the fifth failure makes mRetryTimes 5 and stops here, so
					// at most five attempts are made, about three seconds apart.
					if (isCanceled
							|| mRetryTimes >= RETRY_LIMIT) {
						mDObject.status = DownloadObject.DownloadStatus.WAITING;
						mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
						DebugLog.log("jxb", mDObject.fileName
								+ " cancel state by retry");
					} else {
						// Retries by calling run() again on the same thread, re-resolving the URL
						// from scratch.
						run();
					}
				}
			}

		}).start();

	}
	
	private void realStart()
	{
		// A cancel that arrived while the URL was being resolved lands here, so no download
		// starts.
		if (isCanceled) {
			mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
		} else {
			if (mFileDownload == null) {

				// Thread data saved by earlier progress events for this file name, passed in so
				// the new FileDownload can continue where it stopped.
				String threadData = SharedPreferencesFactory.get(mContext,mDObject.fileName,null);
				mFileDownload = new FileDownload(mContext,
						mDObject.downloadRequestUrl, mDObject.downloadFileDir,
						mDObject.fileName, THREAD_NUM_DEFAULT, threadData);

				mFileDownload.setDownloadListenter(this);
			} else {
				// Reuses the existing downloader and only swaps in the URL, which may have changed
				// since the last start.
				mFileDownload.setDownloadUrl(mDObject.downloadRequestUrl);
			}
			DebugLog.log(TAG, "start download url : "
					+ mDObject.downloadRequestUrl);
			mFileDownload.download_Start();
		}

	}

	// Resolves the real download address from the request url; returns 0 on success, an error code otherwise.
	private int onPreExecute() {

		String url = mDObject.fDownloadRequestUrl;
		HttpClientWrap mHttpClientWrap = null;
		try {
			mHttpClientWrap = new HttpClientWrap(mContext);
			int statusCode = mHttpClientWrap.wrapHttpGet(url,
					new ByteArrayResponseHandler());
			HttpResponse response = mHttpClientWrap.getHttpResponse();

			// Error codes: -21 no response, -22 HTTP status other than 200, the wrapper's own code
			// when it is nonzero, -24 empty body, -99 no URL found or an exception.
			if (response == null) {
				return -21;
			} else if (response.getStatusLine().getStatusCode() != 200) {
				return -22;
			} else if (statusCode != 0) {
				return statusCode;
			} else {
				byte[] responseData = (byte[]) mHttpClientWrap.getResponseData();
				if (responseData == null || responseData.length < 1) {
					return -24;
				} else {
					String str = new String(responseData);
					Matcher mMatcher = PATTERN.matcher(str);
					String regex = "";
					if (mMatcher.find()) {
						regex = mMatcher.group();
					}
					if (!StringUtils.isEmpty(regex)) {
						mDObject.downloadRequestUrl = regex;
						// The file name is re-derived from text, and it is also the
						// SharedPreferences key for resume data; the new URL and name are queued
						// for saving to the download record.
						mDObject.fileName = SimpleUtils.getDownloadFileName(mDObject.text);
						ControllerManager.getRequestController().addDBTask(
								new DBTaskUpdateDownloadRecord(
										mDObject.albumId, mDObject.tvId,
										mDObject.downloadRequestUrl,
										mDObject.fileName, null));
						DebugLog.log(TAG,
								"SingleDownloadThread onPreExecute dObject:"
										+ mDObject);
					} else {
						return -99;
					}
					return 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block releases the HTTP wrapper on every return path, including this
			// one.
			return -99;
		} finally {
			if (mHttpClientWrap != null) {
				mHttpClientWrap.release();
			}
		}
	}

	/**
	 * Overwrites the status without touching the DownloadObject or notifying the listener.
	 */
	public DOWNLOAD_THREAD_STATUS setStatus(DOWNLOAD_THREAD_STATUS status) {
		mStatus = status;
		return mStatus;
	}

	public DOWNLOAD_THREAD_STATUS getStatus() {
		return mStatus;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	/**
	 * Pauses the downloader rather than releasing it, so its state and saved thread data stay for
	 * a later start().
	 */
	public synchronized void cancel() {
		isCanceled = true;
		mStatus = DOWNLOAD_THREAD_STATUS.STATUS_CANCEL;
		mDObject.status = DownloadObject.DownloadStatus.WAITING;
		DebugLog.log("jxb", mDObject.fileName + " cancel state by user");
		if (mFileDownload != null) {
			mFileDownload.download_pause();
		}
	}

	public interface DownloadStatusListener {
		public void notifyStatusChanged(DOWNLOAD_THREAD_STATUS status,
				DownloadTask task);
	}

	/**
	 * A null listener makes every status notification a no-op.
	 */
	private void notifyStatusChange(DOWNLOAD_THREAD_STATUS status) {
		if (mListener != null) {
			mListener.notifyStatusChanged(status, this);
		}
	}

	@Override
	public void notifyChange(int what, FileDownload fd) {
		switch (what) {
		// The file size is read from the downloader here, and progress events divide by it
		// afterwards.
		case 3: // download started
			setSaveCurrentDownloadSize = true;
			mDObject.fileSize = fd.getFile_Size();
			DebugLog.log("jxb", mDObject.fileName
					+ "=  FileDownload.STATE_DOWNLOAD_START");
			notifyStatusChange(mStatus);
			break;
		case 7: // sdcard full
			mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
			mDObject.status = DownloadObject.DownloadStatus.WAITING;
			DebugLog.log("jxb", mDObject.fileName
					+ " cancel state by sdcard");
			ControllerManager.getDownloadController()
					.getDownloadStatusNotification().notificationExceedSdcard();
			break;
		case 2: // download exception
			mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
			mDObject.status = DownloadObject.DownloadStatus.WAITING;
			DebugLog.log("jxb", mDObject.fileName
					+ " cancel state by excption");
			break;
		case 1: // progress
			// Each progress event persists thread data under the file name, then stores the
			// percent, as parsed by StringUtils.toFloat with 0 as fallback, into the object's
			// progress.
			if (setSaveCurrentDownloadSize) {
				SharedPreferencesFactory.set(mContext, mDObject.fileName,
						fd.getThreadData());
				float percent = SimpleUtils.calPercent(fd.getProgress(),
						(int) mDObject.fileSize);
				String s = StringUtils.calXB(percent);
				mDObject.progress = StringUtils
				.toFloat(s, 0f);
				DebugLog.log("jxb", mDObject.fileName + " : PROGRESS : "
						+ mDObject.status +"  ; "+ mFileDownload.getDownloadState());
			}
			break;
		case 4: // stopped
			// Reports the stop to the listener as STATUS_CANCEL, whatever mStatus holds.
			setSaveCurrentDownloadSize = false;
			notifyStatusChange(DOWNLOAD_THREAD_STATUS.STATUS_CANCEL);
			break;
		case 6: // complete
			mStatus = DOWNLOAD_THREAD_STATUS.STATUS_FINISHED;
			mDObject.promptCode = 1;
			mDObject.status = DownloadObject.DownloadStatus.FINISHED;
			DebugLog.log("jxb", mDObject.fileName + " finsh");
			mDObject.progress = 100;
			notifyStatusChange(mStatus);
			// Resume data is dropped once the file is complete, so a later download of the same
			// name starts fresh.
			SharedPreferencesFactory.remove(mContext,mDObject.fileName);
			break;
		case 8: // network off
			// Unlike the sdcard and exception cases, the DownloadObject status is left unchanged
			// here.
			mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
			ControllerManager.getDownloadController()
					.getDownloadStatusNotification().notificationNetworkOff();
			break;
		default:
			break;
		}

	}

	/**
	 * Frees the downloader and deletes the saved resume data, so a later task for this file name
	 * starts from the beginning.
	 */
	public void release() {
		if (mFileDownload != null) {
			mFileDownload.download_Realse();
		}
		SharedPreferencesFactory.remove(mContext,mDObject.fileName);
	}
	
	
}
