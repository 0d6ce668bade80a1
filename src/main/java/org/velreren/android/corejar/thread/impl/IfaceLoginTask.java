/*
 * Logs in by POSTing the account email and password as form fields, then turns the JSON reply into
 * a UserInfo.LoginResponse with VIP details attached. isGet returns false and getNameValue builds
 * the body, while the URL built by getUrl carries only the key parameter. paras returns null at
 * each failed step: text that is not JSON, a non-zero respcode, a missing result, a code other
 * than A00000, or missing data. Callers pass params[0] email, [1] passwd, [2] vip and, optionally,
 * [3] auth.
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
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceLoginTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4103;
	}

	@Override
	protected boolean isGet() {
		return false;
	}

	@Override
	protected List<? extends NameValuePair> getNameValue(Context mContext, Object... params) {
		List<NameValuePair> mNameValueList = new ArrayList<NameValuePair>();
		
		mNameValueList.add(new BasicNameValuePair("key", QYVedioLib.param_mkey_phone));
		mNameValueList.add(new BasicNameValuePair("version", QYVedioLib.getClientVersion(mContext)));
		// params[0] to params[2] are cast to String, so a non-String value throws
		// ClassCastException.
		mNameValueList.add(new BasicNameValuePair("email", (String) params[0]));
		mNameValueList.add(new BasicNameValuePair("passwd", (String) params[1]));
		mNameValueList.add(new BasicNameValuePair("vip", (String) params[2]));
		mNameValueList.add(new BasicNameValuePair("type", "json"));
		mNameValueList.add(new BasicNameValuePair("id", StringUtils.encoding(Utility.getIMEI(mContext))));
		mNameValueList.add(new BasicNameValuePair("os", Utility.getOSVersionInfo()));
		mNameValueList.add(new BasicNameValuePair("ua", StringUtils.encoding(Utility.getMobileModel())));
		// auth is sent only when StringUtils.isEmptyArray accepts four entries; otherwise the
		// field is left out entirely.
		if (!StringUtils.isEmptyArray(params, 4)){
			mNameValueList.add(new BasicNameValuePair("auth", (String) params[3]));
		}
		// The stored SNS login type is sent as text and becomes "-1" when it was never set.
		mNameValueList.add(new BasicNameValuePair("usertype", SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", -1) + ""));
		mNameValueList.add(new BasicNameValuePair("udid", QYVedioLib.getOpenUDID()));
		mNameValueList.add(new BasicNameValuePair("openudid", QYVedioLib.getOpenUDID()));
		mNameValueList.add(new BasicNameValuePair("uniqid", Utility.getMacAddress(mContext)));
		return mNameValueList;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		// key is sent both in this query string and in the form body.
		String url = new StringBuffer(URLConstants.getIFACE_URI()).append("login").append("?")
		.append("key").append("=").append(QYVedioLib.param_mkey_phone).toString();
		DebugLog.log("vip_log", TAG, "url = " + url);
		return url;
	}

	@Override
	public Object paras(Context mContext, Object o) {
		if (o != null && !(o instanceof Integer)) {
			String result = (String) o;
			// the response carries the login cookie, so only its size is logged
			DebugLog.log("vip_log", TAG, "result length = " + result.length());
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// 接口调用基础信息部分
				JSONObject responseObj = readObj(jsonObject, "response");
				JSONObject headerObj = readObj(responseObj, "header");
				int respCode = readInt(headerObj, "respcode");
				if (respCode != 0) {
					return null;
				}
				
				JSONObject resultObj = readObj(responseObj, "result");
				if (resultObj == null){
					return null;
				}
				String loginCode = readString(resultObj, "code");
				// Calling equals on the constant also treats a null code as failure.
				if (!"A00000".equals(loginCode)) {
					return null;
				}
				
				JSONObject dataObj = readObj(resultObj, "data");
				if (dataObj == null){
					return null;
				}
				
				UserInfo.LoginResponse responseBean = new UserInfo.LoginResponse();
				responseBean.setUserId(readString(dataObj, "uid"));
				responseBean.uname = readString(dataObj, "uname");
				responseBean.cookie_qencry = readString(dataObj, "cookie_qencry");
				responseBean.loginState = readString(dataObj, "login_state");
				responseBean.icon = readString(dataObj, "icon");
				
				// VIP data comes from response.vip_resp, a sibling of result, not from the login
				// data as in IfaceInitLoginAppTask. Its keys are pay_type and v_type.
				UserInfo.Vip mVip = new UserInfo.Vip();
				// vip info
				try {
					JSONObject vipObj = readObj(responseObj, "vip_resp");
					if (vipObj != null){
						mVip.code = readString(vipObj, "code");
						mVip.msg = readString(vipObj, "msg");
					}
					if(vipObj.has("data")){
						JSONObject vipDataObj = vipObj.getJSONObject("data");
						if (vipDataObj != null){
							mVip.level = readString(vipDataObj, "level");
							mVip.status = readString(vipDataObj, "status");
							mVip.pay_type = readString(vipDataObj, "pay_type");
							mVip.name = readString(vipDataObj, "name", "");
							mVip.v_type = readString(vipDataObj, "v_type");
							mVip.type = readString(vipDataObj, "type");
							mVip.deadline = readString(vipDataObj, "deadline", "");
							mVip.channel = readString(vipDataObj, "channel", "");
						}
					}
					// vip is attached only when the whole VIP block is read without an exception.
					responseBean.vip = mVip;
				} catch (Exception e) {
					e.printStackTrace();
				} 
				return responseBean;
			} catch (Exception e) {
				// Any other parsing error returns null without a log entry.
				return null;
			}
		}
		return null;
	}

}
