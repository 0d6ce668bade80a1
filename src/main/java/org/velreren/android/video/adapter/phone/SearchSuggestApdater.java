/*
 * Shows up to 10 search suggestions, and each suggestion's aid chooses the row form. An album
 * suggestion gets play and add icons, a local or voice hot word gets only the add icon, and a "no
 * local hot word" entry becomes a single text line. setData stores the list that getCount and
 * getItem read. getView builds each row and wires its icons to the listener set through
 * setSearchSuggestApdaterListenter.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;

import java.util.ArrayList;

import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.corejar.model.SearchSuggest;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;

/**
 * 自动提示搜索列表
 */
public class SearchSuggestApdater extends AbstractBaseAdapter {

	private SearchSuggestApdaterListenter				searchSuggestApdaterListenter		= null;
	
	/**
	 * Receives icon clicks from rows. The play icon passes the suggestion's aid and purchase
	 * value, and the add icon passes its name.
	 */
	public interface SearchSuggestApdaterListenter {
		void phoneAdapterSearchImgPlay(int follow_id, int f_vid);
		
		void phoneAdapterSearchImgAddTxt(String text);
	}

	private ArrayList<SearchSuggest>	_mSuggestStr			= null;
	
	/** 本地热词数字占位符 */
	private final int			LOCAL_HOT_IMG_ID				= -1; 
	/** 声音搜索占位符  */
	private final int			VOICE_HOT_IMG_ID				= -2; 
	/** 无本地热词占位符 */
	private final int			NO_LOCAL_HOT_IMG_ID				= -10; 
	
	/**
	 * 自动提示搜索历史记录个数
	 */
	private final int			SHOW_SEARCH_HISTORY_NUMBER	= 10;


	/**
	 * 构造函数
	 * 
	 * @param mActivity 父窗口
	 * @param mViewObject ViewObject
	 */
	public SearchSuggestApdater(Activity mActivity, ViewObject mViewObject) {
		super(mActivity, mViewObject);

	}

	public SearchSuggestApdater(Activity mActivity, ArrayList<SearchSuggest> mSuggestStr) {
		super(mActivity, null);
		setData(mSuggestStr);

	}

	public void setSearchSuggestApdaterListenter(SearchSuggestApdaterListenter searchSuggestApdaterListenter) {
		this.searchSuggestApdaterListenter = searchSuggestApdaterListenter;
	}

	@Override
	public boolean setData(Object... params) {
		if (!StringUtils.isEmptyArray(params)) {
			// Keeps a reference to the given list instead of copying it.
			_mSuggestStr = (ArrayList<SearchSuggest>) params[0];
		}
		return false;
	}

	@Override
	public int getCount() {
		// With 15 suggestions, this gives 10 rows.
		return StringUtils.isEmptyArray(_mSuggestStr) ? 0 : _mSuggestStr.size() > SHOW_SEARCH_HISTORY_NUMBER ? SHOW_SEARCH_HISTORY_NUMBER : _mSuggestStr.size();
	}

	@Override
	public SearchSuggest getItem(int position) {
		return StringUtils.isEmptyArray(_mSuggestStr) ? null : _mSuggestStr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_search_suggest, null);
		}
			
		final SearchSuggest mSuggestStr = getItem(position);

		if (!StringUtils.isEmptyArray(mSuggestStr)) {

			final String aName = mSuggestStr.getAname();
			
			final int aId = mSuggestStr.getAid();
			final int purchase= mSuggestStr.getPurchase();

			TextView mPhoneAdapterSearchText = (TextView) convertView.findViewById(R.id.phoneAdapterSearchText);
			TextView phoneAdapterSearchNoLocalSuggest = (TextView) convertView.findViewById(R.id.phoneAdapterSearchNoLocalSuggest);
			ImageView phoneAdapterSearchImgAddTxt = (ImageView) convertView.findViewById(R.id.phoneAdapterSearchImgAddTxt);
			ImageView phoneAdapterSearchImgPlay = (ImageView) convertView.findViewById(R.id.phoneAdapterSearchImgPlay);
			
			//有本地热词
			if(mPhoneAdapterSearchText != null && aId != NO_LOCAL_HOT_IMG_ID){
				phoneAdapterSearchNoLocalSuggest.setVisibility(View.GONE);
				setText(convertView, R.id.phoneAdapterSearchText, 0, aName);
				if (aId != LOCAL_HOT_IMG_ID && aId != VOICE_HOT_IMG_ID )//不是热词时，才显示图标
				{
					phoneAdapterSearchImgPlay.setVisibility(View.VISIBLE);
				}else{
					phoneAdapterSearchImgPlay.setVisibility(View.GONE);
				}
				phoneAdapterSearchImgAddTxt.setVisibility(View.VISIBLE);
			}else{
				//无本地热词
				phoneAdapterSearchNoLocalSuggest.setVisibility(View.VISIBLE);
				setText(convertView, R.id.phoneAdapterSearchNoLocalSuggest, 0, aName);
			}
		
			
			// The listener field starts null and is called without a check, so
			// setSearchSuggestApdaterListenter must be called before a row icon is clicked. Both
			// handlers capture this row's aid, purchase and name as final locals.
			phoneAdapterSearchImgPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					searchSuggestApdaterListenter.phoneAdapterSearchImgPlay(aId,purchase);

				}

			});
		
			
			phoneAdapterSearchImgAddTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					searchSuggestApdaterListenter.phoneAdapterSearchImgAddTxt(aName);
				}
			});
			
			// Tags the row view with the suggestion name.
			convertView.setTag(aName);
		}
		return convertView;
	}
}
