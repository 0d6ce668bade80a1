/*
 * Shows hot search keywords as plain text rows, capped at 20. The constructor passes the list to
 * setData, which copies its items into mDataStrArr, and getCount and getItem read that list.
 * getView writes the keyword into the search-suggest row layout with its icons hidden.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velreren.video.cartoon.R;

import java.util.ArrayList;

import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.corejar.model.SearchHotWord;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;

/**
 * 搜索热门列表
 */
public class SearchAdapter extends AbstractBaseAdapter {

	private ArrayList<SearchHotWord> mDataStrArr = new ArrayList<SearchHotWord>();
	/**
	 * 搜索历史记录个数
	 */
	private static final int SHOW_SEARCH_HISTORY_NUMBER = 20;
	
	
	public SearchAdapter(Activity mActivity, ArrayList<SearchHotWord> mDataStr) {
		super(mActivity, null);	
		SetHotWordImg();
		setData(mDataStr);
	}
	
	private void SetHotWordImg() {
	}

	@Override
	public boolean setData(Object... objects) {
		if (!StringUtils.isEmptyArray(objects)
				|| !(objects[0] instanceof SearchHotWord)) {
			ArrayList<SearchHotWord> tempArr = (ArrayList<SearchHotWord>)objects[0];
			for (SearchHotWord i : tempArr) {
				mDataStrArr.add(i);
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		// Caps the row count at SHOW_SEARCH_HISTORY_NUMBER: 35 keywords give 20 rows, and 7 give
		// 7.
		return StringUtils.isEmptyArray(mDataStrArr) ? 0
				: mDataStrArr.size() > SHOW_SEARCH_HISTORY_NUMBER ? SHOW_SEARCH_HISTORY_NUMBER
						: mDataStrArr.size();
	}

	@Override
	public SearchHotWord getItem(int position) {
		return StringUtils.isEmptyArray(mDataStrArr) ? null : mDataStrArr
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = UIUtils.inflateView(mActivity,
					R.layout.phone_adapter_search_suggest, null);
		}
		SearchHotWord dataStr = getItem(position);
		if (!StringUtils.isEmptyArray(dataStr)) {
			
			ImageView phoneAdapterSearchImgPlay = (ImageView) convertView
					.findViewById(R.id.phoneAdapterSearchImgPlay);
			ImageView phoneAdapterSearchImgAddTxt = (ImageView) convertView
					.findViewById(R.id.phoneAdapterSearchImgAddTxt);
			// Both icons of the shared layout are hidden, so a hot-word row shows only its text.
			phoneAdapterSearchImgPlay.setVisibility(View.INVISIBLE);
			phoneAdapterSearchImgAddTxt.setVisibility(View.INVISIBLE);
			
			setText(convertView, R.id.phoneAdapterSearchText, 0,
					dataStr.getKeyword());
			
			// The row view carries its keyword string as its tag.
			convertView.setTag(dataStr.getKeyword());
		}
		return convertView;
	}
	
	public int getHotWordImg(String categoryId) {
		return -20;
	}
}
