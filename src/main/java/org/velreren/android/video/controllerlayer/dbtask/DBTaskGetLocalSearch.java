package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads the local search history, newest first. Result: ArrayList<SearchSuggest>, or null when
 * empty.
 */
public class DBTaskGetLocalSearch extends AbstractTask {
	public DBTaskGetLocalSearch(CallBack callback) {
		super(callback);
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mLocalSearchOp.getLocalSearchString();
	}
}
