package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads the stored category hot words. Result: Map<Integer, List<String>>, or null.
 */
public class DBTaskGetHotWordInfo extends AbstractTask {
	public DBTaskGetHotWordInfo(CallBack callback) {
		super(callback);
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mObjectOp.getHotWordInfo();
	}
}
