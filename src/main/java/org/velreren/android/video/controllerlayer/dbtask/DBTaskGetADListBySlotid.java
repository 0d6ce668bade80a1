package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads the stored promoted apps of one ad slot. Result: List<AD>, never null.
 */
public class DBTaskGetADListBySlotid extends AbstractTask {
	private int mSlotId;

	public DBTaskGetADListBySlotid(int slotId, CallBack callback) {
		super(callback);
		mSlotId = slotId;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mADOp.getLocalADBySloatid(mSlotId);
	}
}
