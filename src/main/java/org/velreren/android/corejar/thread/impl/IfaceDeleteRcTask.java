/*
 * Deletes play records with a GET that sends the current user's auth and the comma-joined tv ids
 * from mParam[0] as one tvId value; paras gives true only when readRespCode gives 0.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Deletes the logged-in user's play records of the tv ids in mParam[0] ("11,12,13").
 */
public class IfaceDeleteRcTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_DELETE_RC;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		if (StringUtils.isEmptyArray(mParam, 1)) {
			return null;
		}
		return getUrlWithParams(mContext, URLConstants.getIFACE_URI() + URLConstants.IFACE_SERVLET_DELETE_RC,
				"auth", QYVedioLib.getUserInfo().getAuth(), "tvId", mParam[0]);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		return readRespCode(obj) == 0;
	}
}
