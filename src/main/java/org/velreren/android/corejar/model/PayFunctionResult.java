package org.velreren.android.corejar.model;

/**
 * Reply of the pay function request: respcode 0 and reason "A00000" mean it went through.
 */
public class PayFunctionResult {
	private int mRespcode;
	private String mReason;

	public int getRespcode() {
		return mRespcode;
	}

	public void setRespcode(int respcode) {
		mRespcode = respcode;
	}

	public String getReason() {
		return mReason;
	}

	public void setReason(String reason) {
		mReason = reason;
	}
}
