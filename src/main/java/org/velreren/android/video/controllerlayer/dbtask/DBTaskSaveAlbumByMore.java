package org.velreren.android.video.controllerlayer.dbtask;

import hessian._A;

import java.util.Map;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Stores the albums of a page and the changed albums. Result: Integer count of stored rows, or a
 * negative code.
 */
public class DBTaskSaveAlbumByMore extends AbstractTask {
	private Map<Integer, Object> mAlbumArray;
	private Map<Integer, _A> mChangeAlbum;

	public DBTaskSaveAlbumByMore(Map<Integer, Object> albumArray, Map<Integer, _A> changeAlbum,
			CallBack callback) {
		super(callback);
		mAlbumArray = albumArray;
		mChangeAlbum = changeAlbum;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mAlbumOp.addAndUpdateAlbumByMore(mAlbumArray, mChangeAlbum);
	}
}
