/*
 * Task that stores a single pre-load sort string through the object operator's add-and-update
 * call, leaving the Integer outcome in mResponseData.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Stores the pre-load sort ("before") string. Result: Integer.
 */
public class DBTaskSavePreLoadSort extends AbstractTask {
	private String mBefore;

	public DBTaskSavePreLoadSort(String before, CallBack callback) {
		super(callback);
		mBefore = before;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mObjectOp.addAndUpdatePreLoadSort(mBefore);
	}
}
