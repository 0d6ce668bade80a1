/*
 * Builds a signed payment request URL from the product, video, amount and optional trade and user
 * arguments, then turns the JSON reply into a DoPayAction. getUrl joins five buffers in order:
 * host and path, the query fields, an MD5 sign over the query-field text, the OpenUDID and the MAC
 * address. paras reads code, message and an optional data.content from the response string the
 * base task hands it.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DoPayAction;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceDoPayActionTask extends BaseIfaceDataTask {
	@Override
	protected int getMethod() {
		return 4153;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		// mParam[0] to mParam[2] are read below without further checks, so the array must pass
		// this size test; otherwise an empty URL is returned and no request is built.
		if (StringUtils.isEmptyArray(mParam, 3)) {
			return "";
		}
		
		StringBuffer url = new StringBuffer();
		StringBuffer reqUrlP1 = new StringBuffer();
		StringBuffer reqUrlP2 = new StringBuffer();
		StringBuffer reqUrlP3 = new StringBuffer();
		StringBuffer reqUrlP4 = new StringBuffer();
		StringBuffer reqUrlP5 = new StringBuffer();
		
		String aid = mParam[1].toString();//视频Id
		String amount = mParam[2].toString();//支付金额
		String cid = "PARTNER_ID_PLACEHOLDER";//合作伙伴Id
		// The trade number and P00001 are optional fourth and fifth arguments; when absent they
		// become empty strings, so their keys still appear in the query and in the signed text.
		String fc = StringUtils.isEmptyArray(mParam,4)?"":mParam[3].toString();//合作伙伴交易号
		String P00001 = StringUtils.isEmptyArray(mParam,5)?"":mParam[4].toString();
		String payType = "35";//支付方式ID
		String pid = mParam[0].toString();//产品ID
		String platForm = "PLATFORM_ID_PLACEHOLDER";//平台Id
		String version = "1.0";//接口版本号
		
		reqUrlP1.append(URLConstants.getALIPAY_HOST()).append("dopay.action").append("?");//请求地址
		reqUrlP2.append("aid").append("=").append(aid).append("&");//视频Id
		reqUrlP2.append("amount").append("=").append(amount).append("&");//支付金额
		reqUrlP2.append("cid").append("=").append(cid).append("&");//合作伙伴Id
		reqUrlP2.append("fc").append("=").append(fc).append("&");//合作伙伴交易号
		reqUrlP2.append("P00001").append("=").append(P00001).append("&");
		reqUrlP2.append("payType").append("=").append(payType).append("&");//支付方式ID
		reqUrlP2.append("pid").append("=").append(pid).append("&");//产品ID
		reqUrlP2.append("platform").append("=").append(platForm).append("&");//平台Id
		// The string appended after version belongs to reqUrlP2, so it is both hashed into sign
		// and sent as part of the URL.
		reqUrlP2.append("version").append("=").append(version).append("SIGN_SALT_PLACEHOLDER");//接口版本号，后接签名盐值
		
		// sign is the MD5 of exactly the reqUrlP2 text, so changing the order, spelling or value
		// of any field above changes it; openudid and uniqid are appended afterwards and are not
		// covered by it.
		reqUrlP3.append("&").append("sign").append("=").append(getSignParam(reqUrlP2.toString()));
		reqUrlP4.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
		reqUrlP5.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));
		
		url.append(reqUrlP1).append(reqUrlP2).append(reqUrlP3).append(reqUrlP4).append(reqUrlP5);
		
		String requestUrl = url.toString();
		DebugLog.log("IfaceDoPayActionTask", "requestUrl = " + requestUrl);
		DebugLog.log("ALipay", "requestUrl = " + requestUrl);
		return requestUrl;
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		DoPayAction mDoPayAction = null;
		// A null or Integer argument carries no response text, so null is returned.
		if (obj != null && !(obj instanceof Integer)) {
			String result = (String) obj;
			DebugLog.log("IfaceDoPayActionTask", "result = " + result);
			DebugLog.log("ALipay", "result = " + result);

			mDoPayAction = new DoPayAction();
			// Any parse Exception is swallowed, so the returned object may hold only the fields
			// read before the failure.
			try {
				JSONObject resObj = new JSONObject(result);
				mDoPayAction.setCode(readString(resObj, "code"));
				mDoPayAction.setMessage(readString(resObj, "message"));

				JSONObject dataObj = readObj(resObj, "data");
				if (dataObj != null) {
					DoPayAction.Data mData = new DoPayAction.Data();
					mData.content = readString(dataObj, "content");

					mDoPayAction.setData(mData);
				}

			} catch (Exception e) {
			} catch (Throwable localThrowable) {
				throw localThrowable;
			}
		}


		return mDoPayAction;
	}

	/**
	 * 参数MD5签名
	 */
	private String getSignParam(String paras) {
		// Empty input yields an empty sign rather than the hash of an empty string.
		String md5Sign = "";
		if (!StringUtils.isEmpty(paras)) {
			md5Sign = Utility.md5(paras);
		}
		return md5Sign;
	}

}
