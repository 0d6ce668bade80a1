/*
 * Runs requests through one DefaultHttpClient per instance. wrapHttpGet and wrapHttpPost escape
 * the url and pass the request to execute, which copies the headers, runs it and stores the
 * response and whatever the handler returned for the caller to read afterwards. Each call clears
 * the previous result first, and release shuts the connection manager down and drops the client.
 */
package org.velreren.android.corejar.engine.http;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * One GET or POST with the whole answer kept: getHttpResponse() for status and headers,
 * getResponseData() for what the handler read. wrapHttpGet/wrapHttpPost return 0 when the answer
 * was read, -21 when no answer came and -23 when the body could not be read.
 */
public class HttpClientWrap {
	private static final String TAG = "HttpClientWrap";
	private DefaultHttpClient mHttpClient;
	private HttpResponse mHttpResponse;
	private Object mResponseData;

	@SuppressWarnings("deprecation")
	public HttpClientWrap(Context mContext) {
		// Both timeouts start from the same interface constant; the setters can change them before
		// a request is made.
		mHttpClient = new DefaultHttpClient();
		setConnectionTimeout(IDataTask.IFACE_TIME_OUT_30);
		setSocketTimeout(IDataTask.IFACE_TIME_OUT_30);
	}

	@SuppressWarnings("deprecation")
	public void setConnectionTimeout(int timeout) {
		HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(), timeout);
	}

	@SuppressWarnings("deprecation")
	public void setSocketTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(mHttpClient.getParams(), timeout);
	}

	public int wrapHttpGet(String url, ResponseHandler<?> handler) {
		return wrapHttpGet(url, handler, null);
	}

	public int wrapHttpGet(String url, ResponseHandler<?> handler, Hashtable<String, String> headers) {
		return execute(new HttpGet(requestUrl(url)), handler, headers);
	}

	public int wrapHttpPost(String url, HttpEntity entity, ResponseHandler<?> handler) {
		return wrapHttpPost(url, entity, handler, null);
	}

	public int wrapHttpPost(String url, HttpEntity entity, ResponseHandler<?> handler, Hashtable<String, String> headers) {
		HttpPost post = new HttpPost(requestUrl(url));
		post.setEntity(entity);
		return execute(post, handler, headers);
	}

	/**
	 * The url as a request can carry it: some callers append typed text as it is (a suggest
	 * keyword with spaces), so characters a URI may not hold are escaped ("a b" gives "a%20b").
	 */
	private static String requestUrl(String url) {
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// A percent sign followed by two hex digits counts as already escaped and is kept, so
			// "%20" does not become "%2520"; a "%" without two characters after it is escaped.
			boolean escapedAlready = c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2));
			// Control characters, space, DEL, the listed punctuation and a lone "%" become %XX of
			// their character code, so "a b" gives "a%20b" and "x%zz" gives "x%25zz"; characters
			// above ASCII pass through unchanged.
			if (c <= ' ' || c == 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0 || (c == '%' && !escapedAlready)) {
				sb.append('%').append(String.format("%02X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private int execute(HttpRequestBase request, ResponseHandler<?> handler, Hashtable<String, String> headers) {
		// Cleared first so that a failed call never leaves the previous request's answer readable.
		mHttpResponse = null;
		mResponseData = null;
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				// setHeader replaces any header of the same name the request already holds.
				request.setHeader(header.getKey(), header.getValue());
			}
		}
		try {
			mHttpResponse = mHttpClient.execute(request);
		} catch (Exception e) {
			DebugLog.log(TAG, "no answer from " + request.getURI().getHost() + ": " + e);
			// -21 means no response at all (connect, timeout or protocol error), so
			// getHttpResponse stays null.
			return -21;
		}
		try {
			mResponseData = handler.handleResponse(mHttpResponse);
			return 0;
		} catch (Exception e) {
			DebugLog.log(TAG, "body not read: " + e);
			// -23 keeps the response for its status and headers, but getResponseData stays null.
			return -23;
		}
	}

	public HttpResponse getHttpResponse() {
		return mHttpResponse;
	}

	public Object getResponseData() {
		return mResponseData;
	}

	public String getHeader(HttpResponse response, String name) {
		Header header = response == null ? null : response.getFirstHeader(name);
		return header == null ? null : header.getValue();
	}

	public void release() {
		if (mHttpClient != null) {
			// The client is dropped here, so call this only once the answer has been read; the
			// instance is not meant for further requests.
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient = null;
		}
	}
}
