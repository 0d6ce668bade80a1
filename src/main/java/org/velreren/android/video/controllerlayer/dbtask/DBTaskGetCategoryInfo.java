package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads the stored category tags. Result: List<_C>, or null.
 */
public class DBTaskGetCategoryInfo extends AbstractTask {
	public DBTaskGetCategoryInfo(CallBack callback) {
		super(callback);
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mObjectOp.getCategoryInfo();
	}
}
