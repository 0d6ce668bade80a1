package org.velreren.android.corejar.utils.asynctaskqueue;

import android.os.Handler;
import android.os.Looper;

/**
 * A unit of queued work. The queue runs it on its worker thread: doInBackground there, then the
 * callback on the main thread with mResponseCode and mResponseData. Subclasses set mResponseData.
 */
public abstract class AbstractTask implements Runnable {

	public static final int RESULT_OK = 1;
	public static final int RESULT_ERROR = -1;

	protected CallBack mCallBack;
	protected Object mResponseData;
	protected int mResponseCode = RESULT_OK;

	public AbstractTask(CallBack callback) {
		mCallBack = callback;
	}

	protected abstract void doInBackground();

	/**
	 * An exception in doInBackground gives RESULT_ERROR and no data.
	 */
	@Override
	public void run() {
		try {
			doInBackground();
		} catch (Exception e) {
			mResponseCode = RESULT_ERROR;
			mResponseData = null;
		}
		if (mCallBack != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mCallBack.callBack(mResponseCode, mResponseData);
				}
			});
		}
	}

	public interface CallBack {
		void callBack(int responseCode, Object responseData);
	}
}
