/*
 * Builds the cartoon special-topic page of the home screen. onCreate inflates the layout, finds
 * the views and shows a loading bar, then asks for a view object in the background. The callback
 * stores that object and calls onDraw, which rebuilds one row per prefecture, each with a title
 * and a horizontal gallery of albums. Adapters made by a draw are kept in mHoriAdapterList so
 * their image caches can be freed before the next draw and on release. Tapping a title or its
 * arrow opens SpecialTopicActivity, and tapping an album plays it with a statistics tag chosen
 * from the prefecture id.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;
import hessian._A;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.commonphonepad.view.hori.HoriAdapterView;
import org.velreren.android.commonphonepad.view.hori.HoriGallery;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.Prefecture;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.vvstatparam.VVStatParam;
import org.velreren.android.video.SpecialTopicActivity;
import org.velreren.android.video.adapter.phone.IndexHoriAlbumAdapter;
import org.velreren.android.video.adapter.phone.SpecialTopicAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;
import org.velreren.android.video.ui.AbstractUI;

/**
 * 首页的动漫专题
 * @ClassName: PhoneSpecialTopicEntryUI
 */
public class PhoneSpecialTopicEntryUI extends AbstractUI
{
	
	/**
	 * Shared instance, built by getInstance on its first call and kept until cleanInstance sets it
	 * back to null.
	 */
	private static PhoneSpecialTopicEntryUI _instance;
	private SpecialTopicAdapter mAdapter = null;
	private ViewObject mViewObject = null;
	private static final int IMAGE_CACHE_SIZE_HORI = 6;
	/**
	 * Parallel to DRAWABLE_ID: the id at index i uses DRAWABLE_ID[i] as its title image and index
	 * i in the statistics sub-type table. For example, id 10 gives index 2 and
	 * phone_special_topic_original. Both arrays must keep the same length and order.
	 */
	private static final int[] CARTOON_SPECIAL_TOPIC_ALBUM_ID = new int[]{8,9,10,11};
	private static final int[] DRAWABLE_ID = new int[]{R.drawable.phone_special_topic_hot,R.drawable.phone_special_topic_short,
																	R.drawable.phone_special_topic_original,R.drawable.phone_special_topic_preview};
	protected ProgressDialog mLoadingBar;
	private LinearLayout mPhoneIndexListLayout;
	/**
	 * Adapters from the latest draw, held so releaseHoriAdapter can free their image caches.
	 */
	private List<IndexHoriAlbumAdapter> mHoriAdapterList = new ArrayList<IndexHoriAlbumAdapter>();
	
	
	/**
	 * The Activity is used only when the instance is first built; later calls return that object
	 * and ignore the argument.
	 */
	public static PhoneSpecialTopicEntryUI getInstance(Activity mActivity)
	{
		if(_instance==null)
			_instance = new PhoneSpecialTopicEntryUI(mActivity);
		return _instance;
	}
	
	
	private PhoneSpecialTopicEntryUI(Activity _mActivity)
	{
		super(_mActivity);
	}
	
	@Override
	public boolean onCreate(Object ... objects)
	{	
		//UI入栈
		setCurrentUI();
		//设置标题
		setNaviBar(R.id.naviSpecialTopic);
		setTopTitle(R.drawable.phone_title_special_topic);
		//初始化视图
		includeView = UIUtils.inflateView(mActivity, R.layout.phone_special_topic_entry, null);
		
		MyFavorImageView = (ImageView) mActivity.findViewById(R.id.naviMy);
		findView();
		setReturnView(R.drawable.phone_title_special_topic, 0, R.id.naviSpecialTopic);
			
		// The bar is dismissed by both the post-execute and the cancel callbacks, so it closes on
		// success, empty result or cancel.
		showLoadingBar(mActivity.getString(R.string.loading_data));
		
				ControllerManager.getIface2DataHessianHandler()
						.handGetViewObjectRequst(
								TAG,
								CategoryFactory.INDEX,
								(byte)1,
								0,
								false,
								"_pc, t_pc,is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn",
								new IDataTask.AbsOnAnyTimeCallBack() {
	
									@Override
									public void onPostExecuteCallBack(
											Object... objects) {
										// Only a non-empty first result that ViewObjectFactory
										// does not judge empty replaces mViewObject and triggers a
										// redraw; otherwise the rows already drawn stay and only
										// the bar closes.
										if (!StringUtils.isEmptyArray( objects, 0))
										{
											if(!ViewObjectFactory.isEmptyViewObject(objects[0]))
											{
												DebugLog.log("pengtao", "ViewObject is not null");
												mViewObject = (ViewObject) objects[0];
												// Also published through the global holder, so code
												// outside this class reading CommonGlobalVar sees
												// the same object.
												CommonGlobalVar.mViewObject = mViewObject;
												onDraw();
											} else {
												DebugLog.log("pengtao", "ViewObject is null");
											}
										} else {
											DebugLog.log("pengtao", "ViewObject is null");
										}
										dismissLoadingBar();										
									}									

									@Override
									public void onCancelledCallBack(Object... objects) {
										dismissLoadingBar();
										super.onCancelledCallBack(objects);
									}
		});	
		
		
		// Stores this UI on its root view, so code holding only the view can reach it.
		includeView.setTag(this);
		// Runs at once, so the page shows with the loading bar while the request is still pending.
		showUI();
		return false;
	}

