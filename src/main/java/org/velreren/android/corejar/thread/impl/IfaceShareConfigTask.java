package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.SNSBindInfo;
import org.velreren.android.corejar.model.ShareConfig;

/**
 * Share settings of the logged-in user: the default text and the account to follow. The SNS
 * accounts the reply lists as bound (bind source, token, account id there) become the user's
 * bind map, which the share screen offers.
 */
public class IfaceShareConfigTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_SHARE_CONFIG;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		return getUrlWithParams(mContext, URLConstants.getIFACE_URI() + URLConstants.IFACE_SERVLET_SHARE_CONGIG,
				"ck", QYVedioLib.getUserInfo().getAuth());
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		if (readRespCode(obj) != 0) {
			return null;
		}
		try {
			JSONObject resultObj = readObj(readObj(new JSONObject((String) obj), "response"), "result");
			if (resultObj == null) {
				return null;
			}
			ShareConfig config = new ShareConfig();
			config.defmsg = readString(resultObj, "defmsg");
			config.uid = readString(resultObj, "uid");
			JSONArray binds = readArr(resultObj, "bind");
			if (binds != null) {
				HashMap<String, SNSBindInfo> bindMap = new HashMap<String, SNSBindInfo>();
				for (int i = 0; i < binds.length(); i++) {
					JSONObject bind = readObj(binds, i);
					bindMap.put(String.valueOf(readInt(bind, "source", -1)),
							new SNSBindInfo(readString(bind, "atoken"), readString(bind, "ouid")));
				}
				QYVedioLib.getUserInfo().mBindMap = bindMap;
			}
			return config;
		} catch (Exception e) {
			return null;
		}
	}
}
