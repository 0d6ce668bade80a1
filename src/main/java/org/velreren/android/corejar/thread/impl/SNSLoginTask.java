/*
 * Turns the raw reply of an SNS login request into a login result. The task sends to the URL given
 * at construction, with whatever headers were added beforehand, and paras parses the JSON reply
 * and returns its "code" field. On the success code it fills a LoginResponse from the reply's user
 * and cookie objects. Only when a global user exists and is not already logged in does it install
 * that response as the session and record the SNS type in preferences and on the user.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.UserInfo;

public class SNSLoginTask extends BaseIfaceDataTask {
	private int mSNStype;
	private String mURL;
	/**
	 * getRequestHeader hands out this same table, so headers must be added before the request is
	 * built; Hashtable rejects a null key or value with NullPointerException.
	 */
	private Hashtable<String, String> headerHashtable;

	public SNSLoginTask(int sns_type, String mURL) {
		this.mSNStype = sns_type;
		this.mURL = mURL;
		headerHashtable = new Hashtable<String, String>();
	}

	@Override
	protected int getMethod() {
		return 4148;

	}

	@Override
	protected String getUrl(Context mContext, Object... mArgs) {
		return mURL;
	}

	public void setRequestHeader(String key, String value) {
		headerHashtable.put(key, value);
	}

	@Override
	protected Hashtable<String, String> getRequestHeader() {
		return headerHashtable;
	}

	@Override
	public Object paras(Context mContext, Object mResult) {
		// Yields null here, which callers can tell apart from the empty string returned when
		// parsing fails before the code is read.
		if (null == mResult || mResult instanceof Integer) {
			return null;

		}
		String code="";
		try {
			DebugLog.log(TAG, (String) mResult);
			UserInfo.LoginResponse mLoginResponse=new UserInfo.LoginResponse();
			JSONObject resObj = new JSONObject((String) mResult);
			// The code is assigned before the nested objects are read, so a JSONException further
			// down still returns the real code even though no session is stored.
			code=readString(resObj, "code");
		      if  ("A00000".equals(code)){
		    	  JSONObject dataObj=readObj(resObj, "data");
		    	  JSONObject cookieObj=readObj(dataObj, "cookie_qencry");
		    	  JSONObject userObj=readObj(dataObj, "userinfo");
		    	  mLoginResponse.setUserId(readString(userObj, "uid"));
		    	  mLoginResponse.cookie_qencry =readString(cookieObj, "value") ;
		    	  mLoginResponse.uname=readString(userObj, "nickname");
		    	  JSONObject iconObj=readObj(userObj, "icon");
		    	  mLoginResponse.icon=readString(iconObj, "s");
				// If the user is already LOGIN, the parsed response is dropped and the existing
				// session, auth and SNS type stay unchanged.
				if (QYVedioLib.getUserInfo() != null
						&& QYVedioLib.getUserInfo().getUserStatus() != UserInfo.USER_STATUS.LOGIN) {
					QYVedioLib.getUserInfo().setLoginResponse(mLoginResponse);
					QYVedioLib.getUserInfo().setAuth(
							mLoginResponse.cookie_qencry);
					QYVedioLib.getUserInfo().setUserStatus(UserInfo.USER_STATUS.LOGIN);
					SharedPreferencesFactory.set(QYVedioLib.s_globalContext,
							"SNS_LOGIN_TYPE", mSNStype);
					QYVedioLib.getUserInfo().setSNSType(mSNStype);

				}
		}
		} catch (JSONException mJsonException) {
			DebugLog.log(TAG, mJsonException.getMessage());
		}
		return code;
	}

}
