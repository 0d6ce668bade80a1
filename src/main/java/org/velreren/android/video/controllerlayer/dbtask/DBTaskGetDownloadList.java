/*
 * Task that reads every download record through the shared download operator and leaves the map in
 * mResponseData.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads every download record. Result: HashMap<String, DownloadObject>.
 */
public class DBTaskGetDownloadList extends AbstractTask {
	public DBTaskGetDownloadList(CallBack callback) {
		super(callback);
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mDownloadOp.getDownloadList();
	}
}
