package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Adds a text to the local search history, or refreshes its time. Result: Integer.
 */
public class DBTaskSaveLocalSearch extends AbstractTask {
	private String mContent;

	public DBTaskSaveLocalSearch(String content, CallBack callback) {
		super(callback);
		mContent = content;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mLocalSearchOp.saveOrUpdate(mContent);
	}
}
