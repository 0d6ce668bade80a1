package org.velreren.android.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image laid over the video frame (the watermark); the panel places it at the frame's corner.
 */
public class FrameImageView extends ImageView {

	public FrameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
