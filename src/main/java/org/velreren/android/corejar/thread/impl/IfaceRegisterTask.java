/*
 * Sends a registration request with an email address and a password and reads back a code and a
 * url. Because isGet returns false, the URL from getUrl carries only the key. getNameValue
 * supplies the form body: the credentials from params[0] and params[1], plus client and device
 * identifiers. paras accepts the reply only when response.header.respcode is 0 and response.result
 * is present, and then returns a Register holding result.code and result.url.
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
import org.velreren.android.corejar.model.Register;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * 注册：以 POST 方式提交邮箱和密码，返回 code 和 url
 */
public class IfaceRegisterTask extends BaseIfaceDataTask
{

	@Override
	protected int getMethod() {
		return 4104;
	}

	@Override
	protected boolean isGet() {
		return false;
	}

	@Override
	protected List<? extends NameValuePair> getNameValue(Context mContext,
			Object... params) {
		// Callers must pass at least two String arguments, email first and password second; fewer
		// arguments throw ArrayIndexOutOfBoundsException, and any other type fails the cast.
		List<NameValuePair> mNameValueList = new ArrayList<NameValuePair>();
		mNameValueList.add(new BasicNameValuePair("key", QYVedioLib.param_mkey_phone));
		mNameValueList.add(new BasicNameValuePair("version", QYVedioLib.getClientVersion(mContext)));
		mNameValueList.add(new BasicNameValuePair("email", (String) params[0]));
		mNameValueList.add(new BasicNameValuePair("passwd", (String) params[1]));
		mNameValueList.add(new BasicNameValuePair("type","json"));
		mNameValueList.add(new BasicNameValuePair("id", StringUtils.encoding(Utility.getIMEI(mContext))));
		mNameValueList.add(new BasicNameValuePair("os", Utility.getOSVersionInfo()));
		mNameValueList.add(new BasicNameValuePair("ua", StringUtils.encoding(Utility.getMobileModel())));
		mNameValueList.add(new BasicNameValuePair("udid", QYVedioLib.getOpenUDID()));
		mNameValueList.add(new BasicNameValuePair("openudid", QYVedioLib.getOpenUDID()));
		mNameValueList.add(new BasicNameValuePair("uniqid", Utility.getMacAddress(mContext)));
		return mNameValueList;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		StringBuffer uri = new StringBuffer(URLConstants.getIFACE_URI()).append("register")
			.append("?")
			.append("key").append("=").append(QYVedioLib.param_mkey_phone);
		DebugLog.log("vip_log", TAG, "url = " + uri.toString());
		return uri.toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		Register mRegister = null;
		if (obj != null) {
			if (!(obj instanceof Integer)) {
				String result = (String) obj;
				DebugLog.log("vip_log", TAG, "result = " + result);
				try {
					JSONObject resObj = new JSONObject(result);

					JSONObject responseObj = readObj(resObj,
							"response");
					// 解析 header，得到返回的信息，做后续的判断
					JSONObject headerObj = readObj(responseObj,
							"header");
					int respcode = readInt(headerObj,
							"respcode");
					if (respcode != 0) {
						return null;
					}

					// 获取 result 字段，里面会包含 code，url 数据
					JSONObject resultObj = readObj(responseObj,
							"result");
					if (resultObj == null)
						return null;

					mRegister = new Register();
					mRegister.code = readString(resultObj, "code");
					mRegister.url = readString(resultObj, "url");
				} catch (Exception e) { 
					mRegister = null;
				}
			}
		}
		return mRegister;
	}
}
