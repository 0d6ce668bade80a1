/*
 * Draws a nine-patch shelf image behind the rows of a LinearLayout. The bitmap is decoded and
 * wrapped once per instance, during field initialization. dispatchDraw then paints a strip around
 * each child's bottom edge before calling the superclass, so the children are drawn on top of the
 * shelves.
 */
package org.velreren.android.commonphonepad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velreren.video.cartoon.R;

public class SpecialTopicLinearLayout extends LinearLayout {

	private Bitmap background = BitmapFactory.decodeResource(getResources(),
			R.drawable.phone_special_topic_shelf);
	private NinePatch np = new NinePatch(background,
			background.getNinePatchChunk(), null);

	public SpecialTopicLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpecialTopicLinearLayout(Context context) {
		super(context);
	}

	// draws the shelf image under every child except the last one
	protected void dispatchDraw(Canvas canvas) {
		int count = getChildCount();
		for (int index = 0; index < count - 1; index++) {
			int bottom = getChildAt(index).getBottom();
			int right = this.getRight();

			// The strip runs from 22 pixels above to 25 pixels below the child's bottom edge; for
			// example, a bottom of 100 gives top 78 and bottom 125.
			Rect rect = new Rect(0, bottom - 22, right, bottom + 25);

			np.draw(canvas, rect);
		}
		super.dispatchDraw(canvas);
	}
}
