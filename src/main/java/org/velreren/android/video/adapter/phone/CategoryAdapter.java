/*
 * Binds albums to category tiles that show a poster, a VIP label, poster text and a rank marker.
 * setData fills the inherited id list and album map from a ViewObject, appending ids and merging
 * albums. getItem resolves a position through both. Posters come from the adapter cache, then the
 * global cache, then a thread-pool load.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.graphics.Bitmap;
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
import org.velreren.android.corejar.thread.ImageDataThreadPool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;

public class CategoryAdapter extends AbstractBaseAdapter {
	
	/**
	 * 构造方法
	 * @param mActivity Activity
	 * @param mViewObject ViewObject
	 * @param cacheCapacity int
	 */
	public CategoryAdapter(Activity mActivity,ViewObject mViewObject,int cacheCapacity){
		super(mActivity,mViewObject);
		// Per-adapter poster cache sized by the caller.
		mImageCacheMap = new ImgCacheMap<String, Bitmap>(cacheCapacity);
		setData(mViewObject);
	}
	@Override
	public boolean setData(Object...objects){
		if(!StringUtils.isEmptyArray(objects)){	
			//专辑ViewObject对象
			mViewObject = (ViewObject)objects[0];
			if(mViewObject !=null){
				//专辑id的数组列表
				pMap = ViewObjectFactory.getPrefectures(mViewObject,false);
				if(!StringUtils.isEmptyMap(pMap) && pMap.get(0) !=null){
					if(mAlbumIdList ==null){
						mAlbumIdList = new ArrayList<String>();
					}
					mAlbumIdList.addAll(pMap.get(0).albumIdList);
				}
				//专辑ViewObject的Map缓存
				if(StringUtils.isEmptyMap(mAlbumArray)){
					mAlbumArray = new HashMap<Integer, Object>();
				}
				if(!StringUtils.isEmptyMap(mViewObject.albumArray)){
					mAlbumArray.putAll(mViewObject.albumArray);
				}
			}
		}
		return false;
	}
	@Override
	public int getCount(){
		// An empty id list still reports three rows. Each is bound as a no-data tile because
		// getItem returns null.
		return StringUtils.isEmptyList(mAlbumIdList)? 3:mAlbumIdList.size();
	}
	@Override
	public _A getItem(int position){
		_A album;
		if(!StringUtils.isEmptyList(mAlbumIdList) && !StringUtils.isEmptyMap(mAlbumArray)){
			//mAlbumArray中，按照位置position来获得相对应的专辑实体
			Object obj = mAlbumArray.get(StringUtils.toInt(mAlbumIdList.get(position),-1));
			if(obj instanceof _S){
				album = ((_S)obj)._a;
			}else{
				album = (_A)obj;
			}
		}else{
			album = null;
		}
		return album;
	}
	@Override
	public long getItemId(int position){
		return position;
	}
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		if(convertView ==null){
			//专辑列表item
			convertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_category_album, null);
		}
		View view=convertView;
		_A aObj = getItem(position);
		ImageView mPhoneAlbumFocusImg = (ImageView)convertView.findViewById(R.id.phoneAlbumAvator);
		//根据专辑专辑logo矩形的宽高设置itemView的宽高
		RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(
				mAlbumAvatorBitmap.getWidth(), mAlbumAvatorBitmap.getHeight());
		// Tiles take the default poster bitmap's size, and FIT_XY stretches any loaded poster to
		// it.
		mPhoneAlbumFocusImg.setLayoutParams(result);
		mPhoneAlbumFocusImg.setAdjustViewBounds(true);
		mPhoneAlbumFocusImg.setScaleType(ImageView.ScaleType.FIT_XY);
		if(aObj ==null){
			mPhoneAlbumFocusImg.setTag(null);
			mPhoneAlbumFocusImg.setImageResource(R.drawable.phone_album_no_data_background);
		}else{
			//VIP标识
			TextView vip_text = (TextView)convertView.findViewById(R.id.phoneAlbumVip);
			if(vip_text !=null){
				// The VIP label shows only when _pc equals 2 and is hidden otherwise, so recycled
				// tiles do not keep it.
				if(aObj._pc == 2){
					vip_text.setVisibility(View.VISIBLE);
				}else{
					vip_text.setVisibility(View.GONE);
				}
			}
			setPosterText(view,aObj);
			mPhoneAlbumFocusImg.setTag(aObj._img);
			// The no-data background stands in until a cached or loaded poster replaces it.
			mPhoneAlbumFocusImg.setImageResource(R.drawable.phone_album_no_data_background);
			Bitmap bitmap= mImageCacheMap.get(aObj._img);
			if(bitmap ==null){
				bitmap=QYVedioLib.mImageCacheManager.getCache(aObj._img);
			}
			if(bitmap !=null){
				mPhoneAlbumFocusImg.setImageBitmap(bitmap);
			}else{
				//利用线程池来获取bitmap
				ImageDataThreadPool imageDateThreadPoolnew=new ImageDataThreadPool(mActivity, mImageCacheMap);
				imageDateThreadPoolnew.doTask(aObj._img,mPhoneAlbumFocusImg,true);
			}
			setAlbumRank(view,aObj);
			// The tile carries its album as the plain tag and its poster view under tag_first, so
			// both can be read back from the view.
			view.setTag(aObj);
			view.setTag(R.id.tag_first, mPhoneAlbumFocusImg);
		}
		return view;
	}
}
