package org.velreren.android.video.animation;

/**
 * Told which item of the icon panel was tapped.
 */
public interface ImageAnimationItemLinster {
	public void didSelectedItem(ImageAnimationItem item, int index);
}
