package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Reports that a push message was shown: mParam[0] the message type (1 notice, 3 followed album),
 * mParam[1] the message id or album id.
 */
public class IfacePushMsgPingback extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_PUSH_MSG_PINGBACK;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		if (StringUtils.isEmptyArray(mParam, 2)) {
			return null;
		}
		return getUrlWithParams(mContext, URLConstants.getIFACE_URI() + URLConstants.IFACE_PUSH_MSG_PINGBACK,
				"msg_type", mParam[0], "msg_id", mParam[1]);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		return readRespCode(obj) == 0;
	}
}
