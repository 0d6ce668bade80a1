package org.velreren.android.corejar.model;

/**
 * Reply of the pay confirmation: code A00000 with data.status 1 means paid.
 */
public class SecurePayAction {
	public static class Data {
		public int status;
	}

	private String mCode;
	private Data mData;

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		mCode = code;
	}

	public Data getData() {
		return mData;
	}

	public void setData(Data data) {
		mData = data;
	}
}
