// Stand-in for the Alipay secure-pay client check (the Alipay client is not available here). It
// answers that the client is not installed; only a test may change that answer, through
// setClientInstalledForTest.
package org.velreren.android.video.controllerlayer.alipay;

import android.app.Activity;

public class MobileSecurePayHelper {

	private static volatile boolean sClientInstalled = false;

	public MobileSecurePayHelper(Activity activity) {
	}

	/**
	 * For tests only.
	 */
	public static void setClientInstalledForTest(boolean installed) {
		sClientInstalled = installed;
	}

	/**
	 * Whether the secure-pay client is installed.
	 */
	public boolean detectMobile_sp() {
		return sClientInstalled;
	}
}
