/*
 * Uploads a playback error as a POST. The URL holds only the phone key, and the body carries the
 * current network type plus the message, tv id, album id and server address from mParam. paras
 * gives true only when readRespCode gives 0.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Posts a playback error: mParam = message (the play address, maybe with "##what,extra"), tv id,
 * album id, server address of the play url.
 */
public class IfaceExceptionLogTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_EXCEPTION_LOG;
	}

	@Override
	protected boolean isGet() {
		return false;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		// getNameValue reads mParam[0] to mParam[3] unchecked, so this length test is what keeps
		// those indexes in range.
		if (StringUtils.isEmptyArray(mParam, 4)) {
			return null;
		}
		return URLConstants.getIFACE_URI() + URLConstants.IFACE_SERVLET_UPLOADEXCEPTIONLOG + "?key="
				+ QYVedioLib.param_mkey_phone;
	}

	@Override
	protected List<? extends NameValuePair> getNameValue(Context mContext, Object... mParam) {
		// The network type is read when the body is built, not when the error happened.
		return getCommonNameValue(mContext, "network", NetWorkTypeUtils.getNetWorkType(mContext), "msg", mParam[0],
				"tvid", mParam[1], "aid", mParam[2], "addr", mParam[3]);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		return readRespCode(obj) == 0;
	}
}
