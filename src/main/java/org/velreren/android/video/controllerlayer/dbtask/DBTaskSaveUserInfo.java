/*
 * Task that saves one UserInfo through the user operator's saveOrUpdate when the queue runs it,
 * leaving the Integer outcome in mResponseData.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Stores the user's account and login state. Result: Integer.
 */
public class DBTaskSaveUserInfo extends AbstractTask {
	private UserInfo mUserInfo;

	public DBTaskSaveUserInfo(UserInfo userInfo, CallBack callback) {
		super(callback);
		mUserInfo = userInfo;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mUserOp.saveOrUpdate(mUserInfo);
	}
}
