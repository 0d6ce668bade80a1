/*
 * Sends one ad pingback as a GET whose query carries the four mParam values as ad_type, slot,
 * action and login; paras gives true only when readRespCode gives 0.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Reports an ad slot event: mParam = ad type, slot location, action (1 shown, 2 clicked),
 * logged in (1/0).
 */
public class IfaceAdPingback extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_UPLOAD_AD_PINGBACKS;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		// All four indexes are read below, so a shorter mParam gives no URL.
		if (StringUtils.isEmptyArray(mParam, 4)) {
			return null;
		}
		return getUrlWithParams(mContext, URLConstants.getIFACE_URI() + URLConstants.IFACE_CHANNEL_ADPINGBACK,
				"ad_type", mParam[0], "slot", mParam[1], "action", mParam[2], "login", mParam[3]);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		return readRespCode(obj) == 0;
	}
}
