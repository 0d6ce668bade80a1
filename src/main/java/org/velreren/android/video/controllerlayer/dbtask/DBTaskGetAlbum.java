package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads one stored album. Result: _A, or null when it is not stored.
 */
public class DBTaskGetAlbum extends AbstractTask {
	private int mAlbumId;
	private String[] mFields;
	private boolean mIsNeedTvOther;

	public DBTaskGetAlbum(int albumId, String[] fields, boolean isNeedTvOther, CallBack callback) {
		super(callback);
		mAlbumId = albumId;
		mFields = fields;
		mIsNeedTvOther = isNeedTvOther;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mAlbumOp.get_A(mAlbumId, mFields, mIsNeedTvOther);
	}
}
