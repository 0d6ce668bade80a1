package org.velreren.android.video.animation;

/**
 * A point in the panel, in pixels.
 */
public class ImageCoord {
	public int x;
	public int y;

	public ImageCoord(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