	@Override
	public boolean onDraw(Object ... objects)
	{
		onDrawHoriList();
		return false;
	}

	/**
	 * Frees every adapter's image cache and then empties the list, so a second call does nothing.
	 */
	private void releaseHoriAdapter(){
		if(mHoriAdapterList.size() > 0){
			for(IndexHoriAlbumAdapter ha: mHoriAdapterList){
				ha.releaseImageCache();
			}
		}
		mHoriAdapterList.clear();
	}
	private void onDrawHoriList()
	{
		
		// Without the list layout (findView found none) nothing is drawn; otherwise old rows are
		// removed first so repeated draws do not stack.
		if(mPhoneIndexListLayout!=null)
		{
			mPhoneIndexListLayout.removeAllViews();
		}
		else
		{
			return;
		}
		
		// Rows are read by integer keys 0 through size-1, and a key with no entry is skipped.
		Map<Integer, Prefecture> pMap = ViewObjectFactory.getPrefectures(mViewObject, true);

		// Old caches are freed before the new adapters for this draw are created.
		releaseHoriAdapter();
		
		for (int i = 0; i < pMap.size(); i++) {
			Prefecture pObj = pMap.get(i);
			
			if(pObj == null)
				continue;
					
			View convertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_special_topic_list, null);
			if(convertView!=null)
			{
				
				// The first row has no top padding; every later row gets 22 pixels above it.
				if (i == 0)
				{
					convertView.setPadding(0, 0, 0, 0);
				}
				else
				{
					convertView.setPadding(0,22,0,0);
				}
				
				TextView mPhoneIndexPrefName = (TextView) convertView.findViewById(R.id.phoneIndexPrefName);	
				ImageView mPhoneIndexPrefNameRightArrow  = (ImageView) convertView.findViewById(R.id.phoneIndexPrefNameRightArrow); 
				mPhoneIndexPrefName.setOnClickListener(new ViewOnClickListener(pObj.id, pObj.name));
                 // Ids in the topic table show their image as the title background; any other id
                 // falls back to the prefecture name as text.
                 int resId = getDrawableIDByAlbumID(pObj.id);
                 if (resId != -1){
                	 mPhoneIndexPrefName.setBackgroundResource(resId);
                 }
                 else{
                	 mPhoneIndexPrefName.setText(pObj.name);                	 
                 }
				mPhoneIndexPrefNameRightArrow.setOnClickListener(new ViewOnClickListener(pObj.id, pObj.name));
								
				
				HoriGallery mPhoneIndexHoriGallery =  (HoriGallery) convertView.findViewById(R.id.phoneIndexHoriGallery);
				
				if (mPhoneIndexHoriGallery != null){
					// Each adapter gets its prefecture, the view object's whole album array and an
					// image cache size of 6.
					IndexHoriAlbumAdapter mIndexHoriAlbumAdapter = new IndexHoriAlbumAdapter(mActivity, pObj, mViewObject.albumArray, IMAGE_CACHE_SIZE_HORI);
						mPhoneIndexHoriGallery.setAdapter(mIndexHoriAlbumAdapter);
						mPhoneIndexHoriGallery.setSpacing(10);
						mPhoneIndexHoriGallery.setOnItemLongClickListener(new HoriAdapterView.OnItemLongClickListener() 
						{
							@Override
							public boolean onItemLongClick(HoriAdapterView<?> parent, View view, int position, long id) 
							{
								//心形图片的动画
								MyfavorAnimation.startAnimationForLike(view, MyFavorImageView, redHeartImageView, mActivity);
								return true;
							}
						});
						
						mPhoneIndexHoriGallery.setOnItemClickListener(new HoriAdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(HoriAdapterView<?> parent, View view, int position, long id) 
							{
								// Slot 1 of the statistics array is overwritten with the sub-type
								// tag at the prefecture's table position. An id not in the table
								// uses position 0.
								Object[] mForStatistics = getForStatistics(2);
								int mPositionByAlbumID = getPositionByAlbumID(pObj.id);
								String mCurrentTypeTag = VVStatParam.FROM_SUB_TYPE_CARTOON_CATEGORY[mPositionByAlbumID];
								mForStatistics[1] = mCurrentTypeTag;
								// The clicked item view's tag carries the album to play; any
								// exception from play is only logged.
								_A recommendAlbum = (_A)view.getTag();
								try {
									ControllerManager.getPlayerController().play(mActivity, recommendAlbum,mForStatistics,CartoonPlayerActivity.class);
						        }catch(Exception e){
						        	DebugLog.log("PhoneIndexUI", e.getMessage());
						        }	
							}
						});
						mHoriAdapterList.add(mIndexHoriAlbumAdapter);
				}
				mPhoneIndexListLayout.addView(convertView);
			}
		}
		
		// An invisible 25 by 25 spacer is added after the last row.
		TextView mTextView = new TextView(mActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(25, 25);
		mTextView.setLayoutParams(lp);
		mTextView.setVisibility(View.INVISIBLE);
		mPhoneIndexListLayout.addView(mTextView);
		
	}
	
	/**
	 * Returns the table index of the id, or 0 when it is absent. For example, 11 gives 3 and 99
	 * gives 0.
	 */
	private int getPositionByAlbumID(int mAlbumId){
		int mPosition = 0;
		for(int i = 0;i < CARTOON_SPECIAL_TOPIC_ALBUM_ID.length;i++){
			if(mAlbumId == CARTOON_SPECIAL_TOPIC_ALBUM_ID[i]){
				mPosition = i;
				break;
			}
		}
		return mPosition;
	}
	
	/**
	 * Returns the matching drawable, or -1 when the id is not in the table, which tells the caller
	 * to show text instead.
	 */
	private int getDrawableIDByAlbumID(int mAlbumId){
		int mDrawable = -1;
		for(int i = 0;i < CARTOON_SPECIAL_TOPIC_ALBUM_ID.length;i++){
			if(mAlbumId == CARTOON_SPECIAL_TOPIC_ALBUM_ID[i]){			
				return DRAWABLE_ID[i];
			}
		}
		return mDrawable;
	}
	
	
	@Override
	public boolean findView()
	{
		// If includeView is still null the fields stay unset, and onDrawHoriList then returns
		// without drawing.
		if(includeView != null)
		{
			mPhoneIndexListLayout =  (LinearLayout) includeView.findViewById(R.id.phoneIndexListLayout);
			redHeartImageView = (ImageView) includeView.findViewById(R.id.heart_special_topic);
		}
		return true;
	}
	
	@Override
	public void release(){
		super.release();
		if(mAdapter != null){
			mAdapter.releaseImageCache();
		}
		releaseHoriAdapter();
	}

	/**
	 * After this, the next getInstance call builds a fresh object bound to the Activity it is
	 * given.
	 */
	public void cleanInstance(){_instance = null;}
	
	/**
	 *  点击标题，进入专题页
	 *  @ClassName: ViewOnClickListener
	 */
	private class ViewOnClickListener implements View.OnClickListener
	{
		/**
		 * Opens SpecialTopicActivity with this album id, the title and category id 2, sliding in
		 * from the bottom.
		 */
		private int albumID;
		private String title;
		public ViewOnClickListener(int albumID, String title){
			this.albumID = albumID;
			this.title = title;
		}

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(mActivity, SpecialTopicActivity.class);
			intent.putExtra("AlbumId", albumID);
			intent.putExtra("Title", title);
			intent.putExtra("categoryid", 2);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.no_change);
			
		}
		
	}
	
}
