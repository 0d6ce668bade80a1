package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Deletes the stored promoted apps of one ad slot. Result: Boolean.
 */
public class DBTaskDeleteAdBySlotid extends AbstractTask {
	private int mSlotId;

	public DBTaskDeleteAdBySlotid(int slotId, CallBack callback) {
		super(callback);
		mSlotId = slotId;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mADOp.deleteADBySloatid(mSlotId);
	}
}
