/*
 * Task that reads the favourites matching one status value, passed unchanged to the favourite
 * operator, and leaves the list in mResponseData.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads the favourites with one status. Result: List<FavorObject>.
 */
public class DBTaskGetFavorsByStatus extends AbstractTask {
	private int mStatus;

	public DBTaskGetFavorsByStatus(int status, CallBack callback) {
		super(callback);
		mStatus = status;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mFavorOp.getFavorsByStatus(mStatus);
	}
}
