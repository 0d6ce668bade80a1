package org.velreren.android.video.play.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Measures the screen in landscape and sets the gesture steps: a full-height drag is about 100
 * volume messages and a full-width drag about 100 seconds of seek.
 */
public class ScreenRegionalism {

	public ScreenRegionalism(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		GestureDetectorParams.mSreenWidth = Math.max(dm.widthPixels, dm.heightPixels);
		GestureDetectorParams.mScreenHeight = Math.min(dm.widthPixels, dm.heightPixels);
		GestureDetectorParams.mVolumnUpdateByY = Math.max(1, GestureDetectorParams.mScreenHeight / 100);
		GestureDetectorParams.mSeekUpdateByX = Math.max(1, GestureDetectorParams.mSreenWidth / 100);
	}
}
