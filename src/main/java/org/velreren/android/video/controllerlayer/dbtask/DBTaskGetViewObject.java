package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;

/**
 * Builds a category page from the stored album id lists and albums. Result: ViewObject, never null.
 */
public class DBTaskGetViewObject extends AbstractTask {
	private Category mCategory;
	private int mOtherFlag;

	public DBTaskGetViewObject(Category category, int otherFlag, CallBack callback) {
		super(callback);
		mCategory = category;
		mOtherFlag = otherFlag;
	}

	@Override
	protected void doInBackground() {
		mResponseData = ViewObjectFactory.getLocalViewObject(QYVedioLib.s_globalContext, mCategory, mOtherFlag);
	}
}
