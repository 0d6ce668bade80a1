/*
 * Holds one request's settings, filled through the setters and read directly by HttpRequestAdapter
 * in the same package.
 */
package org.velreren.android.corejar.engine.http;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.corejar.engine.ApnCheckor;

/**
 * What HttpRequestAdapter sends: url, method, headers, timeouts and the access point in use.
 */
public class HttpRequestBean {
	ApnCheckor.ApnTag mApnTag;
	String mRequestUrl;
	/**
	 * GET unless set; the adapter sends POST only for that name.
	 */
	String mMethod = "GET";
	/**
	 * Insertion ordered; adding a name again replaces its value but keeps its first position.
	 */
	Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	/**
	 * Zero, the default, keeps the client's own timeout, as does the socket timeout below.
	 */
	int mConnectionTimeout;
	int mSocketTimeout;

	public void setApnTag(ApnCheckor.ApnTag apnTag) {
		mApnTag = apnTag;
	}

	public void setRequestUrl(String requestUrl) {
		mRequestUrl = requestUrl;
	}

	public void setMethod(String method) {
		mMethod = method;
	}

	public void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	public void setConnectionTimeout(int timeout) {
		mConnectionTimeout = timeout;
	}

	public void setSocketTimeout(int timeout) {
		mSocketTimeout = timeout;
	}
}
