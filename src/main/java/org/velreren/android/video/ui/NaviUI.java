/*
 * Drives the bottom navigation bar through one shared instance. It sets click listeners on the
 * navigation ImageViews and opens the screen for the tapped entry. The current entry is marked by
 * a PopupWindow that shows its selected image over the view. onCreate must run before
 * showPopupWindow, because it loads the bitmap whose height sets yOff and then calls findView and
 * onDraw. Further methods show or hide the bottom menu layout; while it is shown, the navigation
 * views and the search icon are disabled.
 */
package org.velreren.android.video.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velreren.video.cartoon.R;

import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.thread.hessiantask.HessianUriFactory;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.SpecialTopicActivity;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetViewObject;
import org.velreren.android.video.ui.phone.PhoneCategoryListUI;
import org.velreren.android.video.ui.phone.PhoneIndexUI;
import org.velreren.android.video.ui.phone.PhoneMyDownloadUI;
import org.velreren.android.video.ui.phone.PhoneMyFavorUI;
import org.velreren.android.video.ui.phone.PhoneMyFeedbackUI;
import org.velreren.android.video.ui.phone.PhoneMyMainUI;
import org.velreren.android.video.ui.phone.PhoneMyRecordUI;
import org.velreren.android.video.ui.phone.PhoneSpecialTopicEntryUI;

public class NaviUI extends AbstractUI
{
	/**
	 * Singleton: once the instance exists, getInstance ignores its Activity argument, so
	 * cleanInstance must be called before it can bind to a new Activity.
	 */
	protected static NaviUI _instance = null;
	
	public static synchronized NaviUI getInstance(Activity mActivity)
	{	
		if (_instance == null)
		{
			_instance = new NaviUI(mActivity);
		}	
		return _instance;
	}

	protected NaviUI(Activity mActivity)
	{
		super(mActivity);
	}

	/**
	 * onDraw compares this resource id against each id in navi_view_id to decide which view gets
	 * the popup.
	 */
	public Integer mCurrentNaviId = R.id.naviRecom;
	
	/**
	 * Parallel arrays: entry i here pairs with entry i in both drawable arrays, so adding a
	 * navigation entry means adding to all three.
	 */
	protected static Integer[] navi_view_id = new Integer[] {R.id.naviRecom, R.id.naviSpecialTopic, R.id.naviCate ,R.id.naviMy};
	protected static Integer[] navi_view_drawable = new Integer[] { R.drawable.phone_navi_recom_bg, R.drawable.phone_navi_special_topic_bg,R.drawable.phone_navi_cate_bg ,R.drawable.phone_navi_my_bg};
	
	protected static Integer[] navi_view_drawable_selected = new Integer[] {R.drawable.phone_navi_recom_selected, R.drawable.phone_navi_sepecial_topic_selected, R.drawable.phone_navi_cate_selected, R.drawable.phone_navi_my_selected };

	protected RelativeLayout mPhoneNaviLayout;

	
	protected LinearLayout mPhoneMenuLayout;
	protected ImageView mPhoneRemoveMenu;
	protected ImageView mPhoneCancelMenu;
	
	@Override
	public boolean onCreate(Object... objects)
	{
		// The first argument, if any, replaces the selected id; it must be an Integer or the cast
		// throws.
		if (!StringUtils.isEmptyArray(objects))	mCurrentNaviId = (Integer) objects[0];		
		if(bitmap == null){
			// The last selected drawable is decoded once per instance only to read its height.
			// yOff then lifts the popup by that height so it covers the navigation view instead of
			// hanging below it.
			bitmap = BitmapFactory.decodeResource(this.mActivity.getResources(),navi_view_drawable_selected[navi_view_drawable_selected.length - 1]);
			yOff = bitmap.getHeight();
		}
		findView();
		onDraw();
		return false;
	}

	@Override
	public boolean findView()
	{
		if (mActivity != null)
		{
			mPhoneMenuLayout =(LinearLayout) mActivity.findViewById(R.id.phoneMenuLayout);
			mPhoneRemoveMenu =(ImageView) mActivity.findViewById(R.id.movie_delete_btn);
			mPhoneCancelMenu =(ImageView) mActivity.findViewById(R.id.movie_clear_btn);
		}
		return false;
	}
	
	PopupWindow mPop;
	ImageView popupImageView;
	Bitmap bitmap;
	int yOff;
	
	@Override
	public boolean onDraw(Object... object)
	{
		for (int i = 0; i < navi_view_id.length; i++) {
			int _id = navi_view_id[i];			
			// Ids missing from the current layout return null and are skipped.
			ImageView mImageView = (ImageView) mActivity.findViewById(_id);
			if (mImageView != null) {
				mImageView.setOnClickListener(this);
				if (mCurrentNaviId.intValue() == _id){ 
					showPopupWindow(mImageView);
				}
			}
		}
		// Dismisses the category list's own popup unless that screen is the current one.
		if(!(LogicVar.mCurrentAbstractUI instanceof PhoneCategoryListUI)){
			PhoneCategoryListUI.getInstance(mActivity).hidePopupWindow();
		}
		return false;
	}
	
