/*
 * Base class for the app's phone screens: each subclass builds a root view in includeView and
 * registers itself with setCurrentUI. showUI then swaps that view into the activity's main
 * container, pushing the outgoing screen's ReturnView snapshot onto the shared
 * LogicVar.mReturnViewList. showReturnUI pops the newest snapshot to restore an earlier screen,
 * reapplying its title, navigation highlight, search bar and top-bar icons through the TopUI and
 * NaviUI instances. Screen state is shared through static fields in LogicVar and TopUI.mTopUI, so
 * these calls assume one current screen at a time. Helpers for text setting, click wiring,
 * statistics arrays and a reusable loading dialog are also provided.
 */
package org.velreren.android.video.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;

import java.util.ArrayList;

import org.velreren.android.commonphonepad.IUI;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.SearchSuggest;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.ImageDataThreadPool;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.NetWorkTypeUtils.NetworkStatus;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.asyncprocess.AsyncTaskObject;
import org.velreren.android.video.ui.phone.PhoneCategoryListUI;
import org.velreren.android.video.ui.phone.PhoneIndexUI;
import org.velreren.android.video.ui.phone.PhoneMyAccountUI;
import org.velreren.android.video.ui.phone.PhoneMyDownloadUI;
import org.velreren.android.video.ui.phone.PhoneMyFavorUI;
import org.velreren.android.video.ui.phone.PhoneMyFeedbackUI;
import org.velreren.android.video.ui.phone.PhoneMyMainUI;
import org.velreren.android.video.ui.phone.PhoneMyPopularHits;
import org.velreren.android.video.ui.phone.PhoneMyRecordUI;
import org.velreren.android.video.ui.phone.PhoneSNSLogin;
import org.velreren.android.video.ui.phone.PhoneSearchListUI;
import org.velreren.android.video.ui.phone.PhoneSearchUI;
import org.velreren.android.video.ui.phone.PhoneSpecialTopicEntryUI;

public abstract class AbstractUI implements IUI, OnClickListener,OnTouchListener
{
    /**
     * Simple name of the runtime subclass, not of AbstractUI; isCanRequest uses it when no tag is
     * given.
     */
    public final String TAG = getClass().getSimpleName();
    
    protected static final String N = "\n";  
    
    /**
     * Message code handled by mHandler, which writes the message's String into the top bar's user
     * name view.
     */
    private static final int REFRESH_TITLE_AND_ICON = 1;
    
    /**
     * Public because the static showReturnUI reads the activity of whichever screen is current or
     * being restored.
     */
    public Activity mActivity;  
    
    /**
     * Created lazily by showLoadingBar and set back to null by dismissLoadingBar, so the next show
     * after a dismiss builds a fresh MyDialog.
     */
    protected ProgressDialog mLoadingBar;
    
    //lock ui and just show some describe
    protected RelativeLayout mLockMarkView;
    protected PopupWindow mLockMarKPopupWindow;
    
    /**
     * Filled by setReturnView; when another screen replaces this one, showUI pushes this snapshot
     * so showReturnUI can restore it.
     */
    protected ReturnView mReturnView;
    
    /**
     * Root view of this screen; the text and listener helpers look up children in it, and showUI
     * adds it to the main container.
     */
    protected View includeView;
    
    /**
     * True unless a constructor or setShowNaviBar turns it off; when false, the top bar and
     * navigation calls in setNaviBar, setTopTitle, onDestroy and setTopDisplay are skipped.
     */
    private boolean isShowNaviBar = true;
   
    protected ImageView MyFavorImageView = null; 

    protected ImageView redHeartImageView;
    
