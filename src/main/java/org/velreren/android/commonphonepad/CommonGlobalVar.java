/*
 * Process-wide mutable static state that other classes read and write: the application context,
 * download service, main activity, current view object, play type and a download flag. The 6.7 and
 * 7.3 values bound a 7-inch pad size range.
 */
package org.velreren.android.commonphonepad;

import android.app.Activity;
import android.content.Context;

import com.velreren.video.cartoon.DownloadService;

import hessian.ViewObject;

public final class CommonGlobalVar {
	public static Context globalContext;
	public static DownloadService mDownloadService;
	public static Activity mMainActivity = null;
	public static ViewObject mViewObject = null;
	public final static float pad_7_inch_range_min = 6.7f;
	public final static float pad_7_inch_range_max = 7.3f;
	public static int mPlayType = 257;
	/**
	 * WXEntryActivityStart sets this in onCreate and clears it in onDestroy.
	 */
	public static Activity mWXEntryActivityStart = null;
	public static boolean downloadControlSign = true;
}
