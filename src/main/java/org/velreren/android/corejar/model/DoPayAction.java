package org.velreren.android.corejar.model;

/**
 * Reply of the pay request: data.content is the order text handed to the pay client.
 */
public class DoPayAction {
	public static class Data {
		public String content;
	}

	private String mCode;
	private String mMessage;
	private Data mData;

	public void setCode(String code) {
		mCode = code;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public Data getData() {
		return mData;
	}

	public void setData(Data data) {
		mData = data;
	}
}
