package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Adds a download record. Result: Integer new record id, DownloadRecordOperator.RETURN_FLAG when
 * one for the same album and tv exists, or -1.
 */
public class DBTaskSaveDownloadObject extends AbstractTask {
	private DownloadObject mDownloadObject;

	public DBTaskSaveDownloadObject(DownloadObject downloadObject, CallBack callback) {
		super(callback);
		mDownloadObject = downloadObject;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mDownloadOp.addDownloadRecordByOne(mDownloadObject);
	}
}
