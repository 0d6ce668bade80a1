/*
 * Resolves resource ids from names against the fixed PACKAGE_NAME through a cached Resources
 * object. init sets the cache, and a lookup fills it from QYVedioLib.s_globalContext when init was
 * not called. Each typed getter passes its resource type to getResourceId.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.content.res.Resources;

import org.velreren.android.corejar.QYVedioLib;

/**
 * Looks resource ids up by name at run time in the app package. A name that doesn't exist gives 0.
 */
public class ResourcesTool {

	public static final String PACKAGE_NAME = "com.velreren.video.cartoon";

	/**
	 * Filled by init or by the first lookup; it stays null while no context is at hand, so later
	 * lookups retry.
	 */
	private static Resources mResources;

	public static void init(Context context) {
		if (context != null) {
			mResources = context.getResources();
		}
	}

	private static int getResourceId(String name, String type) {
		if (mResources == null) {
			init(QYVedioLib.s_globalContext);
		}
		if (mResources == null || StringUtils.isEmpty(name)) {
			return 0;
		}
		return mResources.getIdentifier(name, type, PACKAGE_NAME);
	}

	public static int getResourceIdForString(String name) {
		return getResourceId(name, "string");
	}

	public static int getResourceIdForID(String name) {
		return getResourceId(name, "id");
	}

	public static int getResourceIdForDrawable(String name) {
		return getResourceId(name, "drawable");
	}

	public static int getResourceIdForLayout(String name) {
		return getResourceId(name, "layout");
	}

	public static int getResourceIdForStyle(String name) {
		return getResourceId(name, "style");
	}

	public static int getResourceIdForColor(String name) {
		return getResourceId(name, "color");
	}
}
