/*
 * Decides which stream bitrate tiers the device can play from its CPU clock. guessCpuClock prefers
 * a clock string from AndroidInfos and falls back to a native NEON timing that is measured until
 * it succeeds. getISPlayTS maps the clock to a tier held in the static type, and getTSTypeFormat
 * turns that tier into a comma-separated list of TS_ flags. loadLibs loads the native libraries on
 * demand, and the constructor throws if they cannot be loaded.
 */
package org.velreren.android.corejar.utils;

import android.util.Log;

import org.velreren.android.corejar.debug.DebugLog;

public class HelpFunction {

	public final static int NOT_SUPPORT_TS = -1;
	public final static int TS_180_KTS = 128;
	public final static int TS_300KTS = 4;
	public final static int TS_600KTS = 8;
	public final static int TS_1_1_MTS = 16;

	/**
	 * Only getISPlayTS sets this, and it never resets it, so a call that finds no VFP or a clock
	 * under 700000 returns the last tier found, or -1 if none was.
	 */
	private static int type = -1;
	private static final String TAG = "HelpFunction";

	public HelpFunction() throws Exception {
		Log.d(TAG, "HelpFunction load cpu detect lib ");
		boolean bLoaded = loadLibs();
		if (!bLoaded) {
			throw new Exception("Couldn't load native libs!!");
		}
	}

	private static boolean sLoaded = false;
	private static int guessCpuClock = 0;

	private static boolean loadLibs() {
		if (sLoaded)
			return true;
		boolean bLoaded = true;
		try {
			Log.d(TAG, "load cpu detect lib " + AndroidInfos.ifSupprotNeon());
			if (AndroidInfos.ifSupprotNeon()) {
				System.loadLibrary("cpudetect-v7a");
			} else {
				System.loadLibrary("cpudetect");
			}
		} catch (UnsatisfiedLinkError err) {
			bLoaded = false;
			Log.d(TAG, "Couldn't load lib: " + err.getMessage());
		}
		// Only a successful load is cached; after a load error the next call tries again.
		if (bLoaded)
			sLoaded = true;
		return sLoaded;
	}

	public static int getTSType() {
		try {
			loadLibs();
		} catch (Exception e) {
			e.printStackTrace();
		}

		getISPlayTS();

		return type;
	}

	public static boolean getISPlayTS() {
		int CPUClock = 0;
		try {
			CPUClock = guessCpuClock();
		} catch (Exception e) {

		}
		DebugLog.log(TAG, "CPUClock= " + CPUClock + " guesscpu="
				+ guessCpuClock);
		boolean bPlayTS = false;
		if (AndroidInfos.ifSupprotVfp()) {
			// Thresholds: 700000 to 1000000 gives 180, 1000001 to 1199999 gives 300, and 1200000
			// or more gives 600.
			if (CPUClock >= 700000) {
				bPlayTS = true;
				if (CPUClock > 1000000 && CPUClock < 1200000) {
					type = 300;
				} else if (CPUClock >= 1200000) {
					type = 600;
				} else {
					type = 180;
				}
			}
		}
		return bPlayTS;
	}

	public static String getTSTypeFormat() {
		int type = getTSType();
		// Tiers are cumulative: 600 yields "128,4,8", 300 yields "128,4", 180 yields "128", and
		// anything else yields "-1".
		switch (type) {
		case 180:
			return TS_180_KTS + "";
		case 300:
			return TS_180_KTS + "," + TS_300KTS;
		case 600:
			return TS_180_KTS + "," + TS_300KTS + "," + TS_600KTS;
		case NOT_SUPPORT_TS:
			return -1 + "";
		default:
			return -1 + "";

		}
	}

	public static int guessCpuClock() {
		int CPUClock = 0;
		try {
			if (guessCpuClock == 0) {
				if (AndroidInfos.ifSupprotNeon() && loadLibs()) {
					int clock = decectCpuClockNeon();
					// A measurement of 140 or less maps to 1100000 and 141 to 249 maps to 1000000;
					// 250 or more leaves the guess at 0, so it is measured again on the next call.
					if (clock <= 140) {
						guessCpuClock = 1100000;
					} else if (clock < 250) {
						if (clock > 140) {
							guessCpuClock = 1000000;
						}
					}
				}
			}
			if (AndroidInfos.getCPUClock() != null
					&& AndroidInfos.getCPUClock().length() > 1) {
				CPUClock = Integer.valueOf(AndroidInfos.getCPUClock());
				// Example: a reported 1200000 on a device guessed at 1000000 becomes 1100000, so
				// getISPlayTS picks 300 instead of 600.
				if (CPUClock > 1000000 && guessCpuClock == 1000000)// guesscpuclock的机子上获取的cpu值都是不对的
				{
					CPUClock -= 100000;
				}
			} else {
				// With no usable clock string (null, or one character or fewer) the guess is used,
				// which is 0 if no measurement has succeeded.
				CPUClock = guessCpuClock;
			}
		} catch (Exception e) {
			// A failure such as an unparsable clock string also clears the guess, forcing a fresh
			// native measurement next time.
			guessCpuClock = 0;
			CPUClock = 0;
			e.printStackTrace();
		}
		return CPUClock;
	}

	public static native int checkIsNeon();

	public static native int decectCpuClockNeon();

	public static native int decectCpuClock();

}
