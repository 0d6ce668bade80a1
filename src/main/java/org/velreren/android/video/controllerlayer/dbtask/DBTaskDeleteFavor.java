/*
 * Wraps one favourite deletion as a queued task. The constructor chosen decides which delete
 * overload doInBackground calls, and the outcome is left in mResponseData.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Deletes favourites by album id, or by album id and tv id. Result: Boolean.
 */
public class DBTaskDeleteFavor extends AbstractTask {
	private int mAlbumId;
	private int mTvId;
	/**
	 * Only the three-argument constructor sets this; otherwise it stays false, mTvId stays 0, and
	 * the album-only delete runs.
	 */
	private boolean mHasTvId;

	public DBTaskDeleteFavor(int albumId, CallBack callback) {
		super(callback);
		mAlbumId = albumId;
	}

	public DBTaskDeleteFavor(int albumId, int tvId, CallBack callback) {
		super(callback);
		mAlbumId = albumId;
		mTvId = tvId;
		mHasTvId = true;
	}

	@Override
	protected void doInBackground() {
		if (mHasTvId) {
			mResponseData = DataBaseFactory.mFavorOp.deleteFavorByAlbumId(mAlbumId, mTvId);
		} else {
			mResponseData = DataBaseFactory.mFavorOp.deleteFavorByAlbumId(mAlbumId);
		}
	}
}
