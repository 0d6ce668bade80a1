/*
 * Binds an account by POST. getUrl gives the bare passport address, and getNameValue puts the
 * email, the password and the current user's auth cookie into the body, so the password stays out
 * of the URL. paras reads the code string from the reply.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Binds the SNS-logged-in user to a site account: mParam = email, password. paras gives the
 * reply's code ("A00000" = bound), or null.
 */
public class IfaceBindIqiyiUser extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_BIND_IQIYI_USER;
	}

	@Override
	protected boolean isGet() {
		return false;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		if (StringUtils.isEmptyArray(mParam, 2)) {
			return null;
		}
		return URLConstants.getIFACE_PASSPORT_URI() + URLConstants.IFACE_BIND_IQIYI_USER;
	}

	/**
	 * mParam[0] and mParam[1] are read without a check here; the isEmptyArray test in getUrl is
	 * what keeps the count in range.
	 */
	@Override
	protected List<? extends NameValuePair> getNameValue(Context mContext, Object... mParam) {
		return getCommonNameValue(mContext, "email", mParam[0], "passwd", mParam[1], "authcookie",
				QYVedioLib.getUserInfo().getAuth());
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		try {
			// A reply that is not a String, or JSON that fails to parse, gives null; a missing
			// code falls back to the null default.
			return obj instanceof String ? readString(new JSONObject((String) obj), "code", null) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
