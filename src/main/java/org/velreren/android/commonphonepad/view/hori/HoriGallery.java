/*
 * Lays out adapter views side by side with a fixed gap and scrolls them sideways through a
 * HoriScrollHelper. Data changes and setAdapter only mark the row dirty and request layout;
 * onMeasure or onLayout then call populate, which rebuilds the children once per change. After
 * each layout the content width goes to the helper, and touches and computeScroll are handed to
 * it, with taps and long presses coming back as item clicks.
 */
package org.velreren.android.commonphonepad.view.hori;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

/**
 * A row of album posters that scrolls sideways, items spaced apart. Every item view is built from
 * the adapter; the adapter is asked again when its data changes.
 */
public class HoriGallery extends HoriAdapterView<Adapter> {

	private Adapter mAdapter;
	/**
	 * Starts true so that the first measure builds the children before any change has been
	 * observed.
	 */
	private boolean mDataChanged = true;
	private int mSpacing = 0;
	private HoriScrollHelper mScroll;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// An invalidated data set is handled like a change: the children are rebuilt on the
			// next layout.
			onChanged();
		}
	};

	public HoriGallery(Context context) {
		this(context, null);
	}

	public HoriGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The helper reads the adapter through this field, and the taps and long presses it
		// reports become item clicks for the listeners set on the base class.
		mScroll = new HoriScrollHelper(this) {
			@Override
			protected Adapter getAdapter() {
				return mAdapter;
			}

			@Override
			protected void onItemTap(View view, int position, long id) {
				performItemClick(view, position, id);
			}

			@Override
			protected void onItemLongPress(View view, int position, long id) {
				performItemLongClick(view, position, id);
			}
		};
	}

	/**
	 * Pixels between two items.
	 */
	public void setSpacing(int spacing) {
		mSpacing = spacing;
		requestLayout();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mDataChanged = true;
		// Back to the start, since the old offset may not fit the new content.
		scrollTo(0, 0);
		requestLayout();
	}

	private void populate() {
		if (!mDataChanged) {
			return;
		}
		mDataChanged = false;
		// Every old child is dropped and getView is given no view to reuse, so each change builds
		// all item views anew.
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		populate();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A positive layout width or height is forced exactly; WRAP_CONTENT and MATCH_PARENT
			// are negative and measure unspecified, so the child takes its natural size.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, heightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Height is the tallest child plus vertical padding, limited by the parent's spec; width
		// comes from the parent's spec, not from the children.
		int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		populate();
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i > 0) {
				// The gap goes only between items: three items 100 wide with spacing 10 and no
				// left padding end at 320 (100+10+100+10+100).
				left += mSpacing;
			}
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// The content width includes the right padding, so 320 plus 20 gives 340; scrollToX then
		// clamps the current offset to the new bounds.
		mScroll.setContentWidth(left + getPaddingRight());
		mScroll.scrollToX(getScrollX());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mScroll.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		// Every touch reaches the gesture detector before the children see it, and the row claims
		// the whole gesture.
		return true;
	}

	@Override
	public void computeScroll() {
		mScroll.computeScroll();
	}
}