	//according to the view's id,get the navi's popupImageResourceId
	private int getPopupImageResourceIdByViewID(int viewId){
		for (int i = 0; i < navi_view_id.length; i++) {
			if (viewId == navi_view_id[i]){
				return navi_view_drawable_selected[i];
			}
		}
		// An id not in navi_view_id falls back to the first entry's selected image.
		return navi_view_drawable_selected[0];
	}

	@Override
	public void onClick(View v)
	{
		boolean ifNetWork = true;
		switch(v.getId())
		{
			case R.id.naviRecom:
			{
				// Each case does nothing when its screen is already current, so a repeated tap
				// does not rebuild it.
				if (!(LogicVar.mCurrentAbstractUI instanceof PhoneIndexUI)){
					// The index screen is built in two stages: a DB task loads the stored view
					// object, and its callback draws the screen with that data and then queues a
					// network request for fresh index data.
					ControllerManager.getRequestController().addDBTask(new DBTaskGetViewObject(CategoryFactory.INDEX, 0, new AbstractTask.CallBack(){

						@Override
						public void callBack(int ACTION, Object data)
						{
							PhoneIndexUI.getInstance(mActivity).onCreate(data, true);
							ControllerManager.getAsyncProcess().offerAsyncTaskObject(HessianUriFactory.uri(mActivity, CategoryFactory.INDEX, false), CategoryFactory.INDEX.toStringArray());
						}
						
					}));
				}
				break;
			}

			case R.id.naviSpecialTopic:
			{
				if (!(LogicVar.mCurrentAbstractUI instanceof PhoneSpecialTopicEntryUI)){	
					PhoneSpecialTopicEntryUI.getInstance(mActivity).onCreate();
				}
				break;
			}
			case R.id.naviCate:
			{
				if (!(LogicVar.mCurrentAbstractUI instanceof PhoneCategoryListUI)){
					PhoneCategoryListUI.getInstance(mActivity).onCreate(CategoryFactory.COMIC,CategoryFactory.COMIC._id);
				}
				break;
			}
			case R.id.naviMy:
			{
				if (!(LogicVar.mCurrentAbstractUI instanceof PhoneMyMainUI)){
					// With no available network, the download screen opens instead of the
					// favorites screen.
					if (NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) == null) ifNetWork = false;
					if (ifNetWork) PhoneMyFavorUI.getInstance(mActivity).onCreate();
					else PhoneMyDownloadUI.getInstance(mActivity).onCreate();
				}
				break;
			}
		}
	}	
	
	public void showPopupWindow() {
		ImageView view = (ImageView)mActivity.findViewById(mCurrentNaviId);
		if(view!=null)showPopupWindow(view);
	}
	
	private int currentId = -1;
	
	public void showPopupWindow(View view) {				
		// A repeat call for the same view while the popup is visible returns early, avoiding a
		// dismiss and re-show flicker.
		if (currentId == view.getId() && mPop != null && mPop.isShowing()){
			Log.i("navi_debug", "same view clicked!");
			return;
		}
		
		currentId = view.getId();
		
		if (mPop != null && mPop.isShowing()) mPop.dismiss();
		// The popup and its touch listener are built on first use and reused afterwards; later
		// calls only swap the image and the margin.
		if (mPop == null) {
			View selectView = UIUtils.inflateView(mActivity, R.layout.phone_navi_popup, null);				
			mPop = new PopupWindow(selectView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);				
			mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);					
			popupImageView = (ImageView) selectView.findViewById(R.id.popupImage);	
			
			popupImageView.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int[] location = new int[2];
					popupImageView.getLocationOnScreen(location);
					
					Log.i("navi_debug", "left:"+location[0]+" top:"+location[1]);
					Log.i("navi_debug", "popupImageView clicked!");
					
					float x = event.getX();
					float y = event.getY();
					Log.i("navi_debug", "x:"+x+" y:"+y);
					
					if (LogicVar.mCurrentAbstractUI instanceof PhoneMyRecordUI){
						PhoneMyRecordUI mMyRecordUI = (PhoneMyRecordUI) LogicVar.mCurrentAbstractUI;
						if (mMyRecordUI.isOnCancel()){
							// The touch position is relative to the image, so the image's screen
							// location is added. For example, left 100 and top 700 with a touch at
							// (20, 10) checks (120, 710).
							if (mMyRecordUI.isInCancelMenu((int)x+location[0], (int)y+location[1])){
								mMyRecordUI.removeAll();
								// Returning false leaves the touch unconsumed.
								return false;
							}
						}					
					}
					
					if (LogicVar.mCurrentAbstractUI instanceof PhoneMyFeedbackUI){
						PhoneMyMainUI.getInstance(mActivity).onCreate();
					}
					return false;
				}
			});
		}					
					
		int id = getPopupImageResourceIdByViewID(view.getId());			

		ViewGroup.LayoutParams _ll = popupImageView.getLayoutParams();	      
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The left margin depends on the exact screen width: 480→1, 540→6, 720→12, 800→18, and
		// above 800→20. Any other width below 800 keeps the margin already in the layout params.
		if (width== 480){
			((ViewGroup.MarginLayoutParams)_ll).setMargins(1, 0, 0, 0);
		}else if (width== 540){
			((ViewGroup.MarginLayoutParams)_ll).setMargins(6, 0, 0, 0);				
		}
		else if (width== 720){
			((ViewGroup.MarginLayoutParams)_ll).setMargins(12, 0, 0, 0);
		}else if (width==800){
			((ViewGroup.MarginLayoutParams)_ll).setMargins(18, 0, 0, 0);	
		}else if (width>800){
			((ViewGroup.MarginLayoutParams)_ll).setMargins(20, 0, 0, 0);	
		}
		            
		popupImageView.setLayoutParams(_ll);		
		popupImageView.setBackgroundResource(id);							
			
		// The negative offset places the popup over the anchor view by the bitmap's height.
		mPop.showAsDropDown(view, 0,-yOff);
	}
	
	public void hidePopupWindow() {
		if (mPop != null && mPop.isShowing()) mPop.dismiss();
	}
	
	private Handler mHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			// Any message re-shows the popup for the current navigation id; msg.what is not
			// checked.
			ImageView view = (ImageView)mActivity.findViewById(NaviUI.this.mCurrentNaviId);
			if(view!=null)showPopupWindow(view);
		}
	};

	
	String count = null;
	
	private void showTopUIFilter(){
	}
	
	public void cleanInstance(){_instance = null;}

	/**
	 * Finishes the special topic activity if it is open and marks the My entry as selected. The
	 * popup itself is not redrawn here.
	 */
	public void changeToMyMainUI()
	{
		if (SpecialTopicActivity._this != null)
			SpecialTopicActivity._this.finish();
		if (mCurrentNaviId.intValue() != R.id.naviMy)
			mCurrentNaviId = R.id.naviMy;	
	}

	public View getDownloadTxt() {
		return null;
	}

	public boolean setMenuOnClickListening(AbstractUI mAbstractUI) {
		// Both buttons forward clicks to the given screen. Either one is skipped if findView did
		// not find it.
		if (mPhoneRemoveMenu != null) mPhoneRemoveMenu.setOnClickListener(mAbstractUI);
		if (mPhoneCancelMenu != null) mPhoneCancelMenu.setOnClickListener(mAbstractUI);
		return false;
	}	
	
	
	private boolean isshow = true;
	public boolean isMenuOnShowing(){
		return mPhoneMenuLayout == null ? false : mPhoneMenuLayout.getVisibility() == View.VISIBLE;
	}
	public boolean menuluancher(boolean ifLuanch){	
		
		if (mPhoneMenuLayout != null){
			AnimationSet mAnimationSet = new AnimationSet(true);
			// Opening slides the menu up from 100px below; closing slides it down by 100px.
			// Visibility changes as soon as the animation starts.
			TranslateAnimation mTranslateAnimation = ifLuanch ? new TranslateAnimation(0f, 0f, 100f, 0f) : new TranslateAnimation(0f, 0f, 0f, 100f);
	        mTranslateAnimation.setFillBefore(true);
	        mTranslateAnimation.setDuration(500);
	        mAnimationSet.addAnimation(mTranslateAnimation);
	        mPhoneMenuLayout.startAnimation(mAnimationSet);
	        mPhoneMenuLayout.setVisibility(ifLuanch ? View.VISIBLE : View.GONE);
	        
	        // While the menu is shown, the search icon is hidden and not clickable and the
	        // navigation views are disabled; closing the menu reverses each of these.
	        if (TopUI.mTopUI != null && TopUI.mTopUI.mSearchImageView != null){	        
				TopUI.mTopUI.mSearchImageView.setClickable(!ifLuanch);
				TopUI.mTopUI.mSearchImageView.setVisibility(ifLuanch ? View.INVISIBLE : View.VISIBLE);
			}
	        
	        if (!StringUtils.isEmptyArray(navi_view_id))	{	        	
	        	for (int id : navi_view_id){
	        		View v = mActivity.findViewById(id);
	        		if (v != null)	{
	        			v.setEnabled(!ifLuanch);
	        			v.setClickable(!ifLuanch);
	        		}
	        	}	        	
	        }
		}
		return false;
	}
	
}
