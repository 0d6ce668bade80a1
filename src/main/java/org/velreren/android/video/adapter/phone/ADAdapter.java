/*
 * Binds a list of AD records to list rows, each showing a logo, a name, a description and a
 * download button. setData installs the list and addData appends to it. getCount and getItem read
 * that same list, so rows reflect both calls. Logos come from the adapter's own cache, then from
 * the global image cache, and otherwise from a background pool. Tapping download starts
 * DownloadAppService through doDownLoad for some ads, and records a statistics event for every
 * tapped ad.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;

import java.util.List;

import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.commonphonepad.qyad.DownloadAppService;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.AD;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.ImageDataThreadPool;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.controllerlayer.StatisticsUtil;

public class ADAdapter extends AbstractBaseAdapter {
	/**
	 * Backing list, taken from setData's argument without copying, so addData appends into the
	 * caller's list.
	 */
	private List<AD> mViewObject = null;
	/**
	 * Default logo bitmap whose width and height size every logo view.
	 */
	private Bitmap icoBitmap = null;

	public ADAdapter(Activity mActivity, ViewObject mViewObject,int cacheCapacity) {
		super(mActivity, mViewObject);
		mImageCacheMap = new ImgCacheMap<String, Bitmap>(cacheCapacity);
		if (icoBitmap == null) {
			icoBitmap = UIUtils.resource2Bitmap(mActivity, R.drawable.phone_qy_ad_default);
		}
	}

	@Override
	public boolean setData(Object... objects) {
		if (!StringUtils.isEmptyArray(objects)) {
			// The first argument replaces the list outright, and the method returns false whatever
			// it receives.
			mViewObject = (List<AD>) objects[0];
			if (mViewObject == null) {
			}
		}
		return false;
	}
	
	public boolean addData(Object... objects) {
		if (!StringUtils.isEmptyArray(objects)) {
			// Nothing is appended when the new list is null or no list has been set yet. For
			// example, addData before setData leaves getCount at 0. The result is false in every
			// case.
			if((List<AD>) objects[0]==null){
				return false;
			}
			if(mViewObject==null){
				return false;
			}
			mViewObject.addAll((List<AD>) objects[0]);
		}
		return false;
	}

	@Override
	public int getCount() {

		return StringUtils.isEmptyList(mViewObject) ? 0 : mViewObject.size();
	}

	@Override
	public AD getItem(int position) {
		AD ad;
		// Positions at or past the end give null: for a list of 3, getItem(3) returns null.
		if (!StringUtils.isEmptyList(mViewObject) && mViewObject.size() > position) {
			Object obj = mViewObject.get(position);
			ad = (AD) obj;
		}else {
			ad=null;
		}

		return ad;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_ad_listed, null);
		}
		ImageView avator = (ImageView) convertView.findViewById(R.id.phoneAdAvator);
		TextView title = (TextView) convertView.findViewById(R.id.phoneAdAdapterListedTitle);
		TextView view = (TextView) convertView.findViewById(R.id.phoneAdAdapterListedSize);
		TextView descinfo = (TextView) convertView.findViewById(R.id.phoneAdAdapterListedDescInfo);
		RatingBar bar = (RatingBar) convertView.findViewById(R.id.scoreRating);
		ImageView download =(ImageView) convertView.findViewById(R.id.phoneAdapterDownload);
		final AD adObj = getItem(position);
		if(adObj == null){
			convertView = null;
		}else{
			// Reloaded if still null, since its size feeds the layout params just below.
			if (icoBitmap == null) {
				icoBitmap = UIUtils.resource2Bitmap(mActivity, R.drawable.phone_qy_ad_default);
			}
			RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(icoBitmap.getWidth(), icoBitmap.getHeight());
			avator.setPadding(1, 1, 1, 1);
			avator.setLayoutParams(result);
			avator.setAdjustViewBounds(true);
			avator.setScaleType(ImageView.ScaleType.FIT_XY);
			// The placeholder goes in before any lookup, so a recycled row never shows the
			// previous ad's logo while this one loads.
			avator.setImageResource(R.drawable.phone_qy_ad_default);
			Bitmap bitmap = mImageCacheMap.get(adObj.list_logo);
			avator.setTag(adObj.list_logo);
			if (bitmap == null) {
				bitmap = QYVedioLib.mImageCacheManager.getCache(adObj.list_logo);
			}
			
			if (bitmap != null) {
				avator.setImageBitmap(bitmap);
			} else {
				// On a miss in both caches, a pool task loads the logo for this view, and the
				// adapter cache is handed to it.
				ImageDataThreadPool imageDateThreadPoolnew = new ImageDataThreadPool(mActivity, mImageCacheMap);
				imageDateThreadPoolnew.doTask(adObj.list_logo, avator, true);
			}
			// Name and description are cleared when empty, so a recycled row does not keep the
			// last ad's text.
			if(!StringUtils.isEmpty(adObj.ad_name)){
				title.setText(adObj.ad_name);
			} else {
				title.setText("");
			}
			
			if (!StringUtils.isEmpty(adObj.ad_desc)) {
				descinfo.setText(adObj.ad_desc);
			} else {
				descinfo.setText("");
			}
			
			download.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					
					DebugLog.log("ADAdapter", "ADAdapter::download::onClick:::::"+adObj.ad_link);
					// Only ads with open_type 0 and type 0 start a download, and the row position
					// doubles as the notification id.
					if(adObj != null && adObj.open_type == 0 && adObj.type==0){
						doDownLoad(adObj.ad_name,adObj.ad_link,position);
					}
					if(adObj != null){
						// The statistics id joins partner_id and ad_id with a colon, e.g. 7 and 42
						// give "7:42". It is sent whether or not a download started.
						String ad_id = adObj.partner_id+":"+adObj.ad_id;
						StatisticsUtil.statistics(StatisticsUtil.Type.NEWAD, 0,"4",adObj.slotid,ad_id);
					}
				}
			});
		}
		
		return convertView;
	}

	
	public void doDownLoad(final String chName,final String url,final int notifyId) {
		// Without an available network, a toast reports the error and no service starts.
		if (NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) != null) {
		 if (mActivity != null ) {
			Intent intent = new Intent(mActivity,DownloadAppService.class);
			intent.putExtra("chName", chName);
			intent.putExtra("url", url);
			intent.putExtra("notifyId", notifyId);
			mActivity.startService(intent);
		 }

		} else {
			UIUtils.toast(mActivity, mActivity.getString(R.string.phone_ad_download_neterror_data));
		}

	}
}
