/*
 * Task that reads the local play records through the operator's no-argument call and stores the
 * list in mResponseData.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads every local play record. Result: List<RC>.
 */
public class DBTaskGetLocalRC extends AbstractTask {
	public DBTaskGetLocalRC(CallBack callback) {
		super(callback);
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mRCOp.getLocalRc();
	}
}
