package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.PayFunctionResult;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Starts a phone-bill payment: mParam = user id, mobile number, product id, category id, pay
 * type, pay version, login cookie, entry point. paras gives the header's respcode and reason.
 */
public class IfacePayFunction extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_PAY_FUNCTION;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		if (StringUtils.isEmptyArray(mParam, 8)) {
			return null;
		}
		return getUrlWithParams(mContext, URLConstants.getIFACE_URI() + URLConstants.IFACE_PAY_FUNCTION,
				"uid", mParam[0], "mobile", mParam[1], "pid", mParam[2], "cid", mParam[3], "pay_type", mParam[4],
				"pay_version", mParam[5], "cookie", mParam[6], "f", mParam[7]);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		if (!(obj instanceof String)) {
			return null;
		}
		try {
			JSONObject headerObj = readObj(readObj(new JSONObject((String) obj), "response"), "header");
			if (headerObj == null) {
				return null;
			}
			PayFunctionResult result = new PayFunctionResult();
			result.setRespcode(readInt(headerObj, "respcode", -1));
			result.setReason(readString(headerObj, "reason"));
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
