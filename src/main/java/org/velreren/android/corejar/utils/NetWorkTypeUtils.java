/*
 * Classifies the device's current connection for request parameters. getAvailableNetWorkInfo
 * filters the system's active network, getNetworkStatus maps it to a NetworkStatus tier, and
 * getNetWorkType and isThirdGeneration read that tier. Every call asks the system afresh and
 * nothing is kept between calls.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkTypeUtils {

	public static enum NetworkStatus {
		OFF, WIFI, MOBILE_2G, MOBILE_3G, OTHER
	}

	/**
	 * The active network when it is connected or connecting, else null.
	 */
	public static NetworkInfo getAvailableNetWorkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// An active network that is unavailable, or neither connected nor connecting, counts as no
		// network, so callers see OFF rather than a stale type.
		return info != null && info.isAvailable() && info.isConnectedOrConnecting() ? info : null;
	}

	public static NetworkStatus getNetworkStatus(Context context) {
		NetworkInfo info = getAvailableNetWorkInfo(context);
		if (info == null) {
			return NetworkStatus.OFF;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NetworkStatus.WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			// Only the five listed radio subtypes count as 2G; any other mobile subtype, including
			// unknown or newer ones, falls into MOBILE_3G.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NetworkStatus.MOBILE_2G;
			default:
				return NetworkStatus.MOBILE_3G;
			}
		default:
			return NetworkStatus.OTHER;
		}
	}

	/**
	 * The network parameter sent with requests: "1" Wi-Fi, "2" 2G, "3" 3G or faster, "0" other,
	 * "" when offline.
	 */
	public static String getNetWorkType(Context context) {
		switch (getNetworkStatus(context)) {
		case WIFI:
			return "1";
		case MOBILE_2G:
			return "2";
		case MOBILE_3G:
			return "3";
		case OTHER:
			return "0";
		default:
			return "";
		}
	}

	public static boolean isThirdGeneration(Context context) {
		return getNetworkStatus(context) == NetworkStatus.MOBILE_3G;
	}
}
