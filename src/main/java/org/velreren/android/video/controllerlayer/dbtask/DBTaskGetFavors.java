package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads favourites by album id (all of them when it is below 0), or by album id and tv id. Result:
 * List<FavorObject>.
 */
public class DBTaskGetFavors extends AbstractTask {
	private int mAlbumId;
	private int mTvId;
	private boolean mHasTvId;

	public DBTaskGetFavors(int albumId, CallBack callback) {
		super(callback);
		mAlbumId = albumId;
	}

	public DBTaskGetFavors(int albumId, int tvId, CallBack callback) {
		super(callback);
		mAlbumId = albumId;
		mTvId = tvId;
		mHasTvId = true;
	}

	@Override
	protected void doInBackground() {
		if (mHasTvId) {
			mResponseData = DataBaseFactory.mFavorOp.getFavors(mAlbumId, mTvId);
		} else {
			mResponseData = DataBaseFactory.mFavorOp.getFavors(mAlbumId);
		}
	}
}
