/*
 * Task that reads the finished download records, passing its flag unchanged to the download
 * operator, and leaves the list in mResponseData.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads the finished downloads. Result: ArrayList<DownloadObject>.
 */
public class DBTaskGetDownloadRecordByFinish extends AbstractTask {
	/**
	 * Passed through as it is; the operator decides what the flag does.
	 */
	private boolean mIsIgnoreConditionOfFileExist;

	public DBTaskGetDownloadRecordByFinish(boolean isIgnoreConditionOfFileExist, CallBack callback) {
		super(callback);
		mIsIgnoreConditionOfFileExist = isIgnoreConditionOfFileExist;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mDownloadOp.getDownloadRecordByFinish(mIsIgnoreConditionOfFileExist);
	}
}
