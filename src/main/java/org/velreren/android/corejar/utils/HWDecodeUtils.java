package org.velreren.android.corejar.utils;

import org.velreren.android.corejar.QYVedioLib;

public class HWDecodeUtils {

	/**
	 * The TS tiers the hardware decoder plays, as in HelpFunction.getTSTypeFormat, or "-1" when
	 * hardware decoding is not supported.
	 */
	public static String getHWDecodeTypeUseNative() {
		if (!QYVedioLib.isSupportHWDecodeUseNative) {
			return String.valueOf(HelpFunction.NOT_SUPPORT_TS);
		}
		return HelpFunction.TS_180_KTS + "," + HelpFunction.TS_300KTS + "," + HelpFunction.TS_600KTS + ","
				+ HelpFunction.TS_1_1_MTS;
	}
}
