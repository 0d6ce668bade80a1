/*
 * Shows albums in list rows, keyed by an ordered list of album ids and a map from numeric id to
 * album object. setData pulls the ids from one prefecture of a ViewObject and merges its album
 * map. Both steps add to what is already held, so repeated calls grow the listing. getView and
 * getView_TopListview bind the same data to two row layouts, and leave the text to base-class
 * helpers. Posters are loaded through a two-level cache with an async task as fallback. While no
 * ids are loaded, three placeholder rows are shown.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;
import hessian._A;
import hessian._S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.model.Prefecture;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.ImageDataAsyncTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;

public class AlbumListingAdapter extends AbstractBaseAdapter {
	/**
	 * Filter category passed to the text helpers, set from setData's second argument when the
	 * two-argument check passes.
	 */
	protected Category mCategory;
	/**
	 * Album ids as strings in display order; the row position indexes this list.
	 */
	protected List<String> mAlbumIdList = new ArrayList<String>();
	/**
	 * Matches a digit, a literal dot and one more digit, such as "8.5".
	 */
	protected static final Pattern pattern = Pattern.compile("\\d[.]\\d{1}");
	/**
	 * Albums keyed by numeric id. Each value is either an album or a wrapper whose _a field holds
	 * one.
	 */
	protected Map<Integer, Object> mAlbumArray = new HashMap<Integer, Object>();
	protected Map<Integer, Prefecture> pMap;

	/**
	 * 构造方法
	 * 
	 * @param mActivity
	 *            Activity
	 * @param mViewObject
	 *            ViewObject
	 * @param cacheCapacity
	 *            int
	 */
	public AlbumListingAdapter(Activity mActivity, ViewObject mViewObject, int cacheCapacity) {
		super(mActivity, mViewObject);
		// Poster cache sized by the caller, checked first in each getView.
		mImageCacheMap = new ImgCacheMap<String, Bitmap>(cacheCapacity);
		setData(mViewObject);
	}

	/**
	 * 构造方法
	 * 
	 * @param mActivity
	 *            Activity
	 * @param mViewObject
	 *            ViewObject
	 * @param mCategory
	 *            Category
	 * @param cacheCapacity
	 *            int
	 */
	public AlbumListingAdapter(Activity mActivity, ViewObject mViewObject, Category mCategory, int cacheCapacity) {
		super(mActivity, mViewObject);
		mImageCacheMap = new ImgCacheMap<String, Bitmap>(cacheCapacity);
		setData(mViewObject, mCategory);
	}

	@Override
	public boolean setData(Object... objects) {
		if (!StringUtils.isEmptyArray(objects)) {
			// 专辑ViewObject对象
			mViewObject = (ViewObject) objects[0];
			if (mViewObject != null) {
				// 专辑id的数组列表
				pMap = ViewObjectFactory.getPrefectures(mViewObject, false);
				if (!StringUtils.isEmptyMap(pMap) && pMap.get(0) != null) {
					if (mAlbumIdList == null) {
						mAlbumIdList = new ArrayList<String>();
					}
					mAlbumIdList.addAll(pMap.get(0).albumIdList);
				}
			}
		}
		if (!StringUtils.isEmptyArray(objects, 2)) {
			// 筛选对象
			mCategory = (Category) objects[1];
		}
		// 专辑ViewObject的Map缓存
		if (StringUtils.isEmptyMap(mAlbumArray)) {
			mAlbumArray = new HashMap<Integer, Object>();
		}
		if (mViewObject != null && !StringUtils.isEmptyMap(mViewObject.albumArray)) {
			mAlbumArray.putAll(mViewObject.albumArray);
		}
		return false;
	}

	@Override
	public int getCount() {
		// With no ids, three rows are reported. getItem returns null for each, so getView draws
		// three default posters.
		return StringUtils.isEmptyList(mAlbumIdList) ? 3 : mAlbumIdList.size();
	}

	@Override
	public _A getItem(int position) {
		_A album;
		if (!StringUtils.isEmptyList(mAlbumIdList) && !StringUtils.isEmptyMap(mAlbumArray)) {
			// mAlbumArray中，按照位置position来获得相对应的专辑实体
			Object obj = mAlbumArray.get(StringUtils.toInt(mAlbumIdList.get(position), -1));
			// A wrapper entry is unwrapped to its inner album; any other entry is cast directly.
			if (obj instanceof _S) {
				album = ((_S) obj)._a;
			} else {
				album = (_A) obj;
			}
		} else {
			album = null;
		}
		return album;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 专辑列表item
			convertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_album_listed, null);
		}
		_A aObj = getItem(position);
		ImageView mPhoneAlbumAvator = (ImageView) convertView.findViewById(R.id.phoneAlbumAvator);
		// 根据专辑专辑logo矩形的宽高设置itemViwe的宽高
		RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(mAlbumAvatorBitmap.getWidth(),
				mAlbumAvatorBitmap.getHeight());
		// Every poster view is sized to the default poster bitmap, and FIT_XY stretches whatever
		// image loads to fill it.
		mPhoneAlbumAvator.setPadding(1, 1, 1, 1);
		mPhoneAlbumAvator.setLayoutParams(result);
		mPhoneAlbumAvator.setAdjustViewBounds(true);
		mPhoneAlbumAvator.setScaleType(ImageView.ScaleType.FIT_XY);
		if (aObj == null) {
			// A null tag and the default image mark a placeholder row.
			mPhoneAlbumAvator.setTag(null);
			// 设置默认图
			mPhoneAlbumAvator.setImageResource(R.drawable.phone_album_default);
		} else {
			if (aObj != null) {
				ImageView phoneSearchPosterRank = (ImageView) convertView.findViewById(R.id.phoneSearchPosterRank);
				// 当前专题的首播标记
				if (aObj.isfirstshow == 1) {
					phoneSearchPosterRank.setVisibility(View.VISIBLE);
				} else {
					phoneSearchPosterRank.setVisibility(View.GONE);
				}
			}
			if (mPhoneAlbumAvator != null) {
				mPhoneAlbumAvator.setTag(aObj._img);
				// Resetting to the default first keeps a recycled row from showing the previous
				// album's poster while this one loads.
				mPhoneAlbumAvator.setImageResource(R.drawable.phone_album_default);
				Bitmap bitmap = mImageCacheMap.get(aObj._img);
				if (bitmap == null) {
					// On a miss in the adapter cache, the global image cache is tried next.
					bitmap = QYVedioLib.mImageCacheManager.getCache(aObj._img);
				}
				if (bitmap != null) {
					mPhoneAlbumAvator.setImageBitmap(bitmap);
				} else {
					// The task gets the adapter cache and has tag checking on, with this view's
					// tag set to the poster key just above.
					ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(mActivity, null, mPhoneAlbumAvator, mImageCacheMap);
					mImageTask.setTagCheckable(true);
					mImageTask.execute(aObj._img, R.drawable.phone_album_default);
				}
			}
			// 设置view文字内容
			setAlbumListedText(convertView, aObj, mCategory);
			convertView.setTag(aObj);
		}
		return convertView;
	}
	
	/**
	 * 排行榜
	 */
	public View getView_TopListview(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 专辑列表item
			convertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_album_listed_top_listview, null);
		}
		_A aObj = getItem(position);
		ImageView mPhoneAlbumAvator = (ImageView) convertView.findViewById(R.id.phoneAlbumAvator);
		// 根据专辑专辑logo矩形的宽高设置itemViwe的宽高
		RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(mAlbumAvatorBitmap.getWidth(),
				mAlbumAvatorBitmap.getHeight());
		mPhoneAlbumAvator.setPadding(1, 1, 1, 1);
		mPhoneAlbumAvator.setLayoutParams(result);
		mPhoneAlbumAvator.setAdjustViewBounds(true);
		mPhoneAlbumAvator.setScaleType(ImageView.ScaleType.FIT_XY);
		if (aObj == null) {
			mPhoneAlbumAvator.setTag(null);
			// 设置默认图
			mPhoneAlbumAvator.setImageResource(R.drawable.phone_album_default);
		} else {
			if (mPhoneAlbumAvator != null) {
				mPhoneAlbumAvator.setTag(aObj._img);
				mPhoneAlbumAvator.setImageResource(R.drawable.phone_album_default);
				Bitmap bitmap = mImageCacheMap.get(aObj._img);
				if (bitmap == null) {
					bitmap = QYVedioLib.mImageCacheManager.getCache(aObj._img);
				}
				if (bitmap != null) {
					mPhoneAlbumAvator.setImageBitmap(bitmap);
				} else {
					ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(mActivity, null, mPhoneAlbumAvator, mImageCacheMap);
					mImageTask.setTagCheckable(true);
					mImageTask.execute(aObj._img, R.drawable.phone_album_default);
				}
			}
			// 设置view文字内容
			setAlbumListedText_TopListview(convertView, aObj, mCategory);
			convertView.setTag(aObj);
		}
		return convertView;
	}
}
