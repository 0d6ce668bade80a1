/*
 * Checks a free-VIP code with a GET to the host from getHost, sending the user's auth as P00001
 * and the code from mParam[0]; paras returns the code string from the reply. IfaceVipSave
 * overrides getHost and getMethod to reuse this request and this parsing.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Checks a free-VIP activation code (mParam[0]) for the logged-in user. paras gives the reply's
 * code ("A00000" = valid), or null.
 */
public class IfaceVipCheck extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_VIP_CHECK;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		if (StringUtils.isEmptyArray(mParam, 1)) {
			return null;
		}
		return getUrlWithParams(mContext, getHost(), "P00001", QYVedioLib.getUserInfo().getAuth(), "code", mParam[0]);
	}

	protected String getHost() {
		return URLConstants.getVipFreeCheckHost();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		try {
			// A reply that is not a String, or JSON that fails to parse, gives null.
			return obj instanceof String ? readString(new JSONObject((String) obj), "code", null) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