    /**
     * Read first when looking up the account icon in setTopTitle, and handed to the
     * ImageDataThreadPool that setTopTitle starts when no cached bitmap is found.
     */
    private ImgCacheMap<String, Bitmap> mImageCacheMap = new ImgCacheMap<String, Bitmap>(2); 
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the screen, so the
     * user name set in setTopTitle is applied on a later pass of that loop rather than inline.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REFRESH_TITLE_AND_ICON:
                    String userName = (String)msg.obj;
                    TopUI.mTopUI.userName.setText(userName);
                    break;
                default:
                    break;
            }
        }
    };

    protected ViewObject mViewObject;
    
    protected View includeView_category;
    
    /**
     * Consumes the touch by returning true after forwarding it to actionMotionEvent, so the view
     * gets no further events for that gesture.
     */
    protected OnTouchListener mTouchListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            actionMotionEvent(event);
            return true;
        }
        
    };
    /**
     * Forwards like mTouchListener but returns false, so the view it is set on still handles the
     * event itself.
     */
    protected OnTouchListener mTouchListenerList = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            actionMotionEvent(event);
            return false;
        }
    };
    
    /**
     * Empty hook; subclasses override it to receive events from mTouchListener and
     * mTouchListenerList.
     */
    protected void actionMotionEvent(MotionEvent event)
    {
        
    }
    
    protected AbstractUI(Activity _mActivity)
    {
        mActivity = _mActivity;        
        mReturnView = new ReturnView();
    }
    
    protected AbstractUI(Activity _mActivity , boolean misShowNaviBar)
    {
        mActivity = _mActivity;
        setShowNaviBar(misShowNaviBar);
        mReturnView = new ReturnView();
    }
    
    /**
     * @return Object[4] with fromType in the first slot
     */
    protected Object[] getForStatistics(int fromType)
    {
        // An empty subtype leaves slot 1 null, so the result is {fromType, null, null, null}.
        return getForStatistics(fromType, "");
    }
    
    /**
     * @return Object[4] with fromType in the first slot and subFromType, if not empty, in the second
     */
    protected Object[] getForStatistics(int fromType, String subFromType)
    {
        // Slots 2 and 3 are never filled here; for example getForStatistics(3, "x") returns {3,
        // "x", null, null}, with 3 boxed to an Integer.
        Object[] mForStatistics = new Object[4];
        mForStatistics[0] = fromType;
        if(!StringUtils.isEmpty(subFromType)) mForStatistics[1] = subFromType;
        return mForStatistics;
    }

    @Override
    public abstract boolean onCreate(Object... _objs);
    
    @Override
    public abstract boolean onDraw(Object... _objs);
    
    public boolean onConfigurationChanged(Object... _objs)
    {
        return false;
    }    
    
    @Override
    public boolean onPause(Object... _objs)
    {
        return false;
    }

    @Override
    public boolean onResume(Object... _objs)
    {
        return false;
    }
    
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return false;
    }

    public boolean onContextItemSelected(MenuItem item)
    {
        return false;
    }
    
    /**
     * Subclasses override this; the base returns -1.
     */
    public int onCreateOptionsMenu()
    {
        return -1;
    }
    
    @Override
    public boolean onDestroy()
    {
        // Closes the navigation menu if it is open so it does not stay over the next screen; the
        // call is skipped for screens without the navigation bar.
        if(isShowNaviBar()){
            if (NaviUI.getInstance(mActivity).isMenuOnShowing())
            {
                NaviUI.getInstance(mActivity).menuluancher(false);
            }
        }
        
        return false;
    }
    
    @Override
    public boolean findView()
    {
        return false;
    }

    @Override
    public boolean setOnClickListener()
    {
        return false;
    }

    // get async task to do something
    public boolean onTaskDone(AsyncTaskObject task, int dataMethod)
    {
        return false;
    }
    
    public void refreshList()
    {   
        
    }
    
    public void downlownHandler(DownloadObject dObj)
    {
        
    }
    
    /**
     * deal with the click event
     */
    @Override
    public void onClick(View arg0)
    {
        
    }

    /**
     * Switching rules: when a different screen was current, its filter and search views are closed
     * and it is released. Account screens and PhoneSearchListUI keep the search view.
     */
    protected void setCurrentUI()
    {
        if(LogicVar.mCurrentAbstractUI != null){
            if(!LogicVar.mCurrentAbstractUI.equals(this)){
                TopUI.getInstance(mActivity).closeImgFilter();
                TopUI.getInstance(mActivity).closeSearchView();
                // Compares the simple class name, so only a class named exactly PhoneSearchListUI
                // keeps the search view here.
                if(!"PhoneSearchListUI".equals(getClass().getSimpleName())){
                    if(!LogicVar.mIsAccountUIActivity){
                        TopUI.getInstance(mActivity).removeSearchView();
                    }
                }
                
                if(!LogicVar.mIsAccountUIActivity && LogicVar.isReleaseUI){
                    LogicVar.mCurrentAbstractUI.release();
                }
                LogicVar.isReleaseUI = true;
            }  
        }
        
        // The account-screen holder gets releaseAccountUI when set; otherwise the previous current
        // screen does.
        if(LogicVar.mCurrentAbstractUI_AccountUI != null){
            LogicVar.mCurrentAbstractUI_AccountUI.releaseAccountUI();
        }else{
            if(LogicVar.mCurrentAbstractUI != null){
                LogicVar.mCurrentAbstractUI.releaseAccountUI();
            } 
        }

        // Must come after the release calls above, which act on the screen being left.
        LogicVar.mCurrentAbstractUI = this;
        
        if(!(LogicVar.mCurrentAbstractUI instanceof PhoneCategoryListUI)){
            PhoneCategoryListUI.getInstance(mActivity).hidePopupWindow();
        }

        if (LogicVar.mCurrentAbstractUI instanceof PhoneSearchUI || LogicVar.mCurrentAbstractUI instanceof PhoneSearchListUI || LogicVar.mCurrentAbstractUI instanceof PhoneMyFeedbackUI )
        {
            NaviUI.getInstance(LogicVar.mCurrentAbstractUI.mActivity).hidePopupWindow();
        }
    }
    
    /**
     * whether a request may be made now for the given tag, or for this UI's TAG when the tag is empty
     */
    public boolean isCanRequest(String tag)
    {
        // Both null and empty tags fall back to TAG, so screens that pass nothing share one
        // request key per class.
        if(StringUtils.isEmpty(tag)){
            tag = TAG;
        }
        //use the synchronized object
        return QYVedioLib.mSyncRequestManager.isCanRequest(tag);
    }

    protected boolean removeListener(int resId)
    {
        // Does nothing if the view is not set or the id is not found; the result is false in every
        // case.
        if(includeView != null && includeView.findViewById(resId) != null){
            includeView.findViewById(resId).setOnClickListener(null);
        }
        return false;
    }
    
    protected void clearHiddenStatusBar()
    {
        if(mActivity != null){
            // Clearing FLAG_FULLSCREEN lets the status bar show again after a full-screen screen.
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    
    protected void setText(int resId, int strResId, Object... _txt)
    {
        // A null or empty argument array leaves the view unchanged.
        if(StringUtils.isEmptyArray(_txt))return;
        if(includeView != null){
            TextView mTextView = (TextView) includeView.findViewById(resId);
            if(mTextView != null){
                if(StringUtils.isEmpty(String.valueOf(_txt[0])))_txt[0] = "";
                // With strResId 0 the first argument is shown trimmed, so "  abc " shows "abc";
                // otherwise every argument is formatted into the string resource. Replacing
                // _txt[0] also changes a caller's array when an explicit array is passed.
                mTextView.setText(strResId == 0 ? String.valueOf(_txt[0]).trim() : mActivity.getString(strResId, _txt).trim());
            }            
        }
    }
    
    protected void setText(TextView txtView, int strResId, Object... _txt)
    {
        if(StringUtils.isEmptyArray(_txt))return;
        // The TextView is given directly, but includeView must still be set or nothing is written.
        if(includeView != null && txtView != null){
            if(StringUtils.isEmpty(String.valueOf(_txt[0])))_txt[0] = "";
            txtView.setText(strResId == 0 ? String.valueOf(_txt[0]).trim() : mActivity.getString(strResId, _txt).trim());
        }
    }
    
    protected void setEditText(int resId, int strResId, Object... _txt)
    {
        if(StringUtils.isEmptyArray(_txt))return;
        // Unlike setText, includeView is used without a null check, so it must be set before this
        // is called.
        EditText mEditText = (EditText)includeView.findViewById(resId);
        if(mEditText != null){
            if(StringUtils.isEmpty(String.valueOf(_txt[0])))_txt[0] = "";
            mEditText.setText(strResId == 0 ? String.valueOf(_txt[0]).trim() : mActivity.getString(strResId, _txt).trim());
        }
    }
    
    protected void setOnClickListening(int resId)
    {
        if(includeView != null && includeView.findViewById(resId) != null){
            // Registers this screen itself, so clicks arrive in the overridable onClick.
            includeView.findViewById(resId).setOnClickListener(this);
        }
    }
    
    protected LinearLayout getMainContentView(){
        // Returns null when the activity layout has no mainContainer; showUI checks for that case.
        return (LinearLayout)mActivity.findViewById(R.id.mainContainer);
    }
    
    protected void setNaviBar(int mCurrentNaviId)
    {
        if(isShowNaviBar()){
            // 0 means keep the navigation bar's current id; for example with current id 3,
            // setNaviBar(0) calls onCreate(3).
            int i = mCurrentNaviId == 0 ? NaviUI.getInstance(mActivity).mCurrentNaviId : mCurrentNaviId;
            NaviUI.getInstance(mActivity).onCreate(i);
        }
    }
    
    //置顶TOP的标题 包括:图标 + 标题 
    protected void setTopTitle(Object mTitle,int select)
    {
    	 // Updates the title and tab selection, then shows either the logged-in avatar and user
    	 // name or the logged-out tips view.
    	 if(isShowNaviBar()){
    		 // A cached TopUI tied to another activity is replaced, so the views touched below
    		 // belong to this screen's activity.
    		 if(TopUI.mTopUI == null){
    		        TopUI.mTopUI = TopUI.getInstance(mActivity);
    		 }else{
    		        if(TopUI.mTopUI.mActivity != mActivity){
    		            TopUI.mTopUI = TopUI.getInstance(mActivity);
    		        }
    		 }
    		 
             TopUI.mTopUI.onCreate(mTitle);
             TopUI.mTopUI.setTabViewBtnSelect(select);
             if (UserInfoController.isLogin(null)) {
     			
    			TopUI.mTopUI.btAccountTips.setVisibility(View.GONE);
    			//"我"按钮右上角本地存的头像
    			TopUI.mTopUI.btAccountImageView.setVisibility(View.VISIBLE);
    			//加载的头像
    			TopUI.mTopUI.accountUserInfoLayout.setVisibility(View.VISIBLE);
    				//获取当前的Icon地址
    				String icon = QYVedioLib.getUserInfo().getLoginResponse().icon;
    				// A bitmap is decoded here but not stored.
    				if(icon.equals("http://images.example/common/fix/passport_images/passport70.png")){
    					
    					BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.phone_my_account_icon_default);
    				}
    				//判断是否有网络
    				NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mActivity);
    				Bitmap bitmap;
    				// Offline with the fixed icon address compared here, the bundled drawable is
    				// used; otherwise the icon is looked up in mImageCacheMap, then in
    				// QYVedioLib.mImageCacheManager.
    				if(status == NetworkStatus.OFF && icon.equals("http://images.example/common/fix/passport_images/passport70.png")){
    					
    				   bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.phone_my_account_icon_default);
    				}
    				else bitmap = mImageCacheMap.get(icon);
    				
    				if(bitmap == null){
    					bitmap = QYVedioLib.mImageCacheManager.getCache(icon);
    				}
    				//非空时显示，否则显示空
    				if(bitmap !=null)
    				{
    					TopUI.mTopUI.btAccountImageView.setImageBitmap(bitmap);
    				}else {
    					// The old avatar is cleared while loading, and the view's tag is set to
    					// the icon address before the background task starts.
    					TopUI.mTopUI.btAccountImageView.setImageBitmap(null);
    					
    					ImageDataThreadPool imageDateThreadPoolnew = new ImageDataThreadPool(mActivity, mImageCacheMap);
    					TopUI.mTopUI.btAccountImageView.setTag(icon);
    					imageDateThreadPoolnew.doTask(icon, TopUI.mTopUI.btAccountImageView, false);
    				}
    			
    			// The name is posted through mHandler as a REFRESH_TITLE_AND_ICON message instead
    			// of being set on the text view here.
    			String userName = QYVedioLib.getUserInfo().getLoginResponse().uname;
        		Message msg = new Message();
        		msg.what = REFRESH_TITLE_AND_ICON;
        		msg.obj = userName;
    			mHandler.sendMessage(msg);
    		} else {
    			
    			// Logged out: the avatar and user info are hidden and the tips view is shown.
    			TopUI.mTopUI.btAccountImageView.setVisibility(View.GONE);
				//加载的头像
				TopUI.mTopUI.accountUserInfoLayout.setVisibility(View.GONE);
    			//设置未登录 时的样式
    			TopUI.mTopUI.btAccountTips.setVisibility(View.VISIBLE);
    			
    		} 
         }
    }
    
    /**
     * Sets only the title; tab selection and the account area are left as they are.
     */
    protected void setTopTitle(Object mTitle)
    {
        if(isShowNaviBar()){
            if(TopUI.mTopUI == null){
                TopUI.mTopUI = TopUI.getInstance(mActivity);
            }else{
                if(TopUI.mTopUI.mActivity != mActivity){
                    TopUI.mTopUI = TopUI.getInstance(mActivity);
                }
            } 
            TopUI.mTopUI.onCreate(mTitle);
        }
         
    }
    
    protected void setTabViewMy(boolean isMyfavor)
    {
        // Hides the search button when isMyfavor is true; this runs even for screens without the
        // navigation bar.
        if(TopUI.mTopUI == null){
            TopUI.mTopUI = TopUI.getInstance(mActivity);
        }else{
            if(TopUI.mTopUI.mActivity != mActivity){
                TopUI.mTopUI = TopUI.getInstance(mActivity);
            }
        }
        
        TopUI.mTopUI.setSearchBtnVisible(!isMyfavor);
    }
    
    protected void setSearchBtnShow(boolean isMyfavor)
    {
        if(TopUI.mTopUI == null){
            TopUI.mTopUI = TopUI.getInstance(mActivity);
        }else{
            if(TopUI.mTopUI.mActivity != mActivity){
                TopUI.mTopUI = TopUI.getInstance(mActivity);
            }
        }
        
        // Passes the flag through unchanged, unlike setTabViewMy, which inverts it.
        TopUI.mTopUI.setSearchBtnShow(isMyfavor);
    }
    
    public void setFilterTitle(String title , boolean ifShowLabel, int bgPtr)
    {
        // Goes through getInstance rather than the cached TopUI.mTopUI field.
        TopUI.getInstance(mActivity).setFilterTitle(title, ifShowLabel, bgPtr);
    }
    
    //设置排列顺序
    protected void setSortTxtColor(int id ,boolean isCommon,boolean isSelect){};
    
    protected void setReturnView(Object mTopTitle, int mNaviVisibility, int whichNaviHighlight)
    {
        // Only with the navigation bar shown does 0 become the current navigation id (0 with
        // current id 2 stores 2); without it, 0 is stored as is.
        int i = isShowNaviBar && whichNaviHighlight == 0 ? NaviUI.getInstance(mActivity).mCurrentNaviId : whichNaviHighlight;
        mReturnView.view = includeView;
        mReturnView.mTopTitle = mTopTitle;
        mReturnView.whichNaviHighlight = i;
        mReturnView.mNaviVisibility = mNaviVisibility;
        // Keeping the owning screen lets showReturnUI make it current again and call its onResume.
        mReturnView.mAbstractUI = this;
        
        // Nothing here sets the flag back to false. showUI uses it to show the search bar, and
        // showReturnUI uses it to keep the title unchanged.
        if(this instanceof PhoneSearchUI || this instanceof PhoneSearchListUI){
            mReturnView.ifUnderSearching = true;
        }
    }
    
    /**
     * setReturnView should run first, because the search bar state below is read from this
     * screen's snapshot.
     */
    @Override
    public void showUI(Object... _objs)
    {
        LinearLayout mMainContainer = getMainContentView();
        
        if(mMainContainer != null){
            if(mMainContainer.getChildCount() > 0){
                
                // The oldest entry is dropped before the push; with five held, one is removed and
                // one added, so the list keeps five.
                if(LogicVar.mReturnViewList.size() >= 5){
                    LogicVar.mReturnViewList.remove(0);
                }
                    
                // Each screen's root view is expected to carry its AbstractUI as tag; if it
                // carries nothing or has no view, the outgoing screen is not pushed.
                AbstractUI mAbstractUI = (AbstractUI)mMainContainer.getChildAt(0).getTag();
                if(mAbstractUI != null && mAbstractUI.mReturnView != null && mAbstractUI.mReturnView.view != null){
                    LogicVar.mReturnViewList.add(mAbstractUI.mReturnView);
                }              
                mMainContainer.removeAllViews();
            }
            
            TopUI.getInstance(mActivity).showSearchBar(mReturnView.ifUnderSearching);
            
            mMainContainer.addView(includeView);
        }
    }
    
    //return to before ui; 
    public static void showReturnUI(Object... _objs)
    {
        
        // Does nothing when no earlier screen was recorded.
        if(StringUtils.isEmptyList(LogicVar.mReturnViewList)){return;}
        
        // Reads the newest entry without removing it; only some branches below pop it.
        int listCount = LogicVar.mReturnViewList.size() - 1;
        ReturnView mReturnView = LogicVar.mReturnViewList.get(listCount);
        // If the snapshot lost its view or no screen is current, nothing happens and the entry
        // stays.
        if(mReturnView == null || mReturnView.view == null || LogicVar.mCurrentAbstractUI == null){return;} 

        LinearLayout mMainContainer = LogicVar.mCurrentAbstractUI.getMainContentView();
        
        if(mMainContainer != null){
            //my account and my setting to need to special processing;
            if((LogicVar.mCurrentAbstractUI instanceof PhoneMyMainUI) || (LogicVar.mCurrentAbstractUI instanceof PhoneMyAccountUI)){
                
                // Reopens a My tab by TopUI's selected index: 1 download, 2 record, 3 favor, 4
                // popular hits; 1 is used without a TopUI, other values do nothing, and the entry
                // is not popped.
                int whichList = TopUI.mTopUI != null ? TopUI.mTopUI.getTabViewSelect() : 1;
                
                switch (whichList) {
                    case 1:
                        PhoneMyDownloadUI.getInstance(LogicVar.mCurrentAbstractUI.mActivity).onCreate();
                        break;
                    case 2:
                        PhoneMyRecordUI.getInstance(LogicVar.mCurrentAbstractUI.mActivity).onCreate();
                        break;
                    case 3:
                        PhoneMyFavorUI.getInstance(LogicVar.mCurrentAbstractUI.mActivity).onCreate();
                        break;
                    case 4:
                        PhoneMyPopularHits.getInstance(LogicVar.mCurrentAbstractUI.mActivity).onCreate(CategoryFactory.COMIC, CategoryFactory.COMIC._id);
                        break;
                    default:
                        break;
                }
            }else if(LogicVar.mCurrentAbstractUI instanceof PhoneSNSLogin){
                
                // From the SNS login screen the entry is popped and the account screen opened
                // instead of restoring the snapshot.
                LogicVar.mReturnViewList.remove(listCount);
                PhoneMyAccountUI.getInstance(LogicVar.mCurrentAbstractUI.mActivity).onCreate();
                
            }else if(!(LogicVar.mCurrentAbstractUI instanceof PhoneMyFeedbackUI)){
                //when in PhoneSearchUI ui ,the topTitle in mTopUI not can change
                if(!mReturnView.ifUnderSearching){
                    // For snapshots taken on a search screen, the title is left as it is.
                    LogicVar.mCurrentAbstractUI.setTopTitle(mReturnView.mTopTitle);
                }

                // The screen being left is destroyed before LogicVar.mCurrentAbstractUI moves to
                // the restored screen, which then gets the caller's arguments in onResume.
                LogicVar.mCurrentAbstractUI.setNaviBar(mReturnView.whichNaviHighlight); 
                LogicVar.mCurrentAbstractUI.onDestroy();
                
                //must  before abstractUI set value
                LogicVar.mCurrentAbstractUI = mReturnView.mAbstractUI;
                
                LogicVar.mCurrentAbstractUI.onResume(_objs);
                // Reads the restored screen's own mReturnView flag rather than the popped
                // snapshot's.
                TopUI.getInstance(LogicVar.mCurrentAbstractUI.mActivity).showSearchBar(LogicVar.mCurrentAbstractUI.mReturnView.ifUnderSearching);
                mMainContainer.removeAllViews();
                mMainContainer.addView(mReturnView.view);
                
                //top ui and rc status to be ensure after returning;
                if(TopUI.mTopUI == null){
                    TopUI.mTopUI = TopUI.getInstance(LogicVar.mCurrentAbstractUI.mActivity);
                }
                
                // App and rc icons are shown only for the index, special topic and category list
                // screens.
                if(LogicVar.mCurrentAbstractUI instanceof PhoneIndexUI || LogicVar.mCurrentAbstractUI instanceof PhoneSpecialTopicEntryUI || LogicVar.mCurrentAbstractUI instanceof PhoneCategoryListUI){
                    TopUI.mTopUI.setAppAndRcIconVisible(true);
                }else{
                    TopUI.mTopUI.setAppAndRcIconVisible(false);
                }
                
                boolean isListContain = false;
                // The top back button is shown only when the restored class's simple name is in
                // TopUI.mTopBackUI.
                for(String classStr : TopUI.mTopBackUI){
                    if(LogicVar.mCurrentAbstractUI.getClass().getSimpleName().equals(classStr)){
                        isListContain = true;
                        break;
                    }
                }
                TopUI.mTopUI.setTopMyAccountBackVisible(isListContain);
                
                // Popped only after the restore, using the index read at the start.
                LogicVar.mReturnViewList.remove(listCount);
                
                //when previous ui is search ui, we must hide the navi bar
                if (LogicVar.mCurrentAbstractUI instanceof PhoneSearchUI || LogicVar.mCurrentAbstractUI instanceof PhoneSearchListUI )
                {
                    // Search screens keep the navigation popup hidden; every other restored screen
                    // shows it again.
                    NaviUI.getInstance(LogicVar.mCurrentAbstractUI.mActivity).hidePopupWindow();
                }
                else
                {
                    NaviUI.getInstance(LogicVar.mCurrentAbstractUI.mActivity).showPopupWindow();
                }
                
                //set the tabView can be display
                if (LogicVar.mCurrentAbstractUI instanceof PhoneMyFavorUI
                        || LogicVar.mCurrentAbstractUI instanceof PhoneMyDownloadUI
                        || LogicVar.mCurrentAbstractUI instanceof PhoneMyPopularHits
                        || LogicVar.mCurrentAbstractUI instanceof PhoneMyRecordUI
                        || LogicVar.mCurrentAbstractUI instanceof PhoneMyAccountUI)
                {
                    // The five My and account screens get the My tab view back.
                    TopUI.mTopUI.setTabViewMy(true);
                }
            }else{
                // From feedback, the My main screen opens and the entry stays in the list.
                PhoneMyMainUI.getInstance(LogicVar.mCurrentAbstractUI.mActivity).onCreate();
            }
        }
    }
    
    protected void Log(Object msg)
    {
        DebugLog.log(TAG, msg);
    }
    
    /**
     * To setting whether set the top bar is visible, <br>
     * if your ui need be full-screen, please set it to <b>false</b>
     *    
     * @param isShowNaviBar whether set the top bar is visible
     */
    protected void setShowNaviBar(boolean isShowNaviBar)
    {
        this.isShowNaviBar = isShowNaviBar;
    }
    
    protected boolean isShowNaviBar()
    {
        return isShowNaviBar;
    }
    
    /**
     * release variable and static ;
     */
    public void release(){}
    
    /**
     * <b>be not suggested using this method</b> <br>
     *     Call this method when accountUI need call it for others 
     */
    public void releaseAccountUI(){};
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }
    
    /**
     * Progress dialog whose content is replaced, after the dialog's own onCreate, by the inflated
     * lab_footer layout.
     */
    public class MyDialog extends ProgressDialog
    {
        Context context;
        
        public MyDialog(Context context)
        {
            super(context);
            this.context=context;

        }

        public MyDialog(Context context, int theme)
        {
            super(context, theme);
            this.context=context;

        }
        View loadingView;
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Inflates with the outer screen's activity, not the context passed to the
            // constructor.
            loadingView = UIUtils.inflateView(mActivity,
                    R.layout.lab_footer, null);
            loadingView.setVisibility(View.VISIBLE);
            setContentView(loadingView);
        }
        
        public void dismiss() {
            super.dismiss();
            // Drops the view reference so a dismissed dialog no longer holds it.
            loadingView=null;
        }
    }
    
    String[] sort = new String[]{"热播榜","新上线","好评榜"};
    
   
    /**
     * Small spinner style, not indeterminate and not cancelable.
     */
    public void showLoadingBar(String msg)
    {
        //set the default progressBar
        showLoadingBar(msg, android.R.attr.progressBarStyleSmall, false, false);
    }
    
    public void showLoadingBar(String msg, OnDismissListener onDismissListenerer)
    {
        showLoadingBar(msg, android.R.attr.progressBarStyleSmall, false, false, onDismissListenerer);
    }
    
    /**
     * Show progressBar 
     * @param msg               the message of progressBar 
     * @param mStyle            set the shape like this {@link} ProgressDialog.STYLE_HORIZONTAL
     * @param mShowType         this progressBars is indeterminate use{@link} true ,otherwise use{@link} false 
     * @param isCancelable      this progressBar can be Cancel use{@link} true;
     */
    public void showLoadingBar(String msg, int mStyle, boolean mShowType, boolean isCancelable)
    {
        if(StringUtils.isEmpty(msg))msg = "";
        // An existing dialog is reused; each call reapplies every setting and installs a new key
        // listener.
        if(mLoadingBar == null){
            mLoadingBar = new MyDialog(mActivity);
        }
        
        mLoadingBar.getWindow().setGravity(Gravity.CENTER);
        mLoadingBar.setProgressStyle(mStyle);
        mLoadingBar.setMessage(msg);
        mLoadingBar.setIndeterminate(mShowType);
        mLoadingBar.setCancelable(isCancelable);
        mLoadingBar.setCanceledOnTouchOutside(false);
        // Back dismisses through dismissLoadingBar, which also clears mLoadingBar, even though
        // setCancelable may be false. Menu is consumed, and other keys go on to the dialog.
        mLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener()
        {            
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2)
            {
                boolean isSave = true;
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    dismissLoadingBar();
                }else if(keyCode == KeyEvent.KEYCODE_MENU){
                    //consume the menu key
                }else{
                    isSave = false;
                }
                return isSave;
            }
        });
        mLoadingBar.show();
    }
    
    public void showLoadingBar(String msg, int mStyle, boolean mShowType, boolean isCancelable, OnDismissListener onDismissListener){
        showLoadingBar(msg, mStyle, mShowType, isCancelable);
        if(mLoadingBar != null){
            // The listener is set after show() and only on this instance; once dismissLoadingBar
            // clears the field, a later show builds a dialog without it.
            mLoadingBar.setOnDismissListener(onDismissListener);
        }
    }
    
    public void dismissLoadingBar()
    {
        // A dialog that exists but is not showing stays referenced and is reused by the next
        // showLoadingBar.
        if(mLoadingBar != null && mLoadingBar.isShowing()){
            mLoadingBar.dismiss();
            mLoadingBar = null;
        }
    }
    
    public String getString(int resId){
        return mActivity.getString(resId);
    }
    
    //update the search suggest list
    public void refreshSuggestStr(ArrayList<SearchSuggest> mSuggstList){}

    //control the Onkey back event
    public boolean doSearchOnkeyBack()
    {
        // The base returns true for every screen.
        return true;
    }
    
    //what do in current ui with onkey back event
    public void doOnkeyBack()
    {

    }
    
    /**
     *  if currentUI is PrevidoUI then return true;
     */
    public boolean isDoOnkeyBackEnable(){
        // The base returns false.
        return false;
    }
    
    //hides the top bar; the argument is not used
    public void setTopDisplay(boolean isVisible){
        if(isShowNaviBar()){
            if(TopUI.mTopUI == null){
                TopUI.mTopUI = TopUI.getInstance(mActivity);
            }
            
            // The top bar is hidden only for screens that show the navigation bar.
            TopUI.mTopUI.setTopDisplay(false);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Returns false so touches pass on to the view.
        return false;
    }
}
