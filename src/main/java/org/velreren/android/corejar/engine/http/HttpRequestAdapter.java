/*
 * Builds a new DefaultHttpClient on each request() from the bean's timeouts, proxy need, method
 * and headers, then keeps the response so getResponseData can hand back the entity's content
 * stream. The caller reads that stream before release shuts the connection manager down.
 */
package org.velreren.android.corejar.engine.http;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.ApnCheckor;

/**
 * Sends one HttpRequestBean and leaves the body as a stream, for downloads. request() returns 0
 * when an answer came, -21 when none did; the caller reads getResponseData() and calls release().
 */
public class HttpRequestAdapter {
	private static final String TAG = "HttpRequestAdapter";
	private HttpRequestBean mBean;
	private DefaultHttpClient mHttpClient;
	private HttpResponse mHttpResponse;

	public HttpRequestAdapter(HttpRequestBean bean) {
		mBean = bean;
	}

	@SuppressWarnings("deprecation")
	public int request() {
		try {
			mHttpClient = new DefaultHttpClient();
			// A timeout of zero or less leaves the client's default in place.
			if (mBean.mConnectionTimeout > 0) {
				HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(), mBean.mConnectionTimeout);
			}
			if (mBean.mSocketTimeout > 0) {
				HttpConnectionParams.setSoTimeout(mHttpClient.getParams(), mBean.mSocketTimeout);
			}
			// WAP access points go through the carrier proxy that the system reports.
			if (mBean.mApnTag == ApnCheckor.ApnTag.CMWAP || mBean.mApnTag == ApnCheckor.ApnTag.UNIWAP
					|| mBean.mApnTag == ApnCheckor.ApnTag.CTWAP) {
				String host = android.net.Proxy.getDefaultHost();
				int port = android.net.Proxy.getDefaultPort();
				// With no proxy host and port reported, the request goes direct even on a WAP
				// access point.
				if (host != null && port > 0) {
					mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
				}
			}
			// Any method other than POST, case ignored, is sent as GET; the bean carries no body,
			// so a POST goes out without one.
			HttpRequestBase request = "POST".equalsIgnoreCase(mBean.mMethod) ? new HttpPost(mBean.mRequestUrl)
					: new HttpGet(mBean.mRequestUrl);
			for (Map.Entry<String, String> header : mBean.mHeaders.entrySet()) {
				// addHeader adds rather than replaces, but the bean's map already holds one value
				// per name, in insertion order.
				request.addHeader(header.getKey(), header.getValue());
			}
			mHttpResponse = mHttpClient.execute(request);
			// 0 only means a response came; its status may still be an error, so callers check
			// getHttpResponse.
			return 0;
		} catch (Exception e) {
			DebugLog.log(TAG, "request failed: " + e);
			mHttpResponse = null;
			return -21;
		}
	}

	public HttpResponse getHttpResponse() {
		return mHttpResponse;
	}

	public Object getResponseData() {
		try {
			HttpEntity entity = mHttpResponse == null ? null : mHttpResponse.getEntity();
			// Null when there was no response, no body, or getContent threw.
			return entity == null ? null : entity.getContent();
		} catch (Exception e) {
			return null;
		}
	}

	public void release() {
		if (mHttpClient != null) {
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient = null;
		}
	}
}
