/*
 * Lists the albums of a search result through the row rendering of AlbumListingAdapter. setData
 * keeps the SearchResult and its aObjList, which getCount and getItem read, and getView hands each
 * row to the parent.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import hessian._A;

import java.util.List;
import java.util.regex.Pattern;

import org.velreren.android.corejar.model.SearchResult;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * 搜索结果列表到的适配器
 * 
 */
public class SearchResultAdapter extends AlbumListingAdapter {

	protected	SearchResult		mSearchResult;
	protected	List<_A>	aObjList;
	/**
	 * Matches a digit, a literal dot and one more digit, such as "8.5".
	 */
	protected final Pattern pattern = Pattern.compile("\\d[.]\\d{1}");
	
	public SearchResultAdapter(Activity mActivity, SearchResult mSearchResult,int cacheCapacity) {
		super(mActivity, null,cacheCapacity);
		setData(mSearchResult);
	}	 

	@Override
	public boolean setData(Object... params) {
		// A null SearchResult is stored, but aObjList keeps its previous list.
		if (!StringUtils.isEmptyArray(params)) {
			mSearchResult = (SearchResult)params[0];
			if(mSearchResult != null)
				aObjList = mSearchResult.aObjList;
		}		
		return false;
	}
	
	@Override
	public int getCount() {
		return StringUtils.isEmptyList(aObjList)?0:aObjList.size();
	}

	@Override
	public _A getItem(int position) {
		return StringUtils.isEmptyList(aObjList)?null:aObjList.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		return view;
	}
}
