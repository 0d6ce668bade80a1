package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads the stored pre-load sort ("before") string. Result: String, or null.
 */
public class DBTaskGetPreLoadSort extends AbstractTask {
	public DBTaskGetPreLoadSort(CallBack callback) {
		super(callback);
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mObjectOp.getPreLoadSort();
	}
}
