package org.velreren.android.video.view;

/**
 * Told which screen a paged view group has settled on.
 */
public interface ChangeViewListener {
	public void onChangeView(int cur);
}
