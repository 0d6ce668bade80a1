package org.velreren.android.video.controllerlayer.dbtask;

import hessian._T;

import java.util.List;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Stores the episodes of an album. Result: Integer count of stored rows, or a negative code.
 */
public class DBTaskSaveTvByMore extends AbstractTask {
	private List<_T> mTvList;
	private int mAlbumId;

	public DBTaskSaveTvByMore(List<_T> tvList, int albumId, CallBack callback) {
		super(callback);
		mTvList = tvList;
		mAlbumId = albumId;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mTvOp.addAndUpdateTvByMore(mTvList, mAlbumId);
	}
}
