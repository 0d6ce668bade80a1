package org.velreren.android.corejar.model;

/**
 * A bound third-party account: its access token and its user id there.
 */
public class SNSBindInfo {
	private String mAtoken;
	private String mOuid;

	public SNSBindInfo(String atoken, String ouid) {
		mAtoken = atoken;
		mOuid = ouid;
	}

	public String getAtoken() {
		return mAtoken;
	}

	public String getOuid() {
		return mOuid;
	}
}
