/*
 * Children are rebuilt in populate, which measure and layout both call but which does work only
 * while mDataChanged is set; the data observer, setAdapter and setSelection set that flag and
 * request a layout. onMeasure sizes each child, and onLayout places the children left to right,
 * vertically centred, and tells HoriScrollHelper the total content width. The helper receives
 * every touch, scrolls the view, and reports taps, long presses and scrolls through the overridden
 * callbacks. notifyScroll turns the scroll offset into start and end flags for the OnHoriScroll
 * listener.
 */
package org.velreren.android.commonphonepad.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import org.velreren.android.commonphonepad.view.hori.HoriScrollHelper;

/**
 * A one-row list that scrolls sideways. Every item view is built from the adapter (the lists
 * here are short); the adapter is asked again when its data changes or the selection is set.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/** told whether the row now shows its first and its last item edge */
	public interface OnHoriScroll {
		public void onScorll(boolean onStart, boolean onEnd);
	}

	private ListAdapter mAdapter;
	/**
	 * Starts true so that the first measure builds the children.
	 */
	private boolean mDataChanged = true;
	/**
	 * Used directly as a child index, which holds because populate adds one child per adapter
	 * position, in order.
	 */
	private int mSelectedPosition = INVALID_POSITION;
	private OnHoriScroll mOnHoriScroll;
	private HoriScrollHelper mScroll;

	/**
	 * Any change to the data, or its invalidation, rebuilds every item on the next layout pass.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Taps become performItemClick, so an OnItemClickListener set on this view receives them
		// with adapter positions.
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
				if (getOnItemLongClickListener() != null) {
					getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, view, position, id);
				}
			}

			@Override
			protected void onScrolled() {
				notifyScroll();
			}
		};
	}

	public void setOnHoriScroll(OnHoriScroll onHoriScroll) {
		mOnHoriScroll = onHoriScroll;
		// Called at once, so a new listener learns the current edge state without waiting for a
		// scroll.
		notifyScroll();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering the old adapter keeps its later changes from rebuilding this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts with no selection and is scrolled back to the first item.
		mSelectedPosition = INVALID_POSITION;
		mDataChanged = true;
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return mSelectedPosition >= 0 && mSelectedPosition < getChildCount() ? getChildAt(mSelectedPosition) : null;
	}

	/**
	 * Rebuilds the items, so each shows its selected state again, and brings the item into view.
	 */
	@Override
	public void setSelection(int position) {
		// The position is not range-checked; an out-of-range value makes getSelectedView return
		// null, so nothing is scrolled into view.
		mSelectedPosition = position;
		mDataChanged = true;
		requestLayout();
	}

	private void populate() {
		if (!mDataChanged) {
			return;
		}
		mDataChanged = false;
		// All old children are discarded and getView receives null as convertView, so no item view
		// is reused.
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Items without layout params get their own width and the full row height.
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		populate();
		int maxHeight = 0;
		// Children may be as tall as the row's height but no taller, unless the parent leaves the
		// height unspecified.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Only a positive fixed width is exact; WRAP_CONTENT and MATCH_PARENT are both
			// measured at natural width.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// MATCH_PARENT heights are negative, so they also take the at-most spec rather than
			// exactly the row height.
			int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
			child.measure(widthSpec, heightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// With children 80 and 120 tall, padding 10 top and bottom, and an AT_MOST 300 spec, the
		// height is 140.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		populate();
		int left = getPaddingLeft();
		int height = b - t - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Centres each child: with 100 pixels of inner height and a 60-pixel child, top is
			// paddingTop plus 20; a taller child starts at paddingTop.
			int top = getPaddingTop() + Math.max(0, (height - child.getMeasuredHeight()) / 2);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// left now holds the right edge of the last child, so the content width covers all
		// children plus both paddings.
		mScroll.setContentWidth(left + getPaddingRight());
		View selected = getSelectedView();
		if (selected != null) {
			// Brings the selected item fully into view: with width 300, scroll 0 and the item
			// spanning 350 to 450, the row scrolls to 150.
			if (selected.getLeft() < getScrollX()) {
				mScroll.scrollToX(selected.getLeft());
			} else if (selected.getRight() > getScrollX() + getWidth()) {
				mScroll.scrollToX(selected.getRight() - getWidth());
			}
		}
		mScroll.scrollToX(getScrollX());
	}

	private void notifyScroll() {
		if (mOnHoriScroll != null) {
			// onStart is true at scroll 0 or less, and onEnd at or past the helper's maximum
			// scroll.
			mOnHoriScroll.onScorll(getScrollX() <= 0, getScrollX() >= mScroll.getMaxScrollX());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The helper sees every event before the children, and returning true keeps the whole
		// gesture coming to this view even when no child consumes it.
		mScroll.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public void computeScroll() {
		// Delegated so the helper can advance any running scroll each time the view draws.
		mScroll.computeScroll();
	}
}
