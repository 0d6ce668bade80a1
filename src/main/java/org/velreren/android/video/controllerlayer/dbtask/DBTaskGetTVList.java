package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads a stored episode of an album and, when asked, the episode after it. Result: List<_T>.
 */
public class DBTaskGetTVList extends AbstractTask {
	private int mAlbumId;
	private int mTvId;
	private boolean mIsNeedNextTv;
	private String[] mFields;

	public DBTaskGetTVList(int albumId, int tvId, boolean isNeedNextTv, String[] fields, CallBack callback) {
		super(callback);
		mAlbumId = albumId;
		mTvId = tvId;
		mIsNeedNextTv = isNeedNextTv;
		mFields = fields;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mTvOp.getTvByTvIdAndAlbumId(mTvId, mAlbumId, mIsNeedNextTv, mFields);
	}
}
