/*
 * Classifies the active network as none, Wi-Fi, a WAP access point recognised by its name prefix,
 * or plain net, and answers NONE for a null context, for no or an unavailable network, and for any
 * exception.
 */
package org.velreren.android.corejar.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Tells which access point the phone uses. WAP access points need the carrier proxy.
 */
public class ApnCheckor {

	public enum ApnTag {
		NONE, WIFI, NET, CMWAP, UNIWAP, CTWAP
	}

	@SuppressWarnings("deprecation")
	public static ApnTag getCurrentUsedAPNTag(Context mContext) {
		if (mContext == null) {
			return ApnTag.NONE;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) {
				return ApnTag.NONE;
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return ApnTag.WIFI;
			}
			// The access point name comes from the network's extra info, lowercased so the prefix
			// checks ignore case: "CMWAP" gives CMWAP, "3gwap" counts as UNIWAP, and any other
			// name falls through to NET.
			String apn = StringUtils.maskNull(info.getExtraInfo()).toLowerCase();
			if (apn.startsWith("ctwap")) {
				return ApnTag.CTWAP;
			}
			if (apn.startsWith("cmwap")) {
				return ApnTag.CMWAP;
			}
			if (apn.startsWith("uniwap") || apn.startsWith("3gwap")) {
				return ApnTag.UNIWAP;
			}
		} catch (Exception e) {
			return ApnTag.NONE;
		}
		return ApnTag.NET;
	}
}
