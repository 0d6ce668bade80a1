/*
 * Stores a timestamp as text in shared preferences under KEY_INIT_LOGIN_TIME.
 */
package org.velreren.android.video.controllerlayer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;

/**
 * Keeps the time of the last finished init request.
 */
public class InitLoginAppStatUtils {

	public static final String KEY_INIT_LOGIN_TIME = "init_login_time";

	public static void initData(Date date) {
		// Skipped silently while the global context is unset, which leaves any earlier value in
		// place.
		if (QYVedioLib.s_globalContext != null) {
			// Uses the default locale and time zone, a 24-hour clock and seconds precision.
			SharedPreferencesFactory.set(QYVedioLib.s_globalContext, KEY_INIT_LOGIN_TIME,
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
		}
	}
}
