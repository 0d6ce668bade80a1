package org.velreren.android.corejar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * A per-install device id kept in the "openudid_prefs" preferences under "openudid".
 */
public class OpenUDID {

	public static final String PREFS_NAME = "openudid_prefs";
	public static final String PREF_KEY = "openudid";

	public static class OpenUDID_manager {

		private static String mOpenUDID;

		public static boolean isInitialized() {
			return mOpenUDID != null;
		}

		/**
		 * Reads the stored id, or makes one from ANDROID_ID (a random one when there is none) and
		 * stores it.
		 */
		public static synchronized void sync(Context context) {
			if (context == null) {
				return;
			}
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String id = prefs.getString(PREF_KEY, null);
			if (StringUtils.isEmpty(id)) {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (StringUtils.isEmpty(id) || id.length() < 8) {
					id = UUID.randomUUID().toString().replace("-", "");
				}
				prefs.edit().putString(PREF_KEY, id).commit();
			}
			mOpenUDID = id;
		}

		public static String getOpenUDID() {
			return mOpenUDID;
		}
	}
}
