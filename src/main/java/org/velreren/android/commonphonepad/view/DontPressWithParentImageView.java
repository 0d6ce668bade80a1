package org.velreren.android.commonphonepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image button inside a list row that does not look pressed when the row is pressed.
 */
public class DontPressWithParentImageView extends ImageView {

	public DontPressWithParentImageView(Context context) {
		super(context);
	}

	public DontPressWithParentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DontPressWithParentImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setPressed(boolean pressed) {
		// the row passes its pressed state down; only a press on this view itself counts
		if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
			return;
		}
		super.setPressed(pressed);
	}
}
