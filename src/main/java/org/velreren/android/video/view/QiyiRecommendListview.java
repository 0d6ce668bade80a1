/*
 * Provides a scroll listener base that fills cover images only for the rows on screen, and only
 * once the list comes to rest. Subclasses supply mRecommendAdapter, and each row view must carry a
 * ViewHolder as its tag.
 */
package org.velreren.android.video.view;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import hessian._A;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.thread.ImageDataThreadPool;
import org.velreren.android.video.play.ui.adapter.RecommendListAdapter;

public abstract class QiyiRecommendListview implements AbsListView.OnScrollListener {
	
	
	protected RecommendListAdapter mRecommendAdapter;
	/**
	 * Static and shared by all instances: it starts true and turns false at the first scroll-state
	 * change of any list.
	 */
	public static boolean isListInit = true;
	
	
	/**
	 * Visible child i maps to adapter item first + i. A cached bitmap is set at once; otherwise
	 * ImageDataThreadPool loads the URL into the row's image view. Rows without a tag are skipped,
	 * and nothing runs when there is no adapter.
	 */
	protected void updateImageIcons(AbsListView viewrun) {
		
		//根据GridView的item的位置找到封面地址，然后判断Cache中是否存在对应的封面图片， 
		//存在，找到view改变其中的图片view
		int first = viewrun.getFirstVisiblePosition();
		int count = viewrun.getChildCount();
		if (mRecommendAdapter != null) {
			
			for (int i = 0; i < count; i++) {
				_A recommendAlbum = mRecommendAdapter.getItem(first + i);
				
				View t = viewrun.getChildAt(i);				
				if(t.getTag() != null){
					String url =  recommendAlbum._img;
					ViewHolder vh = (ViewHolder) t.getTag(); 
					try {
						Bitmap bitmap = QYVedioLib.mImageCacheManager.getCache(recommendAlbum._img);
						if(bitmap!=null)
						{
							vh.mPhoneAlbumFocusImg.setImageBitmap(bitmap);
						}
						else
						{
							ImageDataThreadPool imageDateThreadPool = new ImageDataThreadPool();
							imageDateThreadPool.doTask(url, vh.mPhoneAlbumFocusImg,false);							
						}
					} catch (Exception e) {
					}
				}
			}
		}

	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		isListInit = false;
		
		switch (scrollState)
		{
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:					
				
				
					// Only the idle state updates images; touch scrolling and flinging just log,
					// so no image work happens while the list moves.
					updateImageIcons(view);
				
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				Log.w("Update", "TOUCH_SCROLL");
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Log.d("Update", "SCROLL_STATE_FLING");
				break;
		}
	}
		
	
	/**
	 * Row views hold this as their tag so updateImageIcons can reach the cover image without a
	 * view lookup.
	 */
	public static class ViewHolder {
		public ImageView mPhoneAlbumFocusImg;
		public TextView phoneTitleTxt;
		public TextView phoneDurationTxt;
		public TextView phoneCategoryTxt;
	}
	
}
