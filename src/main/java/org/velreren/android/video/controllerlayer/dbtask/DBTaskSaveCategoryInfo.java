/*
 * Task that hands a list of category tags to the object operator to add or update when the queue
 * runs it, leaving the Integer outcome in mResponseData.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import hessian._C;

import java.util.List;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Stores the category tags. Result: Integer.
 */
public class DBTaskSaveCategoryInfo extends AbstractTask {
	private List<_C> mCategory;

	public DBTaskSaveCategoryInfo(List<_C> category, CallBack callback) {
		super(callback);
		mCategory = category;
	}

	@Override
	protected void doInBackground() {
		mResponseData = DataBaseFactory.mObjectOp.addAndUpdateCategoryInfo(mCategory);
	}
}
