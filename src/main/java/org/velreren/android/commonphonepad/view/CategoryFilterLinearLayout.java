/*
 * A layout that builds one horizontally scrolling filter row for each sub-list of a chosen
 * category and reports the combined selection on every click. init finds the category entry in
 * ViewObjectFactory.getCategoryInfo by id, inflates one HorizontalListView per sub-list, each
 * backed by a CategoryFilterAdapter, and then applies preselected ids parsed from the Category's
 * mLeafCategories. The inner adapters read the outer mFilterAdapterArr, so a click in one row
 * gathers, and may reset, the selection of every row before OnItemClick gets one selected item per
 * row. luancher slides the layout in or out.
 */
package org.velreren.android.commonphonepad.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian._C;

import java.util.List;

import org.velreren.android.commonphonepad.adapter.AbstractHoriBaseAdapter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;

public class CategoryFilterLinearLayout extends LinearLayout {
    protected final String TAG = getClass().getSimpleName();
    /**
     * These three sizes are static: they are measured from drawables on the first construction and
     * shared by every instance.
     */
    protected static int mFilterItemDefaultWidth;
    protected static int mFilterItemDefaultHeight;
    protected static int mItemDefaultHeight;
    protected static final int ANIM_DURATION = 500;
    protected static Animation mAnimation;
    protected OnItemClick mOnItemClick;
    /**
     * One adapter per filter row in display order; onItemClick treats the last row specially.
     */
    protected CategoryFilterAdapter[] mFilterAdapterArr;
    protected int mClmSize;
    protected List<_C> mCObjList;
    protected Activity mActivity;
    protected Category mCategory;
    public CategoryFilterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero means not yet measured, so later instances skip decoding the drawables.
        if (mItemDefaultHeight == 0) {
            mItemDefaultHeight = UIUtils.resource2Bitmap(context,
                    R.drawable.phone_category_filter).getHeight();
        }
        if (mFilterItemDefaultWidth == 0 || mFilterItemDefaultHeight == 0) {
            mFilterItemDefaultWidth = UIUtils.resource2Bitmap(context, R.drawable.phone_category_sort).getWidth();
            mFilterItemDefaultHeight = UIUtils.resource2Bitmap(context, R.drawable.phone_category_sort).getHeight();
        }
    }

    public void setOnItemClick(OnItemClick itemClick) {
        this.mOnItemClick = itemClick;
    }

    /**
     * Slides down into place from 200 px above when showing, or up by 200 px when hiding.
     * Visibility switches right after the animation starts.
     */
    public void luancher(boolean ifLuanch) {
        AnimationSet mAnimationSet = new AnimationSet(true);

        TranslateAnimation mTranslateAnimation = null;
        if (ifLuanch) {
            mTranslateAnimation = new TranslateAnimation(0, 0, -200, 0);

        }else {
            mTranslateAnimation = new TranslateAnimation(0, 0, 0, -200);
        }

        mTranslateAnimation.setFillBefore(true);
        mTranslateAnimation.setDuration(ANIM_DURATION);
        mAnimationSet.addAnimation(mTranslateAnimation);

        startAnimation(mAnimationSet);

        setVisibility(ifLuanch ? VISIBLE : GONE);
    }


    /**
     * Returns -1 when an argument is null, the category info is empty, or the matched entry has no
     * sub-lists; otherwise returns the number of rows built.
     */
    public int init(Activity activity, Category c) {
        if (activity == null || c == null) {
            return -1;
        }
        mActivity = activity;
        mCategory = c;
        mCObjList = ViewObjectFactory.getCategoryInfo();
        if (StringUtils.isEmptyList(mCObjList)) {
            return -1;
        }
        _C cObj = null;
        int index = 0;
        // Linear search: an entry matches when its _id parses to c._id, and an unparsable _id
        // becomes -1.
        for (; index < mCObjList.size(); index++) {
            cObj = mCObjList.get(index);
            if (cObj != null && c._id == StringUtils.toInt(cObj._id, -1)) {
                break;
            }
        }

        if (StringUtils.isEmptyList(cObj._c)) {
            return -1;
        }

        // Removes earlier rows, so calling init again rebuilds the rows instead of adding to them.
        removeAllViews();


        mClmSize = cObj._c.size();
        mFilterAdapterArr = new CategoryFilterAdapter[mClmSize];
        for (index = 0; index < mClmSize; ++index) {
            final View convertView = UIUtils.inflateView(getContext(),
                    R.layout.phone_adapter_category_filter, null);
            final HorizontalListView mPhoneCategoryFilterListView = (HorizontalListView) convertView
                    .findViewById(R.id.phoneCategoryFilterListView);
            // Row index gets the _c list of the index-th sub-entry as its items.
            mFilterAdapterArr[index] = new CategoryFilterAdapter(activity,
                    mPhoneCategoryFilterListView, cObj._c.get(index)._c);
            mPhoneCategoryFilterListView.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, mItemDefaultHeight));
            mPhoneCategoryFilterListView.setAdapter(mFilterAdapterArr[index]);
            // Each arrow hides once the row is scrolled to its end on that side.
            mPhoneCategoryFilterListView.setOnHoriScroll(new HorizontalListView.OnHoriScroll() {
                @Override
                public void onScorll(final boolean onStart, final boolean onEnd) {
                    convertView.findViewById(R.id.phoneLeftArrow)
                            .setVisibility(onStart ? GONE : VISIBLE);
                    convertView.findViewById(R.id.phoneRightArrow)
                            .setVisibility(onEnd ? GONE : VISIBLE);
                }
            });
            // Clicks are passed to that row's own adapter.
            mPhoneCategoryFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    CategoryFilterAdapter adapter = ((CategoryFilterAdapter) parent.getAdapter());
                    adapter.onItemClick(view, position);
                }
            });
            addView(convertView);
        }
        // Runs after every adapter exists, so the pending ids are set before the rows are first
        // drawn.
        setSelectedItem(c);
        return mClmSize;
    }

    class CategoryFilterAdapter extends AbstractHoriBaseAdapter {
        protected List<_C> mCObjList;
        protected _C mSelectedCObj;
        /**
         * Pending id to preselect on first draw. 0 means none, so the row falls back to its first
         * item.
         */
        private int mSelectedItem = 0;
        /**
         * Stays true until getView makes the initial selection, so that choice happens only once
         * per adapter.
         */
        protected boolean ifInit = true;
        protected HorizontalListView mListView;

        public CategoryFilterAdapter(Activity mActivity, HorizontalListView mParent, List<_C> mCObjList) {
            super(mActivity, mParent);
            mListView = mParent;
            setData(mCObjList);
        }

        public void setSelected(int selected) {
            DebugLog.log("CategoryFilterAdapter", "setSelected selected:" + selected);
            mSelectedItem = selected;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean setData(Object ... objects) {
            if (!StringUtils.isEmptyArray(objects)) {
                mCObjList = (List<_C>) objects[0];
            }
            return false;
        }


        @Override
        public int getCount() {
            return StringUtils.isEmptyList(mCObjList) ? 0 : mCObjList.size();
        }

        @Override
        public _C getItem(int position) {
            return StringUtils.isEmptyList(mCObjList) ? null : mCObjList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = UIUtils.inflateView(mActivity,
                        R.layout.phone_adapter_filter, null);
            }

            _C cObj = getItem(position);
            if (cObj != null) {
                boolean selected = false;
                if (mSelectedCObj != null && mSelectedCObj._id == cObj._id) {
                    selected = true;
                }
                TextView mPhoneFilterText = (TextView) convertView.findViewById(R.id.phoneFilterText);
                if (mPhoneFilterText != null) {
                    mPhoneFilterText.setText(cObj._n);
                    // Measuring with 0, 0 (UNSPECIFIED) gives the text's natural width. The cell
                    // takes the larger of that and the default width, so a 90 px label with a 120
                    // px default gets 120 px.
                    mPhoneFilterText.measure(0, 0);
                    mPhoneFilterText.setLayoutParams(new LinearLayout.LayoutParams(
                            mPhoneFilterText.getMeasuredWidth() > mFilterItemDefaultWidth ?
                                    mPhoneFilterText.getMeasuredWidth() : mFilterItemDefaultWidth, mFilterItemDefaultHeight));
                    mPhoneFilterText.setSelected(selected);
                }
                convertView.setSelected(selected);
                convertView.setTag(cObj);
                // With setSelected(5), the first drawn item whose _id parses to 5 becomes selected
                // and the pending id resets to 0. An _id that does not parse reads as 0 and never
                // matches. With no pending id, position 0 is chosen.
                if (ifInit) {
                    if(mSelectedItem != 0){
                        DebugLog.log("CategoryFilterAdapter", "mSelectedItem:" + mSelectedItem);
                        DebugLog.log("CategoryFilterAdapter", "cObj._id:" + cObj._id);
                        if(mSelectedItem == StringUtils.toInt(cObj._id, 0)) {
                            DebugLog.log("CategoryFilterAdapter", "setSelected");
                            mSelectedCObj = cObj;
                            convertView.setSelected(true);
                            ifInit = false;
                            mSelectedItem = 0;
                        }
                    } else if (position == 0) {
                        mSelectedCObj = cObj;
                        convertView.setSelected(true);
                        ifInit = false;
                    }
                }
                // The prepared view is passed to the base adapter, which returns the view actually
                // used.
                convertView = super.getView(position, convertView, parent);
            }
            return convertView;
        }

        @Override
        public void onItemClick(View view, int which) {
            // Clicking the item that is already selected does nothing, and no callback fires.
            if (!view.isSelected()) {
                mSelectedCObj = (_C) view.getTag();
                if (mSelectedCObj != null) {
                    mListView.setSelection(which);
                }
                // One slot per row, filled in row order.
                _C[] cSelectedObjArr = new _C[mFilterAdapterArr.length];
                int i = 0;
                // Applies when the last row's selection, already updated if this click was in that
                // row, has an _id starting with S in either case. If the clicked item's _id also
                // starts with S, every other row resets to its first item. Otherwise the last row
                // resets to its first item. Example: three rows, last row on "s2", click on "12"
                // in row 0: rows 0 and 1 are kept and row 2 goes back to item 0.
                if (mFilterAdapterArr[mFilterAdapterArr.length - 1].mSelectedCObj != null
                        && mFilterAdapterArr[mFilterAdapterArr.length - 1].mSelectedCObj._id.toUpperCase()
                        .startsWith("S")) {
                    if (mSelectedCObj._id.toUpperCase().startsWith("S")) {
                    	for (int j = 0; j < mFilterAdapterArr.length - 1; ++j) {
                            CategoryFilterAdapter mAdapter = mFilterAdapterArr[j];
                            mAdapter.mListView.setSelection(0);
                            mAdapter.mSelectedCObj = mAdapter.getItem(0);
                            cSelectedObjArr[i++] = mAdapter.mSelectedCObj;
                        }
                        cSelectedObjArr[i++] = mFilterAdapterArr[mFilterAdapterArr.length - 1].mSelectedCObj;
                    }else {
                    	for (int j = 0; j < mFilterAdapterArr.length - 1; ++j) {
                            CategoryFilterAdapter mAdapter = mFilterAdapterArr[j];
                            cSelectedObjArr[i++] = mAdapter.mSelectedCObj;
                        }
                    	mFilterAdapterArr[mFilterAdapterArr.length - 1].mListView.setSelection(0);
                    	mFilterAdapterArr[mFilterAdapterArr.length - 1].mSelectedCObj = mFilterAdapterArr[mFilterAdapterArr.length - 1].getItem(0);
                        cSelectedObjArr[i++] = mFilterAdapterArr[mFilterAdapterArr.length - 1].mSelectedCObj;
                    }
                }else {
                	// Without that rule, every row's current selection is passed unchanged.
                	for (CategoryFilterAdapter mAdapter : mFilterAdapterArr) {
                        cSelectedObjArr[i++] = mAdapter.mSelectedCObj;
                    }
                }

                // The listener is optional; without one the selection change still stands but
                // nobody is told.
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(cSelectedObjArr);
                }

            }
        }

    }

    public interface OnItemClick {
        public void onItemClick(_C[] cSelectedObj);
    }

    /**
     * mLeafCategories is comma-separated, and its i-th value goes to row i; extra values or extra
     * rows are ignored. For "3,x,7", row 0 waits for id 3, row 1 gets 0 and so uses its first
     * item, and row 2 waits for id 7.
     */
    public void setSelectedItem(Category c) {
        if (c == null || StringUtils.isEmpty(c.mLeafCategories)) {
            DebugLog.log(TAG, "setSelectedItem c null error");
            return;
        }

        DebugLog.log(TAG, "setSelectedItem c :" + c);

        String[] temp = c.mLeafCategories.split(",");
        if (StringUtils.isEmptyArray(temp)) {
            DebugLog.log(TAG, "setSelectedItem temp is empty");
            return;
        }

        for (int i = 0; i < mFilterAdapterArr.length && i < temp.length; i++) {
            CategoryFilterAdapter adapter = mFilterAdapterArr[i];
            adapter.setSelected(StringUtils.toInt(temp[i], 0));
        }
    }

    /**
     * Empties the category list that init read from ViewObjectFactory.
     */
    public void release() {
        mCObjList.clear();
    }
}
