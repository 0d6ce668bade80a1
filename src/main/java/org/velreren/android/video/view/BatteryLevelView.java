package org.velreren.android.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Battery fill image drawn only up to the battery level, from the left.
 */
public class BatteryLevelView extends ImageView {

	private float mFillPercent = 1f;

	public BatteryLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param percent level from 0 to 1
	 */
	public void setFillPercent(float percent) {
		mFillPercent = Math.max(0f, Math.min(1f, percent));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(0, 0, getWidth() * mFillPercent, getHeight());
		super.onDraw(canvas);
		canvas.restore();
	}
}
