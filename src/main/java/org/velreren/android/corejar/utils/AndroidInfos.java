/*
 * Reads CPU facts from Linux pseudo-files. The features line of /proc/cpuinfo is read once and
 * cached, and it backs the NEON and VFP checks; the clock is read fresh on every call.
 */
package org.velreren.android.corejar.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * CPU facts read from /proc and sysfs.
 */
public class AndroidInfos {

	private static String mFeatures;

	private static String features() {
		if (mFeatures == null) {
			// Set to an empty string before reading, so a failed or featureless read is cached too
			// and the file is not opened again.
			mFeatures = "";
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.toLowerCase(Locale.US).startsWith("features")) {
						mFeatures = line.toLowerCase(Locale.US);
						break;
					}
				}
			} catch (Exception e) {
			} finally {
				try {
					if (reader != null)
						reader.close();
				} catch (Exception e) {
				}
			}
		}
		return mFeatures;
	}

	public static boolean ifSupprotNeon() {
		// asimd is the name arm64 kernels use for NEON.
		return features().contains("neon") || features().contains("asimd");
	}

	public static boolean ifSupprotVfp() {
		// The leading space keeps " fp" from matching inside "vfp", so it only hits a separate fp
		// flag.
		return features().contains("vfp") || features().contains(" fp");
	}

	/**
	 * The highest CPU clock in kHz as text, or null when it can't be read.
	 */
	public static String getCPUClock() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			String line = reader.readLine();
			return line == null ? null : line.trim();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
			}
		}
	}
}
