package org.velreren.android.video.controllerlayer.dbtask;

import java.util.List;

import org.velreren.android.corejar.model.AD;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Stores a list of promoted apps (adinfo_tbl). Result: id of the last insert, or -1.
 */
public class DBTaskAddADList extends AbstractTask {
	private List<AD> mAdList;

	public DBTaskAddADList(List<AD> adList, CallBack callback) {
		super(callback);
		mAdList = adList;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mADOp.real2SaveADList(mAdList);
	}
}
