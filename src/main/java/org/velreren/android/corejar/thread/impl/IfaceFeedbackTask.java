/*
 * Posts feedback to a URL that holds only the phone key. The body pairs each name in FIELDS with
 * the mParam value at the same index. paras gives true only when readRespCode gives 0.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;

/**
 * Posts a user's feedback: mParam = contact email, phone, content, qq, feedback type, channel,
 * user agent. paras tells whether the server took it.
 */
public class IfaceFeedbackTask extends BaseIfaceDataTask {
	/**
	 * Order matters: position i here names mParam[i].
	 */
	private static final String[] FIELDS = { "email", "phone", "content", "qq", "fb_type", "channel", "ua_info" };

	@Override
	protected int getMethod() {
		return METHOD_FEEDBACK;
	}

	@Override
	protected boolean isGet() {
		return false;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		return URLConstants.getIFACE_URI() + URLConstants.IFACE_SERVLET_FEEDBACK + "?key=" + QYVedioLib.param_mkey_phone;
	}

	@Override
	protected List<? extends NameValuePair> getNameValue(Context mContext, Object... mParam) {
		Object[] nameValues = new Object[FIELDS.length * 2];
		for (int i = 0; i < FIELDS.length; i++) {
			nameValues[2 * i] = FIELDS[i];
			// getUrl has no length check, so a short mParam is handled here: missing trailing
			// values become null. With three params, qq, fb_type, channel and ua_info go out as
			// null among the 14 slots.
			nameValues[2 * i + 1] = i < mParam.length ? mParam[i] : null;
		}
		return getCommonNameValue(mContext, nameValues);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		return readRespCode(obj) == 0;
	}
}
