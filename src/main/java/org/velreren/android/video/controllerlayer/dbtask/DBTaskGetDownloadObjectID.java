package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads the record id of the download of one album and tv. Result: Integer, 0 when there is none.
 */
public class DBTaskGetDownloadObjectID extends AbstractTask {
	private int mAlbumId;
	private int mTvId;

	public DBTaskGetDownloadObjectID(int albumId, int tvId, CallBack callback) {
		super(callback);
		mAlbumId = albumId;
		mTvId = tvId;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mDownloadOp.getItemIdByAlbumIdAndTvId(mAlbumId, mTvId);
	}
}
