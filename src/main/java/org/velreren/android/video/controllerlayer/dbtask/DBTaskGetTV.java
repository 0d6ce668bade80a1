package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads the stored episode of an album by its order number. Result: _T, or null.
 */
public class DBTaskGetTV extends AbstractTask {
	private int mAlbumId;
	private int mOrder;

	public DBTaskGetTV(int albumId, int order, CallBack callback) {
		super(callback);
		mAlbumId = albumId;
		mOrder = order;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mTvOp.getTvByAlbumId(mAlbumId, mOrder);
	}
}
