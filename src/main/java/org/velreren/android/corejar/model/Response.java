package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * Reply of a hessian request: an HTTP-like code (200 = OK) and the object received.
 */
public class Response implements Serializable {
	private static final long serialVersionUID = 1L;

	private int mResponseCode;
	private Object mResponseData;

	public Response() {
	}

	public Response(int responseCode, Object responseData) {
		mResponseCode = responseCode;
		mResponseData = responseData;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public Object getResponseData() {
		return mResponseData;
	}
}
