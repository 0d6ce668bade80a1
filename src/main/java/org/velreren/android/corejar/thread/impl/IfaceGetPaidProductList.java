package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.ProductResult;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * The products a user can buy: mParam = user id, region, client version, category id, pay
 * version, entry point.
 */
public class IfaceGetPaidProductList extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_GET_PAID_PRODUCT;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		if (StringUtils.isEmptyArray(mParam, 6)) {
			return null;
		}
		return getUrlWithParams(mContext, URLConstants.getIFACE_URI() + URLConstants.IFACE_GET_PAID_PRODUCT,
				"uid", mParam[0], "region", mParam[1], "ver", mParam[2], "cid", mParam[3], "pay_version", mParam[4],
				"from", mParam[5]);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		return readRespCode(obj) == 0 ? new ProductResult() : null;
	}
}
