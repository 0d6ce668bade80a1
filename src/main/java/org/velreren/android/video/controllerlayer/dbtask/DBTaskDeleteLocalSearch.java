package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Deletes one local search text, or the whole local search history when the text is null. Result:
 * Boolean.
 */
public class DBTaskDeleteLocalSearch extends AbstractTask {
	private String mContent;

	public DBTaskDeleteLocalSearch(String content, CallBack callback) {
		super(callback);
		mContent = content;
	}

	@Override
	protected void doInBackground() {
		if (mContent == null) {
			mResponseData = DataBaseFactory.mLocalSearchOp.clear();
		} else {
			mResponseData = DataBaseFactory.mLocalSearchOp.deleteLs(mContent);
		}
	}
}
