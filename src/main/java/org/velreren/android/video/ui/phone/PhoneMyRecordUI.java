/*
 * Shows the phone watch-record screen: a list of RC entries read from the data cache controller
 * under key 0, refreshed from the server while logged in, with an edit mode for deleting chosen
 * entries or clearing all of them. onCreate inflates the layout and calls onDraw. onDraw rebinds
 * views and listeners, then either starts a server fetch or renders the list or the empty state.
 * The fetch callback saves the reply into the cache and calls onDraw again with it. The adapter's
 * mOnCancel flag is the shared edit-mode state: it blocks playback on row clicks, drives the
 * bottom menu slide, and its mRemoveList is what the delete button removes.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velreren.video.cartoon.R;

import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.adapter.phone.RecordAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;
import org.velreren.android.video.ui.AbstractUI;
import org.velreren.android.video.ui.TopUI;

public class PhoneMyRecordUI extends AbstractUI
{
	/**
	 * Set by getInstance and cleared by onDestroy or cleanInstance; until then it keeps the
	 * Activity it was first built with.
	 */
	private static PhoneMyRecordUI _instance;
	private List<RC> mRObjList;
	private ViewFlipper mPhoneRecordViewFlipper;
	private ImageView mPhoneRemoveTextView;
	private TextView mPhoneMyRecordCount;
	private ImageView mPhoneMyRecordRemove;
	private ListView mPhoneRecordListView;
	private RelativeLayout mPhoneRecordTopLayout;
	private TextView mPhoneMyRecordTip;
	private RecordAdapter mRecordAdapter;
	private LinearLayout mPhoneMenuLayout;

	private static String hasGetUserRC;//最近一次获取观看记录的用户账号

	protected PhoneMyRecordUI(Activity activity)
	{
		super(activity);
	}

	/**
	 * Only the first call uses the Activity argument; later calls return the existing instance
	 * even when a different Activity is passed.
	 */
	public static PhoneMyRecordUI getInstance(Activity mActivity)
	{
		if(_instance == null)
			_instance = new PhoneMyRecordUI(mActivity);

		return _instance;
	}
	/**
	 * <pre>
	 * 创建
	 * </pre>
	 */
	@Override
	public boolean onCreate(Object... params)
	{
		setCurrentUI();
		// Empty params means a normal launch: set the nav bar and title here and call showUI
		// below; any params skip both steps.
		if(StringUtils.isEmptyArray(params))
		{
			setNaviBar(R.id.naviMy);
			setTopTitle(R.drawable.phone_title_my, 2);
		}
		// A fresh view is inflated on each onCreate, which is why onDraw calls findView again
		// instead of keeping old references.
		includeView = UIUtils.inflateView(mActivity,R.layout.phone_inc_my_record, null);
		includeView.setOnTouchListener(mTouchListener);
		setReturnView(R.drawable.phone_title_my, 0, R.id.naviMy);
		onDraw();
		includeView.setTag(this);
		if(StringUtils.isEmptyArray(params))
		{
			showUI();
		}
		clearHiddenStatusBar();
		setTabViewMy(true);
		return false;
	}
	/**
	 * <pre>
	 * 重现
	 * </pre>
	 */
	@Override
	public boolean onResume(Object... params)
	{
		// Only a Boolean first parameter triggers a redraw from the cache; the Boolean's value
		// itself is not read.
		if(!StringUtils.isEmptyArray(params))
		{
			if(params[0] instanceof Boolean)
			{
				return onDraw();
			}
		}
		return false;
	}
	@Override
	public boolean findView()
	{
		// Returns false whether or not views were found, so callers cannot use the result; fields
		// keep their old values when includeView is null.
		if(includeView == null)
		{
			return false;
		}
		mPhoneMyRecordCount =(TextView) includeView.findViewById(R.id.phoneMyRecordCount);
		mPhoneMyRecordRemove = (ImageView)includeView.findViewById(R.id.phoneMyRecordRemove);
		mPhoneRecordViewFlipper = (ViewFlipper)includeView.findViewById(R.id.phoneRecordViewFlipper);
		mPhoneRecordListView = (ListView)includeView.findViewById(R.id.phoneRecordListView);
		mPhoneRecordTopLayout = (RelativeLayout)includeView.findViewById(R.id.phoneRecordTopLayout);
		mPhoneMyRecordTip = (TextView)includeView.findViewById(R.id.phoneMyRecordTip);
		mPhoneMenuLayout  = (LinearLayout)includeView.findViewById(R.id.phoneMenuLayout);
		mPhoneRemoveTextView = (ImageView)includeView.findViewById(R.id.phoneMyRecordRemoveTextView);
		return false;
	}
	@Override
	public boolean setOnClickListener()
	{
		setOnClickListening(R.id.phoneMyRecordTip);
		setOnClickListening(R.id.phoneMyRecordRemove);
		setOnClickListening(R.id.movie_clear_btn);
		setOnClickListening(R.id.movie_delete_btn);
		setOnClickListening(R.id.phoneMyRecordRemoveTextView);
		mPhoneRecordListView.setOnTouchListener(mTouchListenerList);
		return false;
	}
	@Override
	public boolean onDraw(Object... params)
	{
		// Rebinding first keeps the fields pointed at the current includeView before anything
		// below touches them.
		findView();
		setOnClickListener();

		setText(R.id.phoneMyRecordCount,R.string.phone_my_record_count,0);
		// params[0] is cast to List<RC> unchecked; if it is absent or empty, the list is reloaded
		// from cache key 0.
		mRObjList =null;
		if(!StringUtils.isEmptyArray(params))
			mRObjList = (List<RC>)params[0];

		if(StringUtils.isEmptyList(mRObjList))
			mRObjList = (List<RC>) ControllerManager.getDataCacheController().getDataAll(0);

		if(mRecordAdapter != null)
		{
			mRecordAdapter.notifyDataSetChanged();
		}
		// mIsGetRecord allows one server fetch; the callback clears it first, so the onDraw calls
		// made inside the callback take the render branch instead of fetching again.
		if(UserInfoController.isLogin(null) && UserInfoController.mIsGetRecord)
		{
			showLoadingBar(mActivity.getString(R.string.loading_data));
			IfaceDataTaskFactory.mIfaceGetRcTask.todo(mActivity, TAG,new IDataTask.AbsOnAnyTimeCallBack() {
				@Override
				public void onPostExecuteCallBack(Object... params) {
					dismissLoadingBar();
					UserInfoController.mIsGetRecord = false;
					// An empty reply only hides the loading bar; the screen is not redrawn.
					if(!StringUtils.isEmptyArray(params)){
						if(UserInfoController.isLogin(null))
						{
							// Local records are wiped only if the user is still logged in when the
							// reply arrives, then replaced by the parsed server list.
							ControllerManager.getDataCacheController().delete(0, ControllerManager.getDataCacheController().getDataAll(0));
						}
						Object o = IfaceDataTaskFactory.mIfaceGetRcTask. paras(mActivity, params[0]);
						if(o != null)
						{
							ControllerManager.getDataCacheController().saveData(0,(List<RC>)o);
							onDraw(ControllerManager.getDataCacheController().getDataAll(0));
							hasGetUserRC = QYVedioLib.getUserInfo().getUserAccount();
						}else{
							// Passing the emptied list makes onDraw fall back to the cache, which
							// was wiped above if the user is still logged in, so the empty view
							// shows.
							mRObjList.clear();
							onDraw(mRObjList);
							hasGetUserRC = QYVedioLib.getUserInfo().getUserAccount();
						}
					}
				}
			});
		}else
		{
			// The render branch resets both edit buttons to their idle images and slides the menu
			// out if it is showing.
			if(mPhoneMyRecordRemove != null){
				mPhoneMyRecordRemove.setImageResource(R.drawable.phone_remove_bg);
			}
			if(mPhoneRemoveTextView != null){
				mPhoneRemoveTextView.setImageResource(R.drawable.phone_my_edit_btn);
			}
			if(isMenuOnShowing())
			{
				menuluancher(false);
			}

			// Flipper child 0 is the empty view and child 1 is the list; the top bar with the
			// count is hidden when there are no records.
			if(StringUtils.isEmptyList(mRObjList))
			{
				mPhoneRecordViewFlipper.setDisplayedChild(0);
				setText(R.id.phoneMyRecordCount, R.string.phone_my_record_count, 0);
				mPhoneRecordTopLayout.setVisibility(View.GONE);
			}
			else
			{
				mPhoneRecordViewFlipper.setDisplayedChild(1);
				mPhoneRecordTopLayout.setVisibility(View.VISIBLE);
				setText(R.id.phoneMyRecordCount, R.string.phone_my_record_count, mRObjList.size());
				//设置每行对象信息
				mRecordAdapter =new RecordAdapter(mActivity,mRObjList);
				mPhoneRecordListView.setAdapter(mRecordAdapter);

				mPhoneRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) 
					{
						// In edit mode (mOnCancel true), row clicks do nothing; otherwise the RC
						// stored as the row view's tag is played.
						if(!mRecordAdapter.mOnCancel)
						{
							RC rcObj=(RC) view.getTag();
							ControllerManager.getPlayerController().play(mActivity,rcObj, getForStatistics(5),CartoonPlayerActivity.class);
						}	
					}		
				});
				mPhoneRecordViewFlipper.setDisplayedChild(1);
			}
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.phoneMyRecordTip://点击重新获取记录
		{
			// Runs only when logged in and isCanRequest(TAG) allows it. Unlike the fetch in
			// onDraw, this path uses deleteAll(0) and leaves mIsGetRecord unchanged.
			if(UserInfoController.isLogin(null) && isCanRequest(TAG))
			{
				showLoadingBar(mActivity.getString(R.string.loading_data));

				IfaceDataTaskFactory.mIfaceGetRcTask.todo(mActivity,TAG,new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... params){
						dismissLoadingBar();
						if(StringUtils.isEmptyArray(params)|| params[0] == null)
						{
							return;
						}
						if(UserInfoController.isLogin(null))//登录下才可以清除数据库
						{
							ControllerManager.getDataCacheController().deleteAll(0);
						}
						Object o = IfaceDataTaskFactory.mIfaceGetRcTask. paras(mActivity, params[0]);
						if(o != null)
						{
							ControllerManager.getDataCacheController().saveData(0,(List<RC>)o);
							onDraw(ControllerManager.getDataCacheController().getDataAll(0));
						}
					}
					@Override
					public void onNetWorkException(Object... errParams) 
					{
						UIUtils.toast(mActivity, R.string.toast_data_error);
					}
				});
			}
			break;
		}
		case R.id.phoneMyRecordRemove://点击出现移除按钮
		{
			// Toggles edit mode. It does nothing when there is no adapter or the list is empty.
			if(mRecordAdapter == null || mRecordAdapter.getCount() <=0)
			{
				break;
			}
			mRecordAdapter.notifyDataSetChanged();
			mRecordAdapter.mOnCancel = !mRecordAdapter.mOnCancel;
			mPhoneRemoveTextView.setImageResource(mRecordAdapter.mOnCancel? R.drawable.phone_my_edit_btn_selected : R.drawable.phone_my_edit_btn);

			if(mRecordAdapter.mOnCancel)
			{//进入移除状态，则click为空
				removeListener(R.id.phoneMyRecordTip);
				// Clearing the selection on entry keeps picks from an earlier edit session out of
				// the next delete.
				mRecordAdapter.mRemoveList.clear();
			}else
			{//退出移除状态，恢复click
				setOnClickListening(R.id.phoneMyRecordTip);
			}
			menuluancher(mRecordAdapter.mOnCancel);
			break;
		}
		case R.id.phoneMyRecordRemoveTextView:
		{

			// Same toggle as phoneMyRecordRemove, plus a 40-pixel bottom margin while entering
			// edit mode so the slid-in menu does not cover the last rows. The margin returns to 0
			// on exit, and the cast assumes the list's parent supplies MarginLayoutParams.
			if(mRecordAdapter == null || mRecordAdapter.getCount() <=0)
			{
				break;
			}
			ViewGroup.LayoutParams layoutParams = mPhoneRecordListView.getLayoutParams();
			if(mRecordAdapter.mOnCancel)
			{
				((ViewGroup.MarginLayoutParams)layoutParams).setMargins(0, 0, 0, 0);
			}else
			{
				((ViewGroup.MarginLayoutParams)layoutParams).setMargins(0, 0, 0, 40);
			}
			mPhoneRecordListView.setLayoutParams(layoutParams);
			mRecordAdapter.notifyDataSetChanged();		
			mRecordAdapter.mOnCancel = !mRecordAdapter.mOnCancel;
			mPhoneRemoveTextView.setImageResource(mRecordAdapter.mOnCancel? R.drawable.phone_my_edit_btn_selected : R.drawable.phone_my_edit_btn);

			if(mRecordAdapter.mOnCancel)
			{//进入移除状态，则click为空
				removeListener(R.id.phoneMyRecordTip);
				mRecordAdapter.mRemoveList.clear();
			}else
			{//退出移除状态，恢复click
				setOnClickListening(R.id.phoneMyRecordTip);
			}
			menuluancher(mRecordAdapter.mOnCancel);
			break;
		}
		case R.id.movie_delete_btn:{//删除按钮
			// Deletes the chosen rows locally. A false result from delete shows the nothing-chosen
			// toast.
			if( DataBaseFactory.mRCOp == null || mRecordAdapter == null )
			{
				return;
			}
			if(ControllerManager.getDataCacheController().delete(0,  mRecordAdapter.mRemoveList))
			{
				if(UserInfoController.isLogin(null) && isCanRequest(TAG))
				{
					// Builds a comma-separated id list for the server, for example tvIds a, b, c
					// give "a,b,c". The request has no callback, and the local delete stands
					// either way.
					StringBuffer str = new StringBuffer();
					for (int i = 0; i < mRecordAdapter.mRemoveList.size(); i++)
					{
						if(mRecordAdapter.mRemoveList.get(i) != null)
							str.append(mRecordAdapter.mRemoveList.get(i).tvId).append((i == mRecordAdapter.mRemoveList.size()-1)?"":",");
					}
					IfaceDataTaskFactory.mIfaceDeleteRcTask.todo(mActivity,TAG,null,str.toString());
				}
				// Redrawing with no params reloads the list from the cache, so deleted rows
				// disappear.
				onDraw();
			}else
			{
				UITools.showToast(mActivity, R.string.phone_download_no_choose_data);
			}
			break;	
		}
		case R.id.movie_clear_btn:
		{
			removeAll();
			break;
		}
	}
}
	@Override
	public boolean onDestroy() {
		super.onDestroy();
		// The next getInstance will build a new instance bound to the Activity it is given.
		_instance = null;
		return false;
	}

	public boolean isOnCancel()
	{
		return mRecordAdapter !=null ? mRecordAdapter.mOnCancel : false;
	}

	/***
	 * @des 移除所有历史记录
	 ***/
	public void removeAll()
	{
		// Needs both the record DB op and an adapter; without them no dialog is shown.
		if( DataBaseFactory.mRCOp == null || mRecordAdapter == null )
		{
			return;
		}
		QyBuilder.call(mActivity,
				mActivity.getString(R.string.menu_phone_download_clear),
				mActivity.getString(R.string.btn_clear_ok),
				mActivity.getString(R.string.btn_clear_cancle),
				mActivity.getString(R.string.dialog_clear_local_record), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On confirm, every row the adapter holds is deleted from the cache. When
						// logged in, the same ids go to the server, and exceptions from starting
						// that request are swallowed.
						if(ControllerManager.getDataCacheController().delete(0, mRecordAdapter.mRObjList))
						{
							if(UserInfoController.isLogin(null) && isCanRequest(TAG))
							{
								StringBuffer str = new StringBuffer();
								for (int i = 0; i < mRecordAdapter.mRObjList.size(); i++)
								{
									if(mRecordAdapter.mRObjList.get(i) != null)
										str.append(mRecordAdapter.mRObjList.get(i).tvId).append((i == mRecordAdapter.mRObjList.size()-1)?"":",");
								}
								try{
									IfaceDataTaskFactory.mIfaceDeleteRcTask.todo(mActivity,TAG, new IDataTask.AbsOnAnyTimeCallBack() {
										@Override
										public void onPostExecuteCallBack(Object... params) {
										}
									},str.toString());
								} catch (Exception e) {
								}
							}
							onDraw();
						}
						// The success toast shows even when the local delete returns false.
						UIUtils.toast(mActivity, R.string.toast_record_success);
					}}, null);
	}

	/**
	 * <pre>
	 * 判断是否在cancellmenu
	 * </pre>
	 * @param x x坐标
	 * @param y y坐标
	 * @return boolean 是否在menu中
	 */
	public boolean isInCancelMenu(int x, int y){
		// Hit-tests against the clear button's global visible rect, which is in screen
		// coordinates, so x and y must be raw screen positions such as getRawX and getRawY.
		if(includeView != null){
			View view =  includeView.findViewById(R.id.movie_clear_btn);
			if(view != null){
				Rect rect = new Rect();
				view.getGlobalVisibleRect(rect);
				return rect.contains(x, y);
			}
		}
		return false;
	}

	/**
	 * <pre>
	 * 弹出取消选项
	 * </pre>
	 */
	private boolean menuluancher(boolean nuLuanch){
		// true slides the menu up from 100 pixels below and makes the tip invisible; false slides
		// it 100 pixels down and sets the tip to GONE. Both branches disable and hide the top
		// search icon. Always returns false.
		if(mPhoneMenuLayout != null){
			AnimationSet mAnimationSet=new AnimationSet(true);    
			TranslateAnimation mTranslateAnimation=null;  
			if(nuLuanch){
				mPhoneMyRecordTip.setVisibility(View.INVISIBLE);
				mTranslateAnimation = new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);
				//隐藏搜索
				if(TopUI.mTopUI!=null&&TopUI.mTopUI.mSearchImageView!=null){
					TopUI.mTopUI.mSearchImageView.setClickable(false);
					TopUI.mTopUI.mSearchImageView.setVisibility(View.INVISIBLE);
				}
			}else{
				mPhoneMyRecordTip.setVisibility(View.GONE);
				mTranslateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 100.0f);
				//隐藏搜索
				if(TopUI.mTopUI!=null&&TopUI.mTopUI.mSearchImageView!=null){
					TopUI.mTopUI.mSearchImageView.setClickable(false);
					TopUI.mTopUI.mSearchImageView.setVisibility(View.INVISIBLE);
				}
			}
			mTranslateAnimation.setFillBefore(true);
			mTranslateAnimation.setDuration(500);   
			mAnimationSet.addAnimation(mTranslateAnimation); 
			mPhoneMenuLayout .startAnimation(mAnimationSet);
			mPhoneMenuLayout.setVisibility(nuLuanch? View.VISIBLE:View.GONE);
		}
		return false;
	}
	private boolean isMenuOnShowing()
	{
		return mPhoneMenuLayout!= null && mPhoneMenuLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Raw screen position of the last ACTION_DOWN, used to measure the swipe on ACTION_UP.
	 */
	private int lastX = 0;
	private int lastY = 0;
	private int X = 0;
	private int Y = 0;
	@Override
	public void actionMotionEvent(MotionEvent event){
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
		}else if (event.getAction() == MotionEvent.ACTION_UP) {
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			//左滑切换到下载页
			if(dx < -100&&Math.abs(dx)>Math.abs(dy)){
				PhoneMyDownloadUI.getInstance(mActivity).onCreate();
			}
		}
	}
	/**
	 * Drops the shared instance without running onDestroy.
	 */
	public void cleanInstance() {
		_instance = null;
	}
}
