/*
 * Sends a share message to the sharemsg endpoint as a POST and reads the reply into a
 * ShareMessage. getUrl puts device, session and login cookie fields in the query string, and
 * getNameValue builds the form body from the call arguments. Those arguments are: obj[0..3]
 * strings, obj[4] a Boolean, and optional strings at obj[5..11] for per-platform tokens and user
 * ids. paras keeps the header's respcode and reason and one int per platform from the result
 * object, leaving the meaning of the codes to the caller.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.ShareMessage;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceShareMsgTask extends BaseIfaceDataTask {


	@Override
	protected int getMethod() {
		return 4131;
	}

	@Override
	protected boolean ifLoadMarkor() {
		return true;
	}

	@Override
	protected String getUrl(Context mContext, Object... obj) {
		// Requires a logged-in user, because getLoginResponse() is dereferenced without a null
		// check when ck is appended; with no login response, building the URL throws
		// NullPointerException.
		String requestUrl = new StringBuffer(URLConstants.getIFACE_URI())
				.append("sharemsg").append("?")
				.append("key").append("=").append(QYVedioLib.param_mkey_phone)
				.append("&").append("did").append("=").append(getDID())
				.append("&").append("version").append("=")
				.append(QYVedioLib.getClientVersion(mContext))
				.append("&")
				.append("id")
				.append("=")
				.append(StringUtils.encoding(Utility.getIMEI(mContext)))
				.append("&").append("ua").append("=")
        		.append(StringUtils.encoding(Utility.getMobileModel())).append("&").append("type=json")
        		.append("&").append("share_type=1")
        		.append("&")
		        .append("udid").append("=").append(QYVedioLib.getOpenUDID())
		        .append("&")
		        .append("openudid").append("=").append(QYVedioLib.getOpenUDID())
		        .append("&")
		        .append("uniqid").append("=").append(Utility.getMacAddress(mContext))
		        .append("&")
		        .append("ck").append("=").append(QYVedioLib.getUserInfo().getLoginResponse().cookie_qencry)
				.toString();
		// the login cookie is masked in the log
		DebugLog.log("IfaceShareMsgTask","IfaceShareMsgTask","requestUrl = " + requestUrl.replaceAll("ck=[^&]*", "ck=***"));
		return requestUrl;
	}

	@Override
	protected boolean isGet() {
		// false sends the request as a POST, so the pairs from getNameValue form the body while
		// the query string carries only the fixed fields.
		return false;
	}

	@Override
	protected List<? extends NameValuePair> getNameValue(Context mContext,
			Object... obj) {
		List<NameValuePair> mNameValueList = new ArrayList<NameValuePair>();
		// obj[0] through obj[4] are read unconditionally, so every call needs at least five
		// arguments. The first four must be Strings or null, or the casts throw.
		mNameValueList.add(new BasicNameValuePair("msg", (String)obj[0]));
		mNameValueList.add(new BasicNameValuePair("tv_id", (String)obj[1]));
		mNameValueList.add(new BasicNameValuePair("localuid", (String)obj[2]));
		mNameValueList.add(new BasicNameValuePair("atteuid", (String)obj[3]));
		

		// obj[4] must be a non-null Boolean, since unboxing null throws. true sends isattention=1,
		// false sends 0.
		if(((Boolean)obj[4]))
			mNameValueList.add(new BasicNameValuePair("isattention", "1"));
		else
			mNameValueList.add(new BasicNameValuePair("isattention", "0"));
		
		// token values are not written to the log
		if(!StringUtils.isEmptyArray(obj, 6)){
			// Each optional field at index k is guarded by isEmptyArray(obj, k + 1), so its
			// presence depends on that check for index k alone. Each field is decided separately,
			// not stopped at the first gap.
			mNameValueList.add(new BasicNameValuePair("sinatoken", (String)obj[5]));
			DebugLog.log("IfaceShareMsgTask","sinatoken set");
		}
		if(!StringUtils.isEmptyArray(obj, 7)){
			mNameValueList.add(new BasicNameValuePair("qweibotk", (String)obj[6]));
			DebugLog.log("IfaceShareMsgTask","qweibotk set");
		}

		if(!StringUtils.isEmptyArray(obj, 8)){
			mNameValueList.add(new BasicNameValuePair("qzonetk", (String)obj[7]));
			DebugLog.log("IfaceShareMsgTask","qzonetk set");
		}

		if(!StringUtils.isEmptyArray(obj, 9)){
			mNameValueList.add(new BasicNameValuePair("renrentk", (String)obj[8]));
			DebugLog.log("IfaceShareMsgTask","renrentk set");
		}
		
		if(!StringUtils.isEmptyArray(obj, 10)){
			// From here the optional fields are user ids rather than tokens, and their values are
			// logged.
			mNameValueList.add(new BasicNameValuePair("wouid", (String)obj[9]));
			DebugLog.log("IfaceShareMsgTask","wouid " + (String)obj[9]);
		}

		if(!StringUtils.isEmptyArray(obj, 11)){
			mNameValueList.add(new BasicNameValuePair("qouid", (String)obj[10]));
			DebugLog.log("IfaceShareMsgTask","qouid " + (String)obj[10]);
		}
		
		if(!StringUtils.isEmptyArray(obj, 12)){
			mNameValueList.add(new BasicNameValuePair("rouid", (String)obj[11]));
			DebugLog.log("IfaceShareMsgTask","rouid " + (String)obj[11]);
		}
		
		DebugLog.log("IfaceShareMsgTask","msg="+(String)obj[0]+" tv_id"+(String)obj[1]+" localuid="+(String)obj[2]
		             +" atteuid="+(String)obj[3]);
		
		
		
		return mNameValueList;
	}
	
	@Override
	public Object paras(Context mContext, Object obj) {
		String result = null;
		JSONObject resObj = null;
		JSONObject responseObj = null;
		JSONObject headerObj = null;
		JSONObject resultObj = null;
		ShareMessage sm;
		// Null or Integer input returns null. Any other non-String input fails the cast before the
		// try and throws.
		if (obj != null && (!(obj instanceof Integer))) {
			result = (String) obj;
			DebugLog.log("IfaceShareMsgTask","IfaceShareMsgTask","result = " + result);
			try {

				resObj = new JSONObject(result);

				responseObj = readObj(resObj, "response");

				headerObj = readObj(responseObj, "header");

				sm = new ShareMessage();
				// respcode and reason are stored whatever their values; unlike the search tasks,
				// no status code is rejected here.
				sm.respcode = readInt(headerObj, "respcode");
				sm.reason = readString(headerObj, "reason");
				resultObj = readObj(responseObj, "result");
				// Without a result object the header values read above are dropped and null is
				// returned.
				if (resultObj == null) {
					return null;
				} else {
					// result
					sm.sina = readIntForceDefaultValue(resultObj,"sina",-1);
					sm.renren = readIntForceDefaultValue(resultObj,"renren",-1);
					sm.qzone = readIntForceDefaultValue(resultObj,"qzone",-1);
					sm.qweibo = readIntForceDefaultValue(resultObj,"qweibo",-1);
	
	
					return sm;
				}
			} catch (Exception e) {
				// A JSON parse or read failure is printed and falls through to return null.
				e.printStackTrace();
			}
		}
		return null;
	}

}
