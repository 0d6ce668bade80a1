/*
 * Sends one HTTP POST per run with the type and data as a form body, discards the response, logs
 * any failure instead of throwing and releases the client it created in finally.
 */
package org.velreren.android.playercontroller.kdb;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.http.ByteArrayResponseHandler;
import org.velreren.android.corejar.engine.http.HttpClientWrap;

/**
 * Posts one statistics line (type and data as form fields) to a log url. Run by the
 * RequestController's pingback queue; the answer is not used.
 */
public class PingBackTask implements Runnable {
	private static final String TAG = "PingBackTask";
	private String mUrl;
	private int mType;
	private String mData;

	public PingBackTask(String url, int type, String data) {
		mUrl = url;
		mType = type;
		mData = data;
	}

	@Override
	public void run() {
		HttpClientWrap wrap = null;
		try {
			// UrlEncodedFormEntity below encodes both fields as UTF-8, type first, then data.
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("type", String.valueOf(mType)));
			form.add(new BasicNameValuePair("data", mData));
			wrap = new HttpClientWrap(QYVedioLib.s_globalContext);
			wrap.wrapHttpPost(mUrl, new UrlEncodedFormEntity(form, "UTF-8"), new ByteArrayResponseHandler());
		} catch (Exception e) {
			// Any exception ends here, so run returns normally and the queue running the task sees
			// no failure.
			DebugLog.log(TAG, "not sent: " + e);
		} finally {
			// wrap stays null when the constructor threw, hence the check before release.
			if (wrap != null) {
				wrap.release();
			}
		}
	}
}
