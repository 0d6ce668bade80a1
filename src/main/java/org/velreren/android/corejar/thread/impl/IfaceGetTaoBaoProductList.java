package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.common.URLConstants;

/**
 * The packages sold through the vip shop for the client's product id; same answer as
 * IfaceGetPaidProductList.
 */
public class IfaceGetTaoBaoProductList extends IfaceGetPaidProductList {

	@Override
	protected int getMethod() {
		return METHOD_GET_TAOBAO_PRODUCT;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		return getUrlWithParams(mContext, URLConstants.getALIPAY_PRODUCTS_HOST(), "pid",
				URLConstants.getALIPAY_PRODUCTS_PID());
	}
}
