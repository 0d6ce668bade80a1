package org.velreren.android.commonphonepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view that holds a category grid together with its header.
 */
public class QYScrollView extends ScrollView {

	public QYScrollView(Context context) {
		super(context);
	}

	public QYScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QYScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
