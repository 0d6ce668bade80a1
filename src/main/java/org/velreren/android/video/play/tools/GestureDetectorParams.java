package org.velreren.android.video.play.tools;

/**
 * Screen size and gesture steps shared by the player, in pixels. ScreenRegionalism fills them
 * from the display once.
 */
public class GestureDetectorParams {

	public static int mSreenWidth;

	public static int mScreenHeight;

	// vertical move per volume message
	public static int mVolumnUpdateByY = 10;

	// horizontal move per second of seek
	public static int mSeekUpdateByX = 10;
}
