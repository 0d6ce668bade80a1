/*
 * Fetches the buyable product list with a GET carrying six mParam values, then builds a
 * ProductResult from the products array in the reply. IfaceGetTaoBaoProductList reuses this paras
 * with its own URL, so a change to the parsing affects both.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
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
		// All six indexes are read below; a shorter mParam gives no URL.
		if (StringUtils.isEmptyArray(mParam, 6)) {
			return null;
		}
		return getUrlWithParams(mContext, URLConstants.getIFACE_URI() + URLConstants.IFACE_GET_PAID_PRODUCT,
				"uid", mParam[0], "region", mParam[1], "ver", mParam[2], "cid", mParam[3], "pay_version", mParam[4],
				"from", mParam[5]);
	}

	/**
	 * response.result.products[] {pid, name, price}; null when the reply is not a good one.
	 */
	@Override
	public Object paras(Context mContext, Object obj) {
		if (readRespCode(obj) != 0) {
			return null;
		}
		try {
			// response and result are read one inside the other. Any JSON failure lands in the
			// catch, and the whole answer becomes null.
			JSONObject resultObj = readObj(readObj(new JSONObject((String) obj), "response"), "result");
			JSONArray productArr = readArr(resultObj, "products");
			ProductResult result = new ProductResult();
			// The null test sits in the loop condition, so a reply without products still yields
			// an empty ProductResult; entries that are not objects are skipped.
			for (int i = 0; productArr != null && i < productArr.length(); i++) {
				JSONObject productObj = readObj(productArr, i);
				if (productObj != null) {
					ProductResult.Product product = new ProductResult.Product();
					product.pid = readString(productObj, "pid");
					product.name = readString(productObj, "name");
					product.price = readString(productObj, "price");
					result.products.add(product);
				}
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
