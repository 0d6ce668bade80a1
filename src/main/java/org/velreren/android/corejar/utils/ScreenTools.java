/*
 * Reads the screen's pixel width and height from the given context's display metrics; nothing is
 * cached.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;

public class ScreenTools {

	/**
	 * Screen width in pixels.
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
