package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Reports a user action on a song for personal recommendations: mParam = action, album id, tv id.
 */
public class IfaceUserActionCollectionTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_USER_ACTION_COLLECTION;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		if (StringUtils.isEmptyArray(mParam, 3)) {
			return null;
		}
		return getUrlWithParams(mContext, URLConstants.getPERSONALIZATION_HOST(), "action", mParam[0], "aid",
				mParam[1], "tvid", mParam[2]);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		return readRespCode(obj) == 0;
	}
}
