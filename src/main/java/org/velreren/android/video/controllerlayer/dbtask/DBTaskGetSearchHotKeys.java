package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads the stored search hot keys. Result: List<SearchHotWord>, or null.
 */
public class DBTaskGetSearchHotKeys extends AbstractTask {
	public DBTaskGetSearchHotKeys(CallBack callback) {
		super(callback);
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mObjectOp.getSearchHotKeys();
	}
}
