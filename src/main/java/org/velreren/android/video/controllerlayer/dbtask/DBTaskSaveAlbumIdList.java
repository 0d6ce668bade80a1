/*
 * Task that stores the album id list of one category page. The page's sort and page number arrive
 * as strings and are turned into ints only when the task runs.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Stores the album id list of one category page, keyed by category, sort, page and flag. Result:
 * Integer.
 */
public class DBTaskSaveAlbumIdList extends AbstractTask {
	private String mCategoryId;
	private String mSortId;
	private String mPageNo;
	private List<Map<String, Object>> mAlbumIdList;
	private String mUpTm;
	private int mOtherFlag;

	public DBTaskSaveAlbumIdList(String categoryId, String sortId, String pageNo,
			List<Map<String, Object>> albumIdList, String upTm, int otherFlag, CallBack callback) {
		super(callback);
		mCategoryId = categoryId;
		mSortId = sortId;
		mPageNo = pageNo;
		mAlbumIdList = albumIdList;
		mUpTm = upTm;
		mOtherFlag = otherFlag;
	}

	@Override
	protected void doInBackground() {
		// Each string goes through StringUtils.toInt with 0 as the second argument, so a sort id
		// of "3" becomes 3; categoryId stays a string.
		mResponseData = DataBaseFactory.mAlbumListOp.addAndUpdateAlbumIdList(mCategoryId,
				StringUtils.toInt(mSortId, 0), StringUtils.toInt(mPageNo, 0), mAlbumIdList, mUpTm, mOtherFlag);
	}
}
