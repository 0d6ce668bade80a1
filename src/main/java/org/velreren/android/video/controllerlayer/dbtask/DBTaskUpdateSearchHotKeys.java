/*
 * Task that passes a list of search hot words to the object operator's add-and-update call. The
 * task keeps the caller's list reference, so changes made to the list before the task runs are
 * seen.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import java.util.List;

import org.velreren.android.corejar.model.SearchHotWord;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Replaces the stored search hot keys. Result: Integer.
 */
public class DBTaskUpdateSearchHotKeys extends AbstractTask {
	private List<SearchHotWord> mHotKeys;

	public DBTaskUpdateSearchHotKeys(List<SearchHotWord> hotKeys, CallBack callback) {
		super(callback);
		mHotKeys = hotKeys;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mObjectOp.addAndUpdateSearchHotKeys(mHotKeys);
	}
}
