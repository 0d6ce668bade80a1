package org.velreren.android.video.controllerlayer.dbtask;

import java.util.List;

import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Adds or updates one play record, or a list of them. Result: Integer (for a list, the last one's).
 */
public class DBTaskSaveRC extends AbstractTask {
	private RC mRC;
	private List<RC> mRCList;

	public DBTaskSaveRC(RC rc, CallBack callback) {
		super(callback);
		mRC = rc;
	}

	public DBTaskSaveRC(List<RC> rcList, CallBack callback) {
		super(callback);
		mRCList = rcList;
	}

	@Override
	protected void doInBackground() {
		if (mRCList != null) {
			mResponseData = DataBaseFactory.mRCOp.saveOrUpdate(mRCList);
		} else {
			mResponseData = DataBaseFactory.mRCOp.saveOrUpdate(mRC);
		}
	}
}
