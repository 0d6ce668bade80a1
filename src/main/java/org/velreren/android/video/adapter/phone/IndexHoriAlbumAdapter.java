/*
 * Supplies up to six album tiles for one Prefecture. Its albumIdList gives the order, and each id,
 * as an int, is looked up in the album map, whose values are either _S objects wrapping an _A or
 * _A objects directly. With no ids, three placeholder tiles show the default image. Posters come
 * from the adapter cache, then the shared cache manager, and otherwise from an ImageDataAsyncTask.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian._A;
import hessian._S;

import java.util.Map;

import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.Prefecture;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.ImageDataAsyncTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;

public class IndexHoriAlbumAdapter extends AbstractBaseAdapter {

	private Prefecture pObj;

	/**
	 * Static, so it is shared by all instances. Zero means not yet measured, and the first setData
	 * fills it from the shadow drawable's height.
	 */
	private static int mConvertViewHeight = 0;

	private final static int MAX_DISPLAY_COUNT = 6;

	public IndexHoriAlbumAdapter(Activity mActivity, Prefecture pObj, Map<Integer, Object> mArray, int cacheCapcity) {
		super(mActivity, null);
		// The cache is created before setData so the first getView can read it.
		mImageCacheMap = new ImgCacheMap<>(cacheCapcity);
		setData(pObj, mArray);

	}

	@Override
	public boolean setData(Object... object) {
		// The prefecture and the map are read only when the array passes isEmptyArray(object, 2).
		// A null prefecture leaves the previous id list in place.
		if (!StringUtils.isEmptyArray(object, 2)) {
			this.pObj = (Prefecture) object[0];
			if (pObj != null) {
				mAlbumIdList = pObj.albumIdList;
			}
			mAlbumArray = (Map<Integer, Object>) object[1];
		}

		if (mConvertViewHeight == 0) {
			mConvertViewHeight = UIUtils.resource2Bitmap(mActivity, R.drawable.phone_index_right_shadow).getHeight();
		}

		return false;
	}

	@Override
	public int getCount() {

		// For example, ten ids give six tiles, four ids give four, and none give three
		// placeholders.
		return StringUtils.isEmptyList(mAlbumIdList) ? 3 : mAlbumIdList.size() > MAX_DISPLAY_COUNT ? MAX_DISPLAY_COUNT : mAlbumIdList.size();

	}

	@Override
	public _A getItem(int position) {
		_A aObj = null;
		if (!StringUtils.isEmptyList(mAlbumIdList) && !StringUtils.isEmptyMap(mAlbumArray)) {
			// The id is parsed with a default of -1. A key with no entry yields null, which the
			// cast passes through as a null album.
			Object _s = mAlbumArray.get(StringUtils.toInt(mAlbumIdList.get(position), -1));
			if (_s instanceof _S) {
				aObj = ((_S) _s)._a;
			} else {
				aObj = (_A) _s;
			}
		}
		return aObj;
	}

	@Override
	public long getItemId(int position) {
		// Every position returns the prefecture's id, or -1 without one.
		return pObj == null ? -1 : pObj.id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root) {
		if (convertView == null) {
			convertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_category_album, null);

		}

		if (convertView != null) {
			convertView.setPadding(0, 6, 0, 0);
		}

		final _A aObj = getItem(position);

		ImageView mPhoneAlbumFocusImg = (ImageView) convertView.findViewById(R.id.phoneAlbumAvator);
		//LayoutParams来适应尺寸
		RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(mAlbumAvatorBitmap.getWidth(), mAlbumAvatorBitmap.getHeight());
		// Tile size follows the inherited mAlbumAvatorBitmap, reapplied on each bind.
		mPhoneAlbumFocusImg.setLayoutParams(result);
		mPhoneAlbumFocusImg.setAdjustViewBounds(true);
		mPhoneAlbumFocusImg.setScaleType(ScaleType.FIT_XY);

		if (aObj == null) {
			mPhoneAlbumFocusImg.setTag(null);
			mPhoneAlbumFocusImg.setImageResource(R.drawable.phone_album_default);
		} else {
			TextView vip_text = (TextView) convertView.findViewById(R.id.phoneAlbumVip);
			if (vip_text != null) {
				if (aObj._pc == 2) {
					vip_text.setVisibility(View.VISIBLE);
				} else {
					vip_text.setVisibility(View.GONE);
				}
			}

			// Title and poster text are filled by the inherited setPosterText.
			setPosterText(convertView, aObj);

			mPhoneAlbumFocusImg.setTag(aObj._img);
			Bitmap mBitmap = mImageCacheMap.get(aObj._img);
			if (mBitmap == null) {
				mBitmap = QYVedioLib.mImageCacheManager.getCache(aObj._img);
			}

			if (mBitmap != null) {
				mPhoneAlbumFocusImg.setImageBitmap(mBitmap);
			} else {
				// The default image covers the tile while the task loads. Unlike the favourites
				// adapter, no tag check is enabled.
				mPhoneAlbumFocusImg.setImageResource(R.drawable.phone_album_default);
				ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(mActivity, null, mPhoneAlbumFocusImg, mImageCacheMap);
				mImageTask.execute(aObj._img, R.drawable.phone_album_default);
			}

			convertView.setTag(aObj);
		}
		return convertView;
	}
}
