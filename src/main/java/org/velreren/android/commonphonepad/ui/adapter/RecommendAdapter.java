/*
 * Adapter that shows the rec_albums list of a ViewObject as a grid of poster tiles. Each tile's
 * bitmap is looked up first in this adapter's own ImgCacheMap, then in the shared QYVedioLib image
 * cache, and is otherwise loaded by an ImageDataAsyncTask that writes into the adapter's cache.
 * setData replaces the backing list. getCount and getItem treat a null or empty list as having no
 * items.
 */
package org.velreren.android.commonphonepad.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;
import hessian._A;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.ImageDataAsyncTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;

public class RecommendAdapter extends AbstractBaseAdapter {

    /**
     * Taken from the ViewObject's rec_albums; it is null after setData is called with no
     * arguments.
     */
    private List<_A> aList;

    public RecommendAdapter(Activity activity, ViewObject object, int capacity) {
        super(activity, object);
        // capacity sets the size of this adapter's bitmap cache.
        mImageCacheMap = new ImgCacheMap<String, Bitmap>(capacity);
        aList = new ArrayList<_A>();
        setData(object);
    }

    /**
     * Leaves the list empty, so getCount is 0 until setData supplies a ViewObject.
     */
    public RecommendAdapter(Activity activity, int capacity) {
        super(activity, null);
        mImageCacheMap = new ImgCacheMap<String, Bitmap>(capacity);
        aList = new ArrayList<_A>();
    }

    @Override
    public boolean setData(Object ... objects) {
        // No arguments clears the list. A null first argument keeps the previous list while
        // mViewObject becomes null.
        if (StringUtils.isEmptyArray(objects)) {
            aList = null;
        }else {
            mViewObject = (ViewObject) objects[0];
            if (mViewObject != null) {
                aList = mViewObject.rec_albums;
            }
        }

        // Always returns false, whatever the data.
        return false;
    }

    @Override
    public int getCount() {
        return StringUtils.isEmptyList(aList) ? 0 : aList.size();
    }

    @Override
    public _A getItem(int position) {
        // Returns null for an empty list; an out-of-range position on a non-empty list throws.
        return StringUtils.isEmptyList(aList) ? null : aList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled row; a recycled row is reset below before it
            // is reused.
            convertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_category_album, null);
        }
        View view = convertView;
        _A aObj = getItem(position);
        ImageView mRightShadowImg = (ImageView) convertView.findViewById(R.id.phone_album_r_shadow);
        if (mRightShadowImg != null) {
            mRightShadowImg.setVisibility(ImageView.INVISIBLE);
        }
        ImageView mBShadowImg = (ImageView) convertView.findViewById(R.id.phone_album_b_shadow);
        if (mBShadowImg != null) {
            mBShadowImg.setVisibility(ImageView.INVISIBLE);
        }
        ImageView mPhoneAlbumFocusImg = (ImageView) convertView
                .findViewById(R.id.phoneAlbumAvator);
        // Every poster is sized to the inherited mAlbumAvatorBitmap, whatever the size of the
        // loaded image.
        RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(
                mAlbumAvatorBitmap.getWidth(), mAlbumAvatorBitmap.getHeight());
        mPhoneAlbumFocusImg.setPadding(1, 1, 1, 1);
        mPhoneAlbumFocusImg.setLayoutParams(result);
        mPhoneAlbumFocusImg.setAdjustViewBounds(true);
        mPhoneAlbumFocusImg.setScaleType(ImageView.ScaleType.FIT_XY);

        if (aObj == null) {
            mPhoneAlbumFocusImg.setTag(null);
            mPhoneAlbumFocusImg.setImageResource(R.drawable.phone_album_default);
        }else {
            setPosterText(view, aObj);
            if (mPhoneAlbumFocusImg != null) {
                // The tag records which _img this possibly recycled view now shows, and the image
                // task is built with tag checking turned on.
                mPhoneAlbumFocusImg.setTag(aObj._img);
                // Shows the placeholder first, so a recycled view does not keep its old poster
                // while the new one loads.
                mPhoneAlbumFocusImg.setImageResource(R.drawable.phone_album_default);
                Bitmap bitmap = mImageCacheMap.get(aObj._img);

                // On a miss in the adapter cache, the shared cache is tried before any network
                // load.
                if (bitmap == null) {
                    bitmap = QYVedioLib.mImageCacheManager.getCache(aObj._img);
                }

                if (bitmap != null) {
                    mPhoneAlbumFocusImg.setImageBitmap(bitmap);
                }else {
                    ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(mActivity,
                            null, mPhoneAlbumFocusImg, mImageCacheMap);
                    mImageTask.setTagCheckable(true);
                    mImageTask.execute(aObj._img, 0);
                }
            }
            view.setTag(aObj);
            // The row carries its item as its plain tag and its image view under R.id.tag_first.
            view.setTag(R.id.tag_first, mPhoneAlbumFocusImg);
        }

        return view;
    }

}
