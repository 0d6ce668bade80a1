/*
 * Shows a phone screen listing downloads, where finished records read from the download database
 * and running tasks from the shared background task are merged into one list inside a ViewFlipper
 * whose child 0 holds the list and child 1 a tips view. onCreate inflates the layout and calls
 * onDraw, which finds the views, wires clicks and builds the running and finished adapters before
 * the combined adapter that reads both. The edit button switches all three adapters into a delete
 * mode together and slides in a bottom menu, whose delete and clear buttons remove selected or all
 * items through the download controller and then rebuild every list. Asynchronous reloads of
 * finished records run as a DB task, pass through a worker thread that stores the result on the
 * background task, and come back as a WHAT_REFRESH_FINISH message to mHandler, which updates the
 * adapters and picks the flipper child. Horizontal swipes hand over to neighbouring screens.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velreren.video.cartoon.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.commonphonepad.Constants;
import org.velreren.android.commonphonepad.service.ServiceFactroy;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.adapter.phone.DownloadAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetDownloadRecordByFinish;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;
import org.velreren.android.video.ui.AbstractUI;
import org.velreren.android.video.ui.TopUI;

public class PhoneMyDownloadUI extends AbstractUI {

	/**
	 * all:所有下载
	 * unFinish:下载 未完成的
	 * finish:下载完成的
	 */
	private DownloadAdapter mUnFinishAdapter, mFinishAdapter, mAllDownloadAdapter;
	/**
	 * Flipped by the edit button together with the delete mode, so from its value of true set in
	 * onCreate it is false while delete mode is on; refreshList then only updates the counts text
	 * and skips reloading or rebinding the lists.
	 */
	private boolean isReFreshList = true;

	/**
	 * Created lazily by getInstance with the first Activity passed in; later calls ignore their
	 * argument until onDestroy or cleanInstance sets this back to null.
	 */
	static private PhoneMyDownloadUI _instance = null;// 首先定义一个静态的私有的本类的实例

	/**
	 * Combined list shown on screen, finished items first and running ones after; rebuilt from
	 * scratch by refreshAllDownLoadObjectList.
	 */
	public List<DownloadObject> mAllDownloadObjectList = new ArrayList<DownloadObject>();

	private TextView mPhoneDownloadFinish;
	private Button mPhoneDownloadUnFinish;
	private ListView mPhoneDownloadFinishList;
	private ViewFlipper mPhoneDownloadListLayout;
	private ImageView mPhoneDownloadFuncBtn;

	private LinearLayout mPhoneMenuLayout;

	/**
	 * Set true in onCreate and on a finish-tab click; refreshList checks it together with an empty
	 * finished list before calling noRefreshUnDownloadUi(true).
	 */
	private boolean isDownloadFinish = true;
	private final int WHAT_CLICK_FINISH = 0;
	/**
	 * Message code for a reloaded finished list carried in msg.obj; posted from worker threads and
	 * handled on mHandler's thread.
	 */
	private final int WHAT_REFRESH_FINISH = 1;

	private boolean defaultShowFinish = true;

	private TextView mPhoneDownloadSdcard = null;

	private PhoneMyDownloadUI(Activity _mActivity) {
		super(_mActivity);
	}

	/**
	 * lastX and lastY hold the raw screen position at ACTION_DOWN; X and Y hold the displacement
	 * measured at ACTION_UP.
	 */
	private int lastX = 0;
	private int lastY = 0;
	private int X = 0;
	private int Y = 0;

	@Override
	protected void actionMotionEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			X = (int) event.getRawX() - lastX;
			Y = (int) event.getRawY() - lastY;
			// A swipe counts only when it moves more than 100 pixels sideways and more sideways
			// than vertically. Example: down at (400,300), up at (250,320) gives X=-150, Y=20, so
			// PhoneMyFavorUI opens; a move of X=80 does nothing.
			if (X < -100 && Math.abs(X) > Math.abs(Y)) {

				PhoneMyFavorUI.getInstance(mActivity).onCreate();
			} else if (X > 100 && Math.abs(X) > Math.abs(Y)) {

				PhoneMyRecordUI.getInstance(mActivity).onCreate();

			}

		}

	}

	static public PhoneMyDownloadUI getInstance(Activity mActivity) {
		if (_instance == null)
			_instance = new PhoneMyDownloadUI(mActivity);
		return _instance;
	}

	/**
	 * Closes the slide-up menu if it is open, then drops the singleton so the next getInstance
	 * builds a fresh screen.
	 */
	public boolean onDestroy() {
		super.onDestroy();
		if (isMenuOnShowing()) {
			menuluancher(false);
		}
		_instance = null;
		return false;
	}

	@Override
	public boolean onCreate(Object... objects) {
		setCurrentUI();
		isDownloadFinish = true;
		setNaviBar(R.id.naviMy);// 底bar
		setTopTitle(R.drawable.phone_title_my, 1);
		// Must come before onDraw, because findView looks up every child view inside includeView;
		// with no inflated view all the view fields keep their old values.
		includeView = UIUtils.inflateView(mActivity,
				R.layout.phone_inc_download, null);// 初始下载界面
		setReturnView(R.drawable.phone_title_my, 0, R.id.naviMy);

		onDraw();

		includeView.setTag(this);// tag
		showUI();
		clearHiddenStatusBar();
		// Re-enables full reloads so a following refreshList pulls finished records from the
		// database again.
		setReFreshList(true);
		setTabViewMy(true);
		return false;
	}

	@Override
	public boolean findView() {
		if (includeView != null) {

			mPhoneDownloadFinish = (TextView) includeView
					.findViewById(R.id.phoneDownloadFinish);

			mPhoneDownloadFinishList = (ListView) includeView
					.findViewById(R.id.phoneDownloadFinishList);

			mPhoneDownloadListLayout = (ViewFlipper) includeView
					.findViewById(R.id.phoneDownloadListLayout);

			mPhoneDownloadFuncBtn = (ImageView) includeView
					.findViewById(R.id.phoneDownloadFuncBtn);
			mPhoneDownloadSdcard = (TextView) includeView
					.findViewById(R.id.phoneDownloadSdcard);
			mPhoneMenuLayout = (LinearLayout) includeView
					.findViewById(R.id.phoneMenuLayout);
		}

		return false;
	}

	@Override
	public boolean setOnClickListener() {
		setOnClickListening(R.id.phoneDownloadFinish);
		setOnClickListening(R.id.phoneDownloadFuncBtn);
		setOnClickListening(R.id.movie_delete_btn);
		setOnClickListening(R.id.movie_clear_btn);
		
		mPhoneDownloadFinishList.setOnTouchListener(mTouchListenerList);

		return false;
	}

	@Override
	public boolean onDraw(Object... objects) {
		// Order matters: both the running and the finished adapters must exist before
		// refreshAllDownLoadObjectList merges their lists and resets their delete flags.
		findView();
		setOnClickListener();
		drawUnFinished();
		drawFinished();
		getSDcardSize();
		refreshAllDownLoadObjectList();
		return false;
	}

	/**
	 * 显示sd卡内存信息
	 */
	private void getSDcardSize() {
		if (mPhoneDownloadSdcard != null) {
			// Text is set only when the array passes the two-element emptiness check; its first
			// two entries fill the two placeholders of the storage string.
			String[] sdCard = Utility.getSdCard();

			if (!StringUtils.isEmptyArray(sdCard, 2)) {
				mPhoneDownloadSdcard.setText(mActivity.getString(
						R.string.phone_download_store, sdCard[0], sdCard[1]));
			}
			mPhoneDownloadSdcard.invalidate();
		}
	}

	/**
	 * 处理完成下载事件
	 */
	protected void drawFinished() {
		// 不刷新UI
		ServiceFactroy.getInstance().getSingleBackgroundTask().noRefreshUnDownloadUi(true);
		// noRefreshUnDownloadUi(true) is called before the finished list is reloaded.
		if (mPhoneDownloadFuncBtn != null) {
			mPhoneDownloadFuncBtn
					.setImageResource(R.drawable.phone_remove_bg);
		}
		// Synchronous database read on the calling thread; the new adapter is then built from
		// whatever list the background task returns.
		ServiceFactroy.getInstance().getSingleBackgroundTask().setFinishDownloadList(
				DataBaseFactory.mDownloadOp.getDownloadRecordByFinish(false));
		mFinishAdapter = new DownloadAdapter(mActivity,ServiceFactroy.getInstance().getSingleBackgroundTask().getFinishDownloadList(),
				true);

		// The finished count is written to shared preferences as a string.
		SharedPreferencesFactory.setDownloadCount(
				mActivity, String.valueOf(mFinishAdapter.getCount()));
		if (isMenuOnShowing())
			menuluancher(false);
	}

	/**
	 * Last counts shown in the phoneDownloadFinish text; each keeps its previous value when its
	 * adapter is null.
	 */
	private int downLoadFinishedNum = 0, downloadunfinishNum = 0;

	/**
	 * 初始化所有的下载list
	 */
	private void refreshAllDownLoadObjectList() {
		// Rebuilt by clearing then appending finished items, then running ones. Example: 3
		// finished and 2 running give a five-item list, the status text shows 3 and 2, and the
		// edit button stays visible.
		mAllDownloadObjectList.clear();

		if (mFinishAdapter != null){ 
			mAllDownloadObjectList.addAll(mFinishAdapter.mObjectList);
			downLoadFinishedNum = mFinishAdapter.getCount();
		}

		if (mUnFinishAdapter != null) {
			mAllDownloadObjectList.addAll(mUnFinishAdapter.mObjectList);
			downloadunfinishNum = mUnFinishAdapter.getCount();
		}
		setText(R.id.phoneDownloadFinish, R.string.download_status_show,
				downLoadFinishedNum, downloadunfinishNum);
		// The combined adapter is created once and afterwards only given new data, but it is
		// re-attached to the ListView on every call.
		if (mAllDownloadAdapter == null) {
			mAllDownloadAdapter = new DownloadAdapter(
					mActivity, mAllDownloadObjectList, false);
		} else {
			mAllDownloadAdapter.setData(mAllDownloadObjectList);
		}
		mPhoneDownloadFinishList.setAdapter(mAllDownloadAdapter);
		if (mPhoneDownloadFuncBtn != null) {
			if (mAllDownloadAdapter.getCount() == 0) {
				mPhoneDownloadFuncBtn.setVisibility(View.GONE);
			} else {
				mPhoneDownloadFuncBtn.setVisibility(View.VISIBLE);
			}
		}
		
		// Clearing the delete flags on all three adapters ends any edit mode, so callers that
		// rebuild the lists also leave delete mode.
		mAllDownloadAdapter.mOnCancel = false;
		mUnFinishAdapter.mOnCancel = false;
		mFinishAdapter.mOnCancel = false;
		
		mPhoneDownloadFinishList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked item's DownloadObject is taken from the row view's tag; only
						// rows in FINISHED state react.
						DownloadObject _dObj = (DownloadObject) view.getTag();
						if (_dObj != null && _dObj.status == DownloadObject.DownloadStatus.FINISHED) {
							
							// With IS_OFFlINE_91_VIDEO on, DOWNLOAD_91 items are treated as local
							// files at fDownloadRequestUrl and opened in any app handling video
							// via a VIEW intent; if none exists a toast is shown.
							if(Constants.IS_OFFlINE_91_VIDEO&&_dObj.downloadSource==DownloadObject.DownloadSource.DOWNLOAD_91){
								try {
									Intent intent = new Intent("android.intent.action.VIEW");
									Uri uri = Uri.parse("file://"+_dObj.fDownloadRequestUrl);
									intent.setDataAndType(uri, "video/*");
									mActivity.startActivity(intent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
									Toast.makeText(mActivity, R.string.phone_download_play_video_no_find_activity, Toast.LENGTH_SHORT).show();
								}
							}else{
								
							// Other finished items are looked up again by albumId and tvId; a null
							// result shows an error toast, otherwise the record is played in
							// CartoonPlayerActivity through the player controller.
							_dObj = DataBaseFactory.mDownloadOp
									.isFinishDownloadByAlbumIdAndTvId(
											_dObj.albumId, _dObj.tvId);
							if (_dObj == null) {
								UIUtils.toast(mActivity,
										R.string.phone_download_finish_play_error);
								
							} else {
								ControllerManager
										.getPlayerController()
										.play(mActivity,
												_dObj,
												getForStatistics(12),
												CartoonPlayerActivity.class);
									}
							}
								
							}

					}
				});
	}

	/**
	 * 展示正在下载的信息
	 */
	protected void drawUnFinished() {
		// A new adapter is built on every call, starting with a null list that is replaced by the
		// background task's running list when the task exists.
		mUnFinishAdapter = new DownloadAdapter(mActivity,
				null, false);
		if (ServiceFactroy.getInstance().getSingleBackgroundTask()!=null) {
			
			mUnFinishAdapter.mObjectList = ServiceFactroy.getInstance()
					.getSingleBackgroundTask().getRunningList();
		}
			
			// Asks the background task to scan its download list.
			ServiceFactroy.getInstance().getSingleBackgroundTask()
					.scanDownloadList();

		if (isMenuOnShowing())
			menuluancher(false);
	}

	public boolean onResume(Object... objects) {
		// The lists are refreshed before the base class resume runs.
		refreshList();
		return super.onResume(objects);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneDownloadFinish:// 下载完成
			isDownloadFinish = true;
			// Acts only when the tab is not already selected: it selects the tab, leaves delete
			// mode on the finished adapter, restores the edit icon, closes the menu and reloads
			// finished records in the background.
			if (!v.isSelected()) {
				v.setSelected(true);
				if (mFinishAdapter != null)
					mFinishAdapter.mOnCancel = false;

				if (mPhoneDownloadFuncBtn != null)
					mPhoneDownloadFuncBtn
							.setImageResource(R.drawable.phone_remove_bg);
				if (isMenuOnShowing())
					menuluancher(false);
				if (mPhoneDownloadUnFinish != null)
					mPhoneDownloadUnFinish.setSelected(false);

				// The DB task callback hands the list to a worker thread that stores it on the
				// background task and posts WHAT_REFRESH_FINISH to mHandler; a null response
				// leaves everything unchanged.
				ControllerManager.getRequestController().addDBTask(
						new DBTaskGetDownloadRecordByFinish(false,
								new AbstractTask.CallBack() {

									@Override
									public void callBack(int responseCode,
											Object responseData) {
										if (responseData != null) {
											final ArrayList<DownloadObject> finshed = (ArrayList<DownloadObject>) responseData;
											new Thread(
													new Runnable() {

														@Override
														public void run() {
															ServiceFactroy.getInstance()
																	.getSingleBackgroundTask()
																	.setFinishDownloadList(
																			finshed);
															mHandler.obtainMessage(WHAT_REFRESH_FINISH, finshed).sendToTarget();
														}
													}).start();
										}

									}
								})

				);
			}

			break;
		case R.id.phoneDownloadFuncBtn: {

			// Only child 0, the list, toggles delete mode; the tips child (1) and a missing layout
			// (-1) do nothing.
			int mDisplayedChild = getDownloadListLayout();
			if (mDisplayedChild == 1) {
				return;
			} else if (mDisplayedChild == 0) {
				// All three adapters toggle together so their delete flags stay equal; the menu
				// follows the combined adapter's flag.
				mAllDownloadAdapter.mOnCancel = !mAllDownloadAdapter.mOnCancel;
				mFinishAdapter.mOnCancel = !mFinishAdapter.mOnCancel;
				mUnFinishAdapter.mOnCancel = !mUnFinishAdapter.mOnCancel;
				menuluancher(mAllDownloadAdapter.mOnCancel);
				setReFreshList(isReFreshList ? false : true);

				// Leaving delete mode empties each pending selection so the next edit session
				// starts with nothing checked.
				if (!mFinishAdapter.mOnCancel) {
					mFinishAdapter.mRemoveDObjList.clear();
				}
				if (!mUnFinishAdapter.mOnCancel) {
					mUnFinishAdapter.mRemoveDObjList.clear();
				}
				if (!mAllDownloadAdapter.mOnCancel) {
					mAllDownloadAdapter.mRemoveDObjList.clear();
				}

				mFinishAdapter.notifyDataSetChanged();
				mUnFinishAdapter.notifyDataSetChanged();
				mAllDownloadAdapter.notifyDataSetChanged();
				mPhoneDownloadFuncBtn
						.setImageResource(mAllDownloadAdapter.mOnCancel ? R.drawable.phone_download_edit_selected_bg
								: R.drawable.phone_remove_bg);
			}

		}
			break;
		case R.id.movie_delete_btn:

			// Selections are made on the combined adapter and split here by status. Example: two
			// FINISHED items and one running item go two to the finished adapter's removal list
			// and one to the running adapter's.
			if (!StringUtils.isEmptyList(mAllDownloadAdapter.mRemoveDObjList)) {

				for (int i = 0; i < mAllDownloadAdapter.mRemoveDObjList.size(); i++) {
					DownloadObject mdownloadObj = mAllDownloadAdapter.mRemoveDObjList
							.get(i);
					if (mdownloadObj.status == DownloadObject.DownloadStatus.FINISHED) {
						mFinishAdapter.mRemoveDObjList.add(mdownloadObj);
					} else {
						mUnFinishAdapter.mRemoveDObjList.add(mdownloadObj);
					}
				}
				if (mFinishAdapter != null) {
					// For finished items, DOWNLOAD_91 entries lose their files and are dropped
					// from the list, the rest go to the download controller, and the finished list
					// is reloaded with the removal list passed along.
					if (!StringUtils.isEmptyList(mFinishAdapter.mRemoveDObjList)) {
						/** 移除完成列表下载 **/	
						removeFinishObjList();

						mFinishAdapter.notifyDataSetChanged();
						if (!(mFinishAdapter.mRemoveDObjList == null || mFinishAdapter.mRemoveDObjList
								.size() < 1)) {
							ServiceFactroy.getInstance().getSingleBackgroundTask().setFinishDownloadList(
									DataBaseFactory.mDownloadOp
											.getDownloadRecordByFinish(false,
													mFinishAdapter.mRemoveDObjList));
						}
					}
					getSDcardSize();
				}
				

				// Running items are removed as download tasks, the running adapter is rebuilt, and
				// the status bar download notification is cancelled.
				if (mUnFinishAdapter != null
						&& !StringUtils.isEmptyList(mUnFinishAdapter.mRemoveDObjList)) { // 首先检查
					ControllerManager
							.getDownloadController()
							.removeDownloadTask(mUnFinishAdapter.mRemoveDObjList);
					mUnFinishAdapter.notifyDataSetChanged();
					drawUnFinished();
					setReFreshList(true);
					if (mPhoneDownloadUnFinish != null){
						mPhoneDownloadUnFinish.setSelected(true);
					}
					// 更新状态栏,修复下载为零时,状态栏残留一个正在下载的通知
					ControllerManager.getDownloadController().getDownloadStatusNotification().notificationCancel();
				}
				
				// Rebuilding both adapters closes the menu, and refreshAllDownLoadObjectList
				// clears every delete flag, so a delete always ends edit mode.
				drawFinished();
				drawUnFinished();

				setReFreshList(true);
				refreshAllDownLoadObjectList();

				getSDcardSize();

			} else {
				// Nothing selected: only a toast is shown and the lists stay untouched.
				UITools.showToast(mActivity,
						R.string.phone_download_no_choose_data);
			}
			break;

		case R.id.movie_clear_btn:
			int msgId = R.string.dialog_clear_local_download;
			// The dialog text depends on which flipper child shows: the list (0) gets one message,
			// any other child the alternative.
			if(mPhoneDownloadListLayout!=null){
       		 if (mPhoneDownloadListLayout.getDisplayedChild() == 0) {
       			msgId = R.string.dialog_clear_local_download;
       	       } else {
       	    	msgId = R.string.dialog_clear_local_download_no_finish;
       	       }	 
				
			}
			

			QyBuilder.call(mActivity,mActivity.getString(R.string.menu_phone_download_clear),mActivity.getString(R.string.btn_clear_ok), mActivity.getString(R.string.btn_clear_cancle), mActivity.getString(msgId), new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) { 

			    	   // On confirm, only the list child (0) triggers clearing; finished items are
			    	   // removed first, then running ones, and each block ends by switching the
			    	   // flipper to the tips child (1).
			    	   if (getDownloadListLayout() == 0) {
			    		// 移除所有的完成列表下载           							
           				if (mFinishAdapter != null&&!StringUtils.isEmptyList(mFinishAdapter.mObjectList)) {

           					// DOWNLOAD_91 items have their files deleted and are removed from the
           					// adapter's list, then the remaining items are removed through the
           					// download controller.
           					removeAllFinishObjList();

           					mFinishAdapter.notifyDataSetChanged();

           					ServiceFactroy.getInstance()
           							.getSingleBackgroundTask()
           							.setFinishDownloadList(
           									DataBaseFactory.mDownloadOp
           											.getDownloadRecordByFinish(
           													false,
           													mFinishAdapter.mObjectList));

           					drawFinished();
           					drawUnFinished();
           					setReFreshList(true);
           					refreshAllDownLoadObjectList();
           					mPhoneDownloadListLayout
           					.setDisplayedChild(1);
           					getSDcardSize();
           				} 

           				if (mUnFinishAdapter != null
           						&& !StringUtils
           								.isEmptyList(mUnFinishAdapter.mObjectList)) {

           					ControllerManager
           							.getDownloadController()
           							.removeDownloadTask(
           									mUnFinishAdapter.mObjectList);
           					mUnFinishAdapter.notifyDataSetChanged();
           					drawFinished();
           					drawUnFinished();
           					setReFreshList(true);
           					refreshAllDownLoadObjectList();

        					mPhoneDownloadListLayout
        					.setDisplayedChild(1);
           					// 更新状态栏
           					ControllerManager.getDownloadController().getDownloadStatusNotification().notificationCancel();
           					getSDcardSize();
           				}
				 
				    }
			}}, null);
	
			break;
		}

	}

	/**
	 * @description 切换下载列表显示的子view
	 * @param whichChild
	 *            第几个子view
	 */
	private void setDownloadListLayout(int whichChild) {
		// Besides switching the child, the inherited mTouchListener is attached to it so swipes
		// work on both the list and the tips view; whichChild must be a valid child index.
		if (mPhoneDownloadListLayout != null) {
			mPhoneDownloadListLayout.setDisplayedChild(whichChild);
			mPhoneDownloadListLayout.getChildAt(whichChild).setOnTouchListener(
					mTouchListener);
		}
	}

	/**
	 * @description 获取下载列表当前显示的子view, 没有布局时返回-1
	 */
	private int getDownloadListLayout() {
		// Callers read 0 as the list, 1 as the tips view, and -1 when there is no layout.
		return mPhoneDownloadListLayout != null ? mPhoneDownloadListLayout
				.getDisplayedChild() : -1;
	}

	/**
	 * Created with the looper of the thread that constructs the screen, so handleMessage runs
	 * there even for messages posted from worker threads.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 500 triggers a full refreshList.
			case 500: {
				refreshList();
			}
				break;
			case WHAT_REFRESH_FINISH:
				@SuppressWarnings("unchecked")
				ArrayList<DownloadObject> finshed = (ArrayList<DownloadObject>) msg.obj;
				// A non-empty finished list replaces the finished adapter's data and calls
				// noRefreshUnDownloadUi(false); an empty or null list leaves the adapter as it
				// was.
				if (!StringUtils.isEmptyList(finshed)) {

					if (mFinishAdapter == null) {
						mFinishAdapter = new DownloadAdapter(
								mActivity, finshed, true);
					} else {
						mFinishAdapter.setData(finshed);
					}

					if (mFinishAdapter.getCount() != 0) {
						ControllerManager.getDownloadController()
								.getSingleBackgroundTask()
								.noRefreshUnDownloadUi(false);
					}
					mFinishAdapter.notifyDataSetChanged();

				}

				// Shows the tips child (1) when the combined list is empty, otherwise the list
				// (0); with no combined adapter yet the list child is shown.
				if (mAllDownloadAdapter != null) {

					if (mAllDownloadAdapter.getCount() == 0) {
						setDownloadListLayout(1);
					} else {
						setDownloadListLayout(0);
					}
					;
				} else {
					setDownloadListLayout(0);
				}

				if (mAllDownloadAdapter != null) {
					mAllDownloadAdapter.notifyDataSetChanged();
				}

				SharedPreferencesFactory.getDownloadCount(
						mActivity, String.valueOf(0));
				break;
				
			case 501:
		        // Code 501 passes the DownloadObject in msg.obj to downlownHandler, which reloads
		        // finished records.
		        downlownHandler((DownloadObject)msg.obj);	
				break;
				
			

			default:
				break;
			}

		}

	};

	@Override
	public void downlownHandler(DownloadObject dObj) {
		// Same pipeline as the finish-tab click: a DB task loads finished records, a worker thread
		// stores them on the background task, and a WHAT_REFRESH_FINISH message updates the
		// adapters on mHandler's thread.
		ControllerManager.getRequestController().addDBTask(
				new DBTaskGetDownloadRecordByFinish(false, new AbstractTask.CallBack() {

					@Override
					public void callBack(int responseCode, Object responseData) {

						@SuppressWarnings("unchecked")
						final ArrayList<DownloadObject> finshed = (ArrayList<DownloadObject>) responseData;

						new Thread(new Runnable() {

							@Override
							public void run() {
								ServiceFactroy.getInstance().getSingleBackgroundTask()
										.setFinishDownloadList(finshed);
								Message msg = mHandler.obtainMessage(
										WHAT_REFRESH_FINISH, finshed);
								msg.sendToTarget();
							}
						}).start();
					}
				})

		);

	}

	/**
	 * 刷新整个下载列表，包括正在下载的和完成下载的
	 */
	public void refreshList() {
		// Counts text is updated from the current adapters first, so it changes even when full
		// reloads are switched off.
		if (mFinishAdapter != null) {
			downLoadFinishedNum = mFinishAdapter.getCount();
		}

		if (mUnFinishAdapter != null) {
			downloadunfinishNum = mUnFinishAdapter.getCount();
		}

		setText(R.id.phoneDownloadFinish, R.string.download_status_show,
				downLoadFinishedNum, downloadunfinishNum);

		if (isReFreshList) {

			if (mPhoneDownloadFinishList != null) {

				// Synchronous database read; the counts are computed again afterwards, but from
				// the adapters before they receive the new list.
				ServiceFactroy.getInstance().getSingleBackgroundTask().setFinishDownloadList(
						DataBaseFactory.mDownloadOp.getDownloadRecordByFinish(false));
				if (mFinishAdapter != null) {
					downLoadFinishedNum = mFinishAdapter.getCount();
				}

				if (mUnFinishAdapter != null) {
					downloadunfinishNum = mUnFinishAdapter.getCount();
				}
				setText(R.id.phoneDownloadFinish,
						R.string.download_status_show,
						downLoadFinishedNum, downloadunfinishNum);
				if (mFinishAdapter == null) {
					mFinishAdapter = new DownloadAdapter(
							mActivity, ServiceFactroy.getInstance()
							.getSingleBackgroundTask().getFinishDownloadList(),
							true);
				} else {
					mFinishAdapter.setData(ServiceFactroy.getInstance()
							.getSingleBackgroundTask().getFinishDownloadList());
				}
				// An empty finished list while the finish tab is active calls
				// noRefreshUnDownloadUi(true).
				if (mFinishAdapter.getCount() == 0
						&& isDownloadFinish) {
					ServiceFactroy.getInstance()
							.getSingleBackgroundTask()
							.noRefreshUnDownloadUi(true);
				}

				mFinishAdapter.notifyDataSetChanged();
				
				// The running adapter is pointed at the background task's current running list
				// before redrawing.
				mUnFinishAdapter.mObjectList = ServiceFactroy.getInstance()
						.getSingleBackgroundTask().getRunningList();
				mUnFinishAdapter.notifyDataSetChanged();

				mAllDownloadAdapter.notifyDataSetChanged();
			}
			// An empty combined list switches to the tips child; a non-empty one does not switch
			// back to the list here.
			if (mAllDownloadAdapter.getCount() == 0) {// show tips view
				setDownloadListLayout(1);
			}
		}
	}

	private void setReFreshList(boolean isReFreshList) {
		this.isReFreshList = isReFreshList;
	}

	/**
	 * 移除选中的完成下载, 同时删除91下载的文件及完成列表中的数据
	 */
	private void removeFinishObjList() {		
		// DOWNLOAD_91 entries are deleted as files, removed from the selection and from the
		// background task's finished list; the rest are removed through the download controller.
		removeDownload91File(mFinishAdapter.mRemoveDObjList, true);
		ControllerManager.getDownloadController().removeDownloadTask(
				mFinishAdapter.mRemoveDObjList);
	}
	
	/**
	 * 移除所有完成下载, 同时删除91下载的文件
	 */
	private void removeAllFinishObjList() {		
		removeDownload91File(mFinishAdapter.mObjectList, false);
		DebugLog.log("fff", "mFinishAdapter.mObjectList = " + mFinishAdapter.mObjectList.size());
		ControllerManager.getDownloadController().removeDownloadTask(
				mFinishAdapter.mObjectList);
	}
	
	/**
	 * 删除91下载的文件并从列表中移除, deleteFinishListData 是否同时删除下载完成列表的数据
	 */
	private void removeDownload91File(List<DownloadObject> mObjectList, boolean deleteFinishListData){
		if (Constants.IS_OFFlINE_91_VIDEO) {
			// The index advances only when an item is kept, because removing shifts the next item
			// into position i. Example: [A(91), B, C(91)] removes A, keeps B at 0, then removes C
			// and stops with [B].
			for (int i = 0; i < mObjectList.size(); ) {
				DownloadObject currObj = mObjectList.get(i);
				if (currObj.downloadSource==DownloadObject.DownloadSource.DOWNLOAD_91) {
					mObjectList.remove(currObj);
					File file = new File(currObj.fDownloadRequestUrl);
					file.delete();
					if (deleteFinishListData) {
						ServiceFactroy.getInstance()
						.getSingleBackgroundTask()
						.removeFinishDownloadObject(currObj);
					}
				}else{
					i++;
				}
			}			
		}
	}

	/**
	 * 打开或者关闭菜单
	 */
	private boolean menuluancher(boolean ifLuanch) {
		if (mPhoneMenuLayout != null) {
			AnimationSet mAnimationSet = new AnimationSet(true);
			TranslateAnimation mTranslateAnimation;
			if (ifLuanch) {
				// Opening adds 40 pixels of bottom padding to the flipper for the menu and slides
				// the menu up from 100 pixels below.
				mPhoneDownloadListLayout.setPadding(0, 0, 0, 40);
				mTranslateAnimation = new TranslateAnimation(0, 0, 100, 0);// 在删除的时候增加动画
				if (TopUI.mTopUI != null
						&& TopUI.mTopUI.mSearchImageView != null) {
					TopUI.mTopUI.mSearchImageView.setClickable(false);
					TopUI.mTopUI.mSearchImageView.setVisibility(View.INVISIBLE);
				}
			} else {
				// 隐藏时，
				mPhoneDownloadListLayout.setPadding(0, 0, 0, 0);
				// Closing removes the padding and slides the menu 100 pixels down.
				mTranslateAnimation = new TranslateAnimation(0, 0, 0, 100);// 隐藏菜单
				if (TopUI.mTopUI != null
						&& TopUI.mTopUI.mSearchImageView != null) {
					TopUI.mTopUI.mSearchImageView.setClickable(false);
					TopUI.mTopUI.mSearchImageView.setVisibility(View.INVISIBLE);
				}
			}
			mTranslateAnimation.setFillBefore(true);
			mTranslateAnimation.setDuration(500);
			mAnimationSet.addAnimation(mTranslateAnimation);
			mPhoneMenuLayout.startAnimation(mAnimationSet);
			// Visibility changes right after the 500 ms animation starts; the return value is
			// always false.
			mPhoneMenuLayout.setVisibility(ifLuanch ? View.VISIBLE : View.GONE);
		}
		return false;
	}

	/**
	 * 查看菜单按钮是否打开还是关闭
	 */
	private boolean isMenuOnShowing() {
		// Reports false when the menu layout was never found.
		return mPhoneMenuLayout == null ? false : mPhoneMenuLayout
				.getVisibility() == View.VISIBLE ? true : false;
	}

	public Handler getHandler() {
		// Lets code outside this class post messages such as 500 or 501 to mHandler.
		return mHandler;
	}

	@Override
	public void release() {
		super.release();
		// After the base release, the background task's scan thread is removed.
		ServiceFactroy.getInstance().getSingleBackgroundTask().removeScanDownloadListThread();
	}

	public void cleanInstance() {
		// Drops the singleton without closing the menu or running the base onDestroy.
		_instance = null;
	}
}
