package org.velreren.android.video.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One icon of the expandable panel. It keeps the points its animation legs run between.
 */
public class ImageAnimationItem extends ImageView {
	private ImageCoord mStartPoint;
	private ImageCoord mNearPoint;
	private ImageCoord mFarPoint;
	private ImageCoord mEndPoint;

	public ImageAnimationItem(Context context) {
		super(context);
	}

	public ImageAnimationItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The drawable's own width, or the laid-out width when there is no drawable.
	 */
	public int getViewWidth() {
		Drawable d = getDrawable();
		return d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
	}

	public int getViewHeight() {
		Drawable d = getDrawable();
		return d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
	}

	public ImageCoord getStartPoint() {
		return mStartPoint;
	}

	public void setStartPoint(ImageCoord point) {
		mStartPoint = point;
	}

	public ImageCoord getNearPoint() {
		return mNearPoint;
	}

	public void setNearPoint(ImageCoord point) {
		mNearPoint = point;
	}

	public ImageCoord getFarPoint() {
		return mFarPoint;
	}

	public void setFarPoint(ImageCoord point) {
		mFarPoint = point;
	}

	public ImageCoord getEndPoint() {
		return mEndPoint;
	}

	public void setEndPoint(ImageCoord point) {
		mEndPoint = point;
	}
}
