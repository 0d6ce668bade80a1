/*
 * Supplies the hot words of a horizontal list, one text item each. The word matching the screen's
 * current hot word is marked as selected. The list is held as given and read directly, so it must
 * be non-null, and setData does nothing.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import java.util.List;

import org.velreren.android.commonphonepad.adapter.AbstractHoriBaseAdapter;
import org.velreren.android.commonphonepad.view.HorizontalListView;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.ui.phone.PhoneCategoryListUI;

public class CategorySortListAdapter extends AbstractHoriBaseAdapter {
	/**
	 * Word list shared with the caller, so changes made there show on the next bind.
	 */
	protected List<String> hotWordList;
	public CategorySortListAdapter(Activity mActivity,HorizontalListView mParent,List<String> mList){
		super(mActivity,mParent);
		hotWordList=mList;
		setData();
	}

	@Override
	public boolean setData(Object... objects) {
		return false;
	}

	@Override
	public int getCount() {
		return hotWordList.size();
	}

	@Override
	public String getItem(int position) {
		return hotWordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView ==null){
			convertView= UIUtils.inflateView(mActivity, R.layout.phone_hotword_layout, null);
		}
		
		String mCategoryHotWord =getItem(position);
		TextView mChannelTitle =(TextView)convertView.findViewById(R.id.pad_hotword_text);
		if(mCategoryHotWord !=null){
			//获得初始化XML配置文件中的四个整形的padding
			int lastPaddingLeft = mChannelTitle.getPaddingLeft();
			int lastPaddingRight = mChannelTitle.getPaddingRight();
			int lastPaddingBottom = mChannelTitle.getPaddingBottom();
			int lastPaddingTop = mChannelTitle.getPaddingTop();
			// The first word gets 10 extra left padding and the last gets 10 extra right, added to
			// the view's current padding. With a single word, only the left padding is added.
			if(position == 0){
				mChannelTitle.setPadding(lastPaddingLeft + 10, lastPaddingTop, lastPaddingRight, lastPaddingBottom);
			}else if(position ==(hotWordList.size()-1)){
				mChannelTitle.setPadding(lastPaddingLeft, lastPaddingTop, lastPaddingRight + 10, lastPaddingBottom);
			}
			
			
			mChannelTitle.setText(mCategoryHotWord);
		
			// Selection uses endsWith, so a current hot word of "new anime" also selects the word
			// "anime".
			if(PhoneCategoryListUI.mCurrentHotword.endsWith(mCategoryHotWord)){
				mChannelTitle.setSelected(true);
			}else{
				mChannelTitle.setSelected(false);
			}
			// Non-null words are returned through the base class's getView; a null word returns
			// the inflated view as is.
			convertView = super.getView(position, convertView, parent);
		}
		return convertView;
	}

	@Override
	public void onItemClick(View view, int position) {
	}
}
