/*
 * Pages a column of full-size children by vertical swipes. onMeasure and onLayout make every child
 * exactly this view's size and stack them top to bottom, so screen n begins at scrollY n × height.
 * onInterceptTouchEvent decides when to take a gesture from the children, using the travel since
 * the finger went down and the two per-direction switches. onTouchEvent then drags scrollY with
 * the finger. On release it picks a screen by fling speed or by nearest position, and a Scroller
 * animation that computeScroll plays out frame by frame carries the view there. mCurScreen holds
 * the settled screen, and the listener hears each change.
 */
package org.velreren.android.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Screens stacked vertically, each as tall as this view; a vertical swipe moves to the screen
 * above or below. Whether a move up or down is taken from the children is switched per screen
 * through setCanInterruptMoveUpEvent/setCanInterruptMoveDownEvent.
 */
public class VerticalViewGroup extends ViewGroup {
	/**
	 * Fling threshold in pixels per second, compared with the velocity computed per 1000 ms on
	 * release.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastY;
	/**
	 * Where the finger went down; interception measures total travel from here, while mLastY
	 * tracks the per-move deltas used for dragging.
	 */
	private float mDownY;
	private boolean mIsBeingDragged = false;
	private int mCurScreen = 0;
	/**
	 * With these defaults only upward swipes, toward the next screen, are taken from the children.
	 */
	private boolean mCanInterruptMoveUp = true;
	private boolean mCanInterruptMoveDown = false;
	private ChangeViewListener mChangeViewListener;

	public VerticalViewGroup(Context context) {
		this(context, null);
	}

	public VerticalViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setChangeViewListener(ChangeViewListener listener) {
		mChangeViewListener = listener;
	}

	/** whether a finger moving up (to the next screen) is taken from the children */
	public void setCanInterruptMoveUpEvent(boolean can) {
		mCanInterruptMoveUp = can;
	}

	/** whether a finger moving down (to the previous screen) is taken from the children */
	public void setCanInterruptMoveDownEvent(boolean can) {
		mCanInterruptMoveDown = can;
	}

	/**
	 * Jumps to the screen without animation.
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = clamp(whichScreen);
		// Stops any running snap, otherwise computeScroll would keep moving scrollY toward the old
		// target after this jump.
		mScroller.forceFinished(true);
		mCurScreen = whichScreen;
		scrollTo(0, whichScreen * getHeight());
		// Listeners hear this even when the screen index did not change.
		notifyChange();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Lets the base class set this view's own size from the specs before the children are
		// sized.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(0, top, r - l, top + height);
				top += height;
			}
		}
		// Re-aligns to the current screen after a size change, e.g. a new height of 800 puts
		// screen 2 at 1600; skipped during a snap so the animation is not cut short.
		if (changed && mScroller.isFinished()) {
			scrollTo(0, mCurScreen * height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = mDownY = ev.getY();
			// A touch during a snap animation is taken at once, so the finger catches the moving
			// page.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// Negative dy is the finger going up. The gesture is taken only beyond the touch slop
			// and in an enabled direction; otherwise the children keep it.
			if (Math.abs(dy) > mTouchSlop && ((dy < 0 && mCanInterruptMoveUp) || (dy > 0 && mCanInterruptMoveDown))) {
				mIsBeingDragged = true;
				// Resets the drag origin so the first move handled by onTouchEvent does not jump
				// by the slop distance.
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture away from the children.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastY = mDownY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up by 30 px gives +30, scrolling toward later screens.
			int delta = (int) (mLastY - y);
			mLastY = y;
			// With 3 children of height 500, scrolling stays within 0..1000; with no children the
			// limit is 0.
			int max = Math.max(0, (getChildCount() - 1) * getHeight());
			int target = Math.max(0, Math.min(max, getScrollY() + delta));
			scrollTo(0, target);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give pixels per second; a positive Y velocity means the finger moved
			// down, so it leads to the previous screen.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) mVelocityTracker.getYVelocity();
			if (velocityY > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityY < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				int height = Math.max(1, getHeight());
				// Nearest screen by rounding: with height 500, scrollY 1240 gives (1240+250)/500 =
				// 2, while 740 gives 1.
				snapToScreen((getScrollY() + height / 2) / height);
			}
			// Recycled and cleared on each release, so the next gesture obtains a fresh tracker.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsBeingDragged = false;
			break;
		}
		// Always consuming keeps the whole gesture arriving here once dragging has begun.
		return true;
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = clamp(whichScreen);
		int dy = whichScreen * getHeight() - getScrollY();
		// Duration grows with distance and is capped: 300 px takes 400 ms, while 800 px takes 600
		// ms.
		mScroller.startScroll(0, getScrollY(), 0, dy, Math.min(600, Math.abs(dy) + 100));
		boolean changed = whichScreen != mCurScreen;
		mCurScreen = whichScreen;
		// Schedules a draw, which calls computeScroll and so starts the animation.
		invalidate();
		if (changed) {
			notifyChange();
		}
	}

	private int clamp(int whichScreen) {
		// Zero children yields 0, because the lower bound is applied last.
		return Math.max(0, Math.min(whichScreen, getChildCount() - 1));
	}

	private void notifyChange() {
		if (mChangeViewListener != null) {
			mChangeViewListener.onChangeView(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Requests another frame until computeScrollOffset reports that the animation has
			// finished.
			postInvalidate();
		}
	}
}
