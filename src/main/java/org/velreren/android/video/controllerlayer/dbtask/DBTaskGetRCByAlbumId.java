package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads the newest local play record of an album for a user (any user when uid is empty). Result:
 * RC, or null.
 */
public class DBTaskGetRCByAlbumId extends AbstractTask {
	private int mAlbumId;
	private String mUid;

	public DBTaskGetRCByAlbumId(int albumId, String uid, CallBack callback) {
		super(callback);
		mAlbumId = albumId;
		mUid = uid;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mRCOp.getLocalRCByAlbumID(mAlbumId, mUid);
	}
}
