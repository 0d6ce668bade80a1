/*
 * Shows the albums of a special topic as cover tiles, each with a title and an optional "updated
 * to" line. setData merges the topic's album ids and album map into inherited fields, and getItem
 * resolves a position to an album through both. getView fills a cached ViewHoder and takes each
 * cover from a local cache, then a shared image cache, then a background load.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;
import hessian._A;
import hessian._S;

import java.util.ArrayList;
import java.util.HashMap;

import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.ImageDataAsyncTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;

public class SpecialTopicAdapter extends AbstractBaseAdapter {

	/**
	 * Keeps a row's child views in the row's tag, so a recycled view skips the findViewById calls.
	 */
	private class ViewHoder {
		public ImageView	avator	= null;
		public TextView		con		= null;
		public TextView		title	= null;

	}

	public SpecialTopicAdapter(Activity mActivity, ViewObject mViewObject, int cacheCapacity) {
		super(mActivity, mViewObject);
		// Creates this adapter's own bitmap cache, keyed by image key and sized by cacheCapacity.
		mImageCacheMap = new ImgCacheMap<String, Bitmap>(cacheCapacity);
	}

	@Override
	public boolean setData(Object... params) {
		if (!StringUtils.isEmptyArray(params)) {
			mViewObject = (ViewObject) params[0];
			if (mViewObject != null) {
				// Takes the albumIdList of the prefecture stored under key 0 and appends it to
				// mAlbumIdList, so repeated calls extend the list.
				pMap = ViewObjectFactory.getPrefectures(mViewObject, false);
				if (!StringUtils.isEmptyMap(pMap) && pMap.get(0) != null) {
					if (mAlbumIdList == null)
						mAlbumIdList = new ArrayList<>();

					mAlbumIdList.addAll(pMap.get(0).albumIdList);
				}

				// Replaces a null or empty map with a new one. The topic's album entries are then
				// merged in, and a later call overwrites entries with the same id.
				if (StringUtils.isEmptyMap(mAlbumArray))
					mAlbumArray = new HashMap<>();
				
				if(!StringUtils.isEmptyMap(mViewObject.albumArray)){
					mAlbumArray.putAll(mViewObject.albumArray);
				}
				
				
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		// With no ids yet, this reports 3 rows. getItem returns null for them, and getView draws
		// them as default-cover placeholders.
		return StringUtils.isEmptyList(mAlbumIdList) ? 3 : mAlbumIdList.size();
	}

	@Override
	public _A getItem(int position) {
		_A aObj = null;
		if (!StringUtils.isEmptyList(mAlbumIdList) && !StringUtils.isEmptyMap(mAlbumArray)) {
			// Turns each id into an int key, using -1 for a bad value. An entry of type _S yields
			// its _a album, any other entry is cast to _A, and a missing key gives null.
			int albumId = StringUtils.toInt(mAlbumIdList.get(position), -1);
			Object albumObj = mAlbumArray.get(albumId);
			if (albumObj instanceof _S)
				aObj = ((_S) albumObj)._a;
			else
				aObj = (_A) albumObj;
		}
		return aObj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder vh;
		if (convertView == null) {
			vh = new ViewHoder();
			convertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_special_topic, null);
			
			
			vh.avator = (ImageView) convertView.findViewById(R.id.phoneAlbumAvator);
			vh.title = (TextView) convertView.findViewById(R.id.phoneAlbumTitle);
			vh.con = (TextView) convertView.findViewById(R.id.phoneAlbumCon);
			
			convertView.setTag(vh);
		} else {
			
			vh = (ViewHoder) convertView.getTag();
		}

		_A aObj = getItem(position);

		if (aObj == null) {
			vh.avator.setImageResource(R.drawable.phone_album_default);
			vh.title.setText("");
			vh.con.setVisibility(View.GONE);
		} else {

			vh.title.setText(aObj._t);
			//当前集数小于总集数时显示更新到多少集
			if (aObj.p_s < aObj._tvs  && aObj.p_s > 0) {
				String con = mActivity.getString(R.string.album_update, aObj.p_s);
				vh.con.setText(con);
				vh.con.setGravity(Gravity.CENTER_HORIZONTAL);
				vh.con.setVisibility(View.VISIBLE);
				vh.title.setLines(1);
				vh.title.setMaxLines(1);
				vh.title.setTextSize(12);
				vh.title.setGravity(Gravity.CENTER_HORIZONTAL);
			} else {
				vh.con.setVisibility(View.GONE);
				vh.title.setSingleLine(false);
				vh.title.setLines(2);
				vh.title.setMaxLines(2);
				vh.title.setTextSize(14);
				vh.title.setGravity(Gravity.CENTER_HORIZONTAL);
			}

			// Sizes every cover to the width and height of mAlbumAvatorBitmap.
			RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(mAlbumAvatorBitmap.getWidth(),mAlbumAvatorBitmap.getHeight());
			vh.avator.setLayoutParams(result);
			vh.avator.setAdjustViewBounds(true);
			vh.avator.setScaleType(ImageView.ScaleType.FIT_XY);
			// Gives the cover the default image and tags it with its image key before the lookup.
			// A recycled view thus carries the key of its current album when the tag-checkable
			// task runs.
			vh.avator.setTag(aObj._img);
			vh.avator.setImageResource(R.drawable.phone_album_default);
			Bitmap bitmap = mImageCacheMap.get(aObj._img);
			// Looks first in the adapter's cache, then in QYVedioLib's shared cache. Only when
			// both miss does it start an ImageDataAsyncTask, with the default drawable as
			// placeholder.
			if (bitmap == null) {
				bitmap = QYVedioLib.mImageCacheManager.getCache(aObj._img);
			}

			if (bitmap != null) {
				vh.avator.setImageBitmap(bitmap);
			} else {
				ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(mActivity, null, vh.avator,mImageCacheMap);
				mImageTask.setTagCheckable(true);
				mImageTask.execute(aObj._img, R.drawable.phone_album_default);
			}
		}

		return convertView;
	}
}
