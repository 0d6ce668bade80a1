/*
 * Task that saves one favourite through the favourite operator's saveOrUpdate, which chooses
 * between adding and updating; the Integer outcome is left in mResponseData.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Adds or updates a favourite. Result: Integer.
 */
public class DBTaskSaveFavor extends AbstractTask {
	private FavorObject mFavorObject;

	public DBTaskSaveFavor(FavorObject favorObject, CallBack callback) {
		super(callback);
		mFavorObject = favorObject;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mFavorOp.saveOrUpdate(mFavorObject);
	}
}
