/*
 * Fills a list view with recommended albums taken from a ViewObject's rec_albums, one row per
 * entry, and highlights the row whose index was passed to setData. getView inflates a pad or phone
 * row layout the first time and stores its four child views in a QiyiRecommendListview.ViewHolder
 * kept as the row's tag. It then sizes the thumbnail from a default bitmap loaded once per
 * adapter, fills the image from the image cache or a background task, and writes a title and two
 * detail lines chosen by the entry's _cid. destory recycles that default bitmap, which getView
 * reads on every call.
 */
package org.velreren.android.video.play.ui.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hessian.ViewObject;
import hessian._A;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.thread.ImageDataThreadPool;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.view.QiyiRecommendListview;

public class RecommendListAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount gives 0 before setData runs; setData later swaps in the
	 * ViewObject's own list by reference rather than copying it.
	 */
	private List<_A> aList = new ArrayList<_A>();
	/**
	 * Row index to highlight; it defaults to 0, so the first row is highlighted until setData sets
	 * another value.
	 */
	private int mPosition;
	/**
	 * Decoded once when the adapter is created; only its width and height are read, to size every
	 * thumbnail.
	 */
	private Bitmap mAlbumAvatorBitmap = UIUtils.resource2Bitmap(
			QYVedioLib.s_globalContext, ResourcesTool
					.getResourceIdForDrawable("phone_album_default"));

	/**
	 * Replaces the list and the highlight index only when data holds at least one recommended
	 * album; otherwise both keep their previous values. Returns false on every path and does not
	 * call notifyDataSetChanged itself.
	 */
	public boolean setData(ViewObject data, int iPosition) {
		if (data != null && data.rec_albums != null
				&& data.rec_albums.size() >= 1) {
			aList = data.rec_albums;
			mPosition = iPosition;
		}
		return false;
	}

	@Override
	public int getCount() {
		return StringUtils.isEmptyList(aList) ? 0 : aList.size();
	}

	@Override
	public _A getItem(int position) {
		// Returns null while the list is empty; a non-empty list is indexed with no range check,
		// so position must stay below getCount().
		return StringUtils.isEmptyList(aList) ? null : aList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but for a reused row it is replaced by the one
		// cached in the row's tag.
		QiyiRecommendListview.ViewHolder holder = new QiyiRecommendListview.ViewHolder();
		_A aObj = getItem(position);
		// Only a new row inflates a layout and looks up its children; a reused row gets them back
		// from the tag set just below.
		if (convertView == null) {
			if (Constants.CLIENT_TYPE.BASE_LINE_PAD == QYVedioLib.getInstance()
					.getClientType()) {
				convertView = UIUtils
						.inflateView(
								QYVedioLib.s_globalContext,
								ResourcesTool
										.getResourceIdForLayout("pad_adapter_album_listed_recommend"),
								null);
			} else {
				convertView = UIUtils
						.inflateView(
								QYVedioLib.s_globalContext,
								ResourcesTool
										.getResourceIdForLayout("phone_adapter_album_listed_recommend"),
								null);
			}
			holder.mPhoneAlbumFocusImg = (ImageView) convertView
					.findViewById(ResourcesTool
							.getResourceIdForID("phoneAlbumAvator"));
			holder.phoneTitleTxt = (TextView) convertView
					.findViewById(ResourcesTool
							.getResourceIdForID("phoneAdapterListedTitle"));
			holder.phoneDurationTxt = (TextView) convertView
					.findViewById(ResourcesTool
							.getResourceIdForID("phoneAdapterListed1st"));
			holder.phoneCategoryTxt = (TextView) convertView
					.findViewById(ResourcesTool
							.getResourceIdForID("phoneAdapterListed2nd"));
			convertView.setTag(holder);
		} else {
			holder = (QiyiRecommendListview.ViewHolder) convertView.getTag();
		}
		RelativeLayout.LayoutParams result;
		// Pad rows use the default bitmap's full size and wider padding, while phone rows use 70%
		// of it, truncated by the int cast: a 200x150 bitmap gives 140x105 on a phone.
		if (Constants.CLIENT_TYPE.BASE_LINE_PAD == QYVedioLib.getInstance()
				.getClientType()) {
			result = new RelativeLayout.LayoutParams(
					mAlbumAvatorBitmap.getWidth(),
					mAlbumAvatorBitmap.getHeight());
			convertView.setPadding(20, 10, 20, 10);
		} else {
			result = new RelativeLayout.LayoutParams(
					(int) (mAlbumAvatorBitmap.getWidth() * 0.7),
					(int) (mAlbumAvatorBitmap.getHeight() * 0.7));
			convertView.setPadding(10, 5, 10, 5);
		}
		holder.mPhoneAlbumFocusImg.setLayoutParams(result);
		holder.mPhoneAlbumFocusImg.setAdjustViewBounds(true);
		holder.mPhoneAlbumFocusImg.setScaleType(ImageView.ScaleType.FIT_XY);
		if (null == aObj) {
			holder.mPhoneAlbumFocusImg.setTag(null);
			holder.mPhoneAlbumFocusImg.setImageResource(ResourcesTool
					.getResourceIdForDrawable("phone_album_default"));
		} else {
			if (holder.mPhoneAlbumFocusImg != null) {
				// The placeholder is set before any lookup so that a reused row does not keep the
				// previous album's picture while the cache or the background task resolves _img.
				holder.mPhoneAlbumFocusImg.setTag(aObj._img);
				holder.mPhoneAlbumFocusImg.setImageResource(ResourcesTool
						.getResourceIdForDrawable("phone_album_default"));
				// Images load only once QiyiRecommendListview.isListInit is set; until then the
				// row keeps the placeholder.
				if (QiyiRecommendListview.isListInit) {
					Bitmap bitmap = QYVedioLib.mImageCacheManager
							.getCache(aObj._img);
					if (bitmap != null) {
						holder.mPhoneAlbumFocusImg.setImageBitmap(bitmap);
					} else {
						// On a cache miss, a new pool object is created for this row and handed
						// the view to fill.
						ImageDataThreadPool imageDateThreadPool = new ImageDataThreadPool();
						imageDateThreadPool.doTask(aObj._img,
								holder.mPhoneAlbumFocusImg, false);
					}
				}
			}

			if (null != aObj) {
				holder.phoneTitleTxt.setVisibility(View.VISIBLE);
				holder.phoneTitleTxt.setMaxLines(2);
				holder.phoneTitleTxt.setEllipsize(TextUtils.TruncateAt.END);
				holder.phoneTitleTxt.setText(aObj._t);
				// Set visible on every filled row because the default branch hides it and rows are
				// reused.
				holder.phoneCategoryTxt.setVisibility(View.VISIBLE);
				// the two detail lines depend on the album's channel id
				switch (aObj._cid) {
				case 1:
				case 2:
				case 10:
				case 4:
					holder.phoneDurationTxt
							.setText(StringUtils.isEmpty(aObj._ma) ? ""
									: QYVedioLib.s_globalContext.getString(
											ResourcesTool
													.getResourceIdForString("phone_detail_main_actor"),
											aObj._ma));
					holder.phoneCategoryTxt
							.setText(StringUtils.isEmpty(aObj.tag) ? ""
									: QYVedioLib.s_globalContext.getString(
											ResourcesTool
													.getResourceIdForString("phone_detail_tag"),
											aObj.tag));
					break;
				case 3:
					holder.phoneDurationTxt
							.setText(StringUtils.isEmpty(aObj.tag) ? ""
									: QYVedioLib.s_globalContext.getString(
											ResourcesTool
													.getResourceIdForString("phone_detail_tag"),
											aObj.tag));
					holder.phoneCategoryTxt
							.setText(StringUtils.isEmpty(aObj.clm) ? ""
									: QYVedioLib.s_globalContext.getString(
											ResourcesTool
													.getResourceIdForString("phone_detail_source"),
											aObj.clm));
					break;
				case 5:
					holder.phoneDurationTxt
							.setText(StringUtils.isEmpty(aObj.tag) ? ""
									: QYVedioLib.s_globalContext.getString(
											ResourcesTool
													.getResourceIdForString("phone_detail_tag"),
											aObj.tag));

					// Needs more than five characters. The first four characters and everything
					// from index 5 onward are passed as two format arguments, so "2013-05" gives
					// "2013" and "05", and the character at index 4 is dropped.
					if (!StringUtils.isEmpty(aObj.cn_year) && aObj.cn_year.length() > 5) {
						holder.phoneCategoryTxt
								.setText(StringUtils.isEmpty(aObj.cn_year) ? ""
										: QYVedioLib.s_globalContext
												.getString(
														ResourcesTool
																.getResourceIdForString("phone_detail_issue"),
														aObj.cn_year.substring(
																0, 4),
														aObj.cn_year
																.substring(5)));
					} else {
						holder.phoneCategoryTxt.setText("");
					}
					break;
				case 6:
					holder.phoneDurationTxt
							.setText(StringUtils.isEmpty(aObj.year) ? ""
									: QYVedioLib.s_globalContext.getString(
											ResourcesTool
													.getResourceIdForString("phone_detail_up_time"),
											aObj.year));
					holder.phoneCategoryTxt
							.setText(StringUtils.isEmpty(aObj._as) ? ""
									: QYVedioLib.s_globalContext.getString(
											ResourcesTool
													.getResourceIdForString("phone_detail_guest"),
											aObj._as));
					break;
				case 7:
				case 102:
					holder.phoneDurationTxt
							.setText(StringUtils.isEmpty(aObj.year) ? ""
									: QYVedioLib.s_globalContext.getString(
											ResourcesTool
													.getResourceIdForString("phone_detail_up_time"),
											aObj.year));
					holder.phoneCategoryTxt
							.setText(StringUtils.isEmpty(aObj.tag) ? ""
									: QYVedioLib.s_globalContext.getString(
											ResourcesTool
													.getResourceIdForString("phone_detail_tag"),
											aObj.tag));
					break;
				case 9:
					holder.phoneDurationTxt
							.setText(StringUtils.isEmpty(aObj.tag) ? ""
									: QYVedioLib.s_globalContext.getString(
											ResourcesTool
													.getResourceIdForString("phone_detail_tag"),
											aObj.tag));
					// Left blank when StringUtils.toInt, given 0 as its fallback, returns 0 for
					// _tvs; otherwise the raw _tvs string is formatted.
					holder.phoneCategoryTxt
							.setText(StringUtils.toInt(aObj._tvs, 0) == 0 ? ""
									: QYVedioLib.s_globalContext.getString(
											ResourcesTool
													.getResourceIdForString("phone_detail_episode"),
											aObj._tvs));
					break;
				default:
					holder.phoneDurationTxt
							.setText(StringUtils.isEmpty(aObj.tag) ? ""
									: QYVedioLib.s_globalContext.getString(
											ResourcesTool
													.getResourceIdForString("phone_detail_tag"),
											aObj.tag));
					holder.phoneCategoryTxt.setVisibility(View.GONE);
					break;
				}
			}
			// Every other row clears its background explicitly, because a reused view may still
			// carry the highlight.
			if (mPosition == position) {
				convertView.setBackgroundResource(ResourcesTool
						.getResourceIdForColor("phone_play_recommend_item_bg"));
			} else {
				convertView.setBackgroundDrawable(null);
			}
		}
		return convertView;

	}

	/**
	 * Recycles the shared default bitmap and drops the reference. Call it only once the list stops
	 * asking for views, because getView reads this bitmap's size.
	 */
	public void destory() {
		if (null != mAlbumAvatorBitmap) {
			mAlbumAvatorBitmap.recycle();
			mAlbumAvatorBitmap = null;
		}
	}

}
