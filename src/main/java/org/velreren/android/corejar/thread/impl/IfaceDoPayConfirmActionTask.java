/*
 * Confirms a payment with a GET to the pay-confirm host. It sends the pay client's answer as
 * content and the cookie as P00001, then maps the JSON reply into a SecurePayAction. The code is
 * set whenever the reply parses, while data is attached only when the reply has a data object.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.SecurePayAction;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Confirms a payment with the pay client's answer (mParam[0]) and the login cookie (mParam[1]).
 * paras gives {code, data.status}; A00000 with status 1 means paid.
 */
public class IfaceDoPayConfirmActionTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_PAY_DOPAYCONFIRMACTION;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		if (StringUtils.isEmptyArray(mParam, 2)) {
			return null;
		}
		return getUrlWithParams(mContext, URLConstants.getALIPAY_CONFIRM_HOST() + URLConstants.IFACE_SERVLET_SECUREPAYACTION,
				"content", mParam[0], "P00001", mParam[1]);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		if (!(obj instanceof String)) {
			return null;
		}
		try {
			JSONObject resObj = new JSONObject((String) obj);
			SecurePayAction action = new SecurePayAction();
			action.setCode(readString(resObj, "code"));
			JSONObject dataObj = readObj(resObj, "data");
			// A reply without data leaves the action's Data unset, so a code of A00000 alone does
			// not show a status.
			if (dataObj != null) {
				SecurePayAction.Data data = new SecurePayAction.Data();
				data.status = readInt(dataObj, "status");
				action.setData(data);
			}
			return action;
		} catch (Exception e) {
			// A reply that is not a String returns null above, and any JSON failure ends here as
			// null as well.
			return null;
		}
	}
}
