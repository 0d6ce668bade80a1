package org.velreren.android.corejar.utils;

/**
 * Base64 with the flags of android.util.Base64 (0 = DEFAULT).
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
