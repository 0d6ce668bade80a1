package org.velreren.android.video.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holder view for the pages of the top icon panel.
 */
public class QiYiMainPagerView extends LinearLayout {

	public QiYiMainPagerView(Context context) {
		super(context);
	}

	public QiYiMainPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
