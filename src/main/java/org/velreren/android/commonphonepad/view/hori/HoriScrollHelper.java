package org.velreren.android.commonphonepad.view.hori;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * The sideways scrolling that the one-row item views share: drags, flings, the scroll bounds and
 * which item a tap falls on. The row passes on its touch events and computeScroll, sets the content
 * width after each layout, and is told of taps and long presses on an item.
 */
public abstract class HoriScrollHelper {

	private final ViewGroup mRow;
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private int mContentWidth = 0;

	public HoriScrollHelper(ViewGroup row) {
		mRow = row;
		mScroller = new Scroller(row.getContext());
		mGestureDetector = new GestureDetector(row.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (Math.abs(distanceX) > Math.abs(distanceY) && mRow.getParent() != null) {
					// a sideways drag stays with this row rather than the scrolling page around it
					mRow.getParent().requestDisallowInterceptTouchEvent(true);
				}
				scrollToX(mRow.getScrollX() + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mScroller.fling(mRow.getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
				mRow.invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int position = getPositionAt(e.getX());
				if (position >= 0) {
					onItemTap(mRow.getChildAt(position), position, getAdapter().getItemId(position));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int position = getPositionAt(e.getX());
				if (position >= 0) {
					onItemLongPress(mRow.getChildAt(position), position, getAdapter().getItemId(position));
				}
			}
		});
	}

	/** the row's adapter, or null */
	protected abstract Adapter getAdapter();

	protected abstract void onItemTap(View view, int position, long id);

	protected abstract void onItemLongPress(View view, int position, long id);

	/** called after every scroll the row makes through this helper */
	protected void onScrolled() {
	}

	public void setContentWidth(int contentWidth) {
		mContentWidth = contentWidth;
	}

	public int getMaxScrollX() {
		return Math.max(0, mContentWidth - mRow.getWidth());
	}

	public void scrollToX(int x) {
		mRow.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), 0);
		onScrolled();
	}

	private int getPositionAt(float x) {
		int contentX = (int) x + mRow.getScrollX();
		for (int i = 0; i < mRow.getChildCount(); i++) {
			View child = mRow.getChildAt(i);
			if (contentX >= child.getLeft() && contentX < child.getRight()) {
				return getAdapter() != null && i < getAdapter().getCount() ? i : -1;
			}
		}
		return -1;
	}

	public void onTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
	}

	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollToX(mScroller.getCurrX());
			mRow.postInvalidate();
		}
	}
}
