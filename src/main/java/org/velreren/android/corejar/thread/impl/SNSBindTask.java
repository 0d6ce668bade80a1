package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.Hashtable;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * Finishes binding an SNS account (bind type) to the logged-in user: a GET of the url the bind
 * page ended on, with the page's cookie as a header. paras gives the reply's code ("A00000" =
 * bound, "" when the text is not JSON).
 */
public class SNSBindTask extends BaseIfaceDataTask {
	private int mBindType;
	private String mURL;
	private Hashtable<String, String> headerHashtable = new Hashtable<String, String>();

	public SNSBindTask(int bind_type, String mURL) {
		this.mBindType = bind_type;
		this.mURL = mURL;
	}

	@Override
	protected int getMethod() {
		return METHOD_SNS_BIND;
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
		if (!(mResult instanceof String)) {
			return null;
		}
		try {
			String code = readString(new JSONObject((String) mResult), "code");
			DebugLog.log(TAG, "bind type " + mBindType + ": " + code);
			return code;
		} catch (Exception e) {
			return "";
		}
	}
}
