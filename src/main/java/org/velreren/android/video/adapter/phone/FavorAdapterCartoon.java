/*
 * Shows favourite albums as rows with a two-line title, a poster and a delete button, capped at
 * cacheCapacity rows. The backing list is a static field, so setData on any instance replaces the
 * data for all of them. Each poster is looked up first in the adapter's ImgCacheMap, then in
 * QYVedioLib.mImageCacheManager, and otherwise fetched by an ImageDataAsyncTask. Delete removes
 * the record through DataBaseFactory.mFavorOp, then drops the list entry and redraws. When no rows
 * remain, it calls the listener given to setOnRefreshListViewListener.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.ImageDataAsyncTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;

public class FavorAdapterCartoon extends AbstractBaseAdapter {
	/**
	 * Static, so it is shared by every instance of this adapter.
	 */
	public static List<FavorObject> mFObjList;

	public boolean mOnCancel = false;

	/**
	 * Holds at most the one item being deleted; it is cleared before each delete.
	 */
	public List<FavorObject> mRemoveList = new ArrayList<FavorObject>();

	/**
	 * Used both to cap the row count and to size the image cache.
	 */
	private int cacheCapacity;

	public FavorAdapterCartoon(Activity mActivity, List<FavorObject> mList, int mCapacity) {
		super(mActivity, null);
		cacheCapacity = mCapacity;
		// The inherited cache is created before setData so that getView can use it from the first
		// bind.
		mImageCacheMap = new ImgCacheMap<>(cacheCapacity);
		setData(mList);
	}

	@Override
	public boolean setData(Object... object) {
		// Returns false even when the list was replaced.
		if (!StringUtils.isEmptyArray(object)) {
			mFObjList = (List<FavorObject>) object[0];
		}
		return false;
	}

	@Override
	public int getCount() {
		// The row count is capped by the cache capacity; for example, 30 favourites with a
		// capacity of 20 give 20 rows.
		return StringUtils.isEmptyList(mFObjList) ? 0 : (mFObjList.size() <= cacheCapacity ? mFObjList.size() : cacheCapacity);
	}

	@Override
	public FavorObject getItem(int position) {
		// Only the empty case is guarded, so positions must come from getCount.
		return StringUtils.isEmptyList(mFObjList) ? null : mFObjList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_favor_cartoon, null);
		}
		FavorObject fObj = getItem(position);
		if (fObj == null) {
			// With no item, only the poster is reset to the default drawable and its tag cleared.
			ImageView mPhoneAlbumAvator = (ImageView) convertView.findViewById(R.id.phoneAlbumAvator);
			if (mPhoneAlbumAvator != null) {
				mPhoneAlbumAvator.setTag(null);
				mPhoneAlbumAvator.setImageResource(R.drawable.phone_album_default);
			}
		} else {
			TextView mPhoneAlbumTitle = (TextView) convertView.findViewById(R.id.phoneAlbumTitle);
			if (mPhoneAlbumTitle != null) {
				mPhoneAlbumTitle.setText(fObj.a_t);
				mPhoneAlbumTitle.setLines(2);
				mPhoneAlbumTitle.setMaxLines(2);
			}

			View mPhoneAlbumTextLayout = convertView.findViewById(R.id.phoneAlbumTextLayout);
			if (mPhoneAlbumTextLayout != null && mPhoneAlbumTextLayout.getLayoutParams() != null) {
				((MarginLayoutParams) mPhoneAlbumTextLayout.getLayoutParams()).setMargins(1, 0, 1, 1);
			}

			ImageView mPhoneAlbumAvator = (ImageView) convertView.findViewById(R.id.phoneAlbumAvator);
			if (mPhoneAlbumAvator != null) {

				// The poster size comes from the inherited getAlbumAvatorBitmap, so every row's
				// image uses that bitmap's dimensions.
				int bitmapWidth = getAlbumAvatorBitmap().getWidth();
				int bitmapHeight = getAlbumAvatorBitmap().getHeight();
				RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(bitmapWidth, bitmapHeight);
				mPhoneAlbumAvator.setPadding(1, 1, 1, 1);
				mPhoneAlbumAvator.setLayoutParams(result);
				mPhoneAlbumAvator.setAdjustViewBounds(true);
				mPhoneAlbumAvator.setScaleType(ScaleType.FIT_XY);

				// The tag holds this row's image key, and setTagCheckable(true) turns on the
				// task's tag check for the download.
				mPhoneAlbumAvator.setTag(fObj._img);
				mPhoneAlbumAvator.setImageResource(R.drawable.phone_album_default);
				// Lookup order is the adapter's own cache first, then the shared cache manager;
				// the network task runs only when both miss.
				Bitmap mBitmap = mImageCacheMap.get(fObj._img);
				if (mBitmap == null) {
					mBitmap = QYVedioLib.mImageCacheManager.getCache(fObj._img);
				}

				if (mBitmap != null) {
					mPhoneAlbumAvator.setImageBitmap(mBitmap);
				} else {
					ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(mActivity, null, mPhoneAlbumAvator, mImageCacheMap);
					mImageTask.setTagCheckable(true);
					mImageTask.execute(fObj._img, R.drawable.phone_album_default);
				}

				mPhoneAlbumAvator.setPadding(1, 1, 1, 1);
			}

			TextView deleteView = (TextView) convertView.findViewById(R.id.phoneAlbumDelete);
			// The handler takes the row index from the view tag set at bind time.
			// notifyDataSetChanged then rebinds rows so the indices follow the shortened list.
			deleteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DebugLog.log("FavorAdapter getView", "delete item:" + v.getTag());
					FavorObject fObj = getItem((Integer) v.getTag());
					// The list is reused as a single-element argument for deleteFavorByFObj.
					mRemoveList.clear();
					mRemoveList.add(fObj);
					if (DataBaseFactory.mFavorOp != null && mRemoveList.size() > 0) {
						if (DataBaseFactory.mFavorOp.deleteFavorByFObj(mRemoveList)) {
							// The in-memory entry is removed only after the database delete
							// reports success; a failure shows a toast instead.
							deleteItem((Integer) v.getTag());
							notifyDataSetChanged();
						} else {
							UITools.showToast(mActivity, R.string.delete_favor_failure);
						}
					}

					//删除收藏所有条目时，通知刷新列表
					if (getCount() == 0) {
						// The listener must be set before the last favourite can be deleted, since
						// it is called without a null check.
						onRefreshListViewListener.OnRefreshListView();
					}
				}
			});
			deleteView.setTag((Integer) position);

			convertView.setTag(fObj);
		}

		return convertView;
	}

	private void deleteItem(int index) {
		// An index at or past the end is ignored.
		if (index < mFObjList.size()) {
			mFObjList.remove(index);
		}
	}

	// 当删除收藏所有时,onRefreshListView
	private OnRefreshListViewListener onRefreshListViewListener;

	/**
	 * Callback through which the owner reloads its list once every favourite has been deleted.
	 */
	public interface OnRefreshListViewListener {
		public void OnRefreshListView();
	}

	public void setOnRefreshListViewListener(OnRefreshListViewListener l) {
		onRefreshListViewListener = l;
	}

}
