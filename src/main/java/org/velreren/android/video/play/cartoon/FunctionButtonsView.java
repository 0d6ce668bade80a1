/*
 * Builds the row of function buttons under the player (detail, episode, download, recommend) and
 * the shared panel that shows the content of the selected button. initButtons inflates a layout
 * chosen by client type into the activity's func_linearLayout container, wires each button to one
 * shared click listener, and sets the download button's look from download state. Each click goes
 * through switchShow, which keeps the current tab in mCurrentSelected and the panel state in
 * mIsOpen. It fills mDetailLinearLayout with a scroll view, the episode list or the recommend
 * list, then shows or hides the panel. Recommend data arrives through updateRecommendList, and
 * destory drops the panel views and adapters.
 */
package org.velreren.android.video.play.cartoon;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hessian.ViewObject;
import hessian._A;

import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.play.ui.VideoInfoView;
import org.velreren.android.video.play.ui.adapter.PageExpandableListAdapter;
import org.velreren.android.video.play.ui.adapter.RecommendListAdapter;
import org.velreren.android.video.view.QiyiRecommendListview;

/**
 * Extends QiyiRecommendListview so it can pass itself as the recommend list's scroll listener and
 * use the inherited mRecommendAdapter and isListInit.
 */
public class FunctionButtonsView extends QiyiRecommendListview {
	
	/**
	 * 选择按钮
	 */
	private static final int SELECT_DETAIL = 16;
	/**
	 * The ids 16 to 19 are assigned to the buttons with setId, so the shared listener routes
	 * clicks by v.getId(). mCurrentSelected holds one of these ids, or -1 for no tab.
	 */
	private static final int SELECT_EPISODE = 17;
	private static final int SELECT_DOWNLOD = 18;
	private static final int SELECT_RECOMMEND = 19;
	/**
	 * 动态加载布局
	 */
	private RelativeLayout mFuncView;
	/**
	 * mFunctionsLayout is the inflated root, and mDetailLinearLayout is the panel whose single
	 * child is swapped for each tab. Despite its name, mEpisodeLinearLayout is a ListView, created
	 * once and reused.
	 */
	private LinearLayout mFunctionsLayout;
	private LinearLayout mDetailLinearLayout;
	private ListView mEpisodeLinearLayout;
	
	/**
	 * 当前选中的Tab
	 */
	private int mCurrentSelected;
	
	/**
	 * 当前是否展开
	 */
	private boolean mIsOpen;
	
	private Activity mActivity;
	
	private TextView mDetailView;
	private TextView mDownloadView;
	private TextView mEpisodeView;
	private TextView mRecommend;
	private AbstractUser mUser;
	
	private PageExpandableListAdapter mPageExpandableListAdapter;
	private LinearLayout mBtnViews;
	private ScrollView mScrollView;
	/**
	 * Read only by initButtons and onDrawEpisode, so a value given through setA takes effect on
	 * the next of those calls.
	 */
	private _A mAObj;
	private VideoInfoView mVideoInfoView;
	/**
	 * 相关视频的view
	 */
	private ListView mRecommendList;
	private ViewObject viewObj;
	
	/**
	 * True when the "other" list is missing or has at most one entry. This hides the episode
	 * button and makes the download button start a download at once instead of opening a list.
	 */
	private boolean mIsSingleAlbum;
	/**
	 * Set by initButtons(true); it makes the next changeEpisodeAndDownload rebuild the episode
	 * adapter once, then it is cleared.
	 */
	private boolean mIsRefresh;
	
	/**
	 * @param user 用户操作
	 * @param aObj 专辑数据
	 */
	public FunctionButtonsView(AbstractUser user, _A aObj) {
		// The activity must be available here, because initButtons looks up its views at once.
		this.mActivity = user.getActivity();
		this.mUser = user;
		this.mAObj = aObj;
		initButtons(false);
		mRecommendAdapter = new RecommendListAdapter();
	}

	public void setA(_A aObj){
		this.mAObj = aObj;
	}
	
	/**
	 * Can be called again with refresh true to rebuild for new album data. The container is
	 * cleared first, so repeated calls replace the button row instead of stacking copies.
	 */
	public void initButtons(boolean refresh) {
		mIsRefresh = refresh;
		mFuncView = (RelativeLayout) mActivity.findViewById(ResourcesTool
				.getResourceIdForID("func_linearLayout"));

		// The pad client gets pad_play_function, and every other client type gets
		// main_play_function.
		switch (QYVedioLib.getInstance().getClientType()) {
		case BASE_LINE_PAD:
			mFunctionsLayout = (LinearLayout) View.inflate(mActivity,
					ResourcesTool.getResourceIdForLayout("pad_play_function"),
					null);
			break;
		default:
			mFunctionsLayout = (LinearLayout) View.inflate(mActivity,
					ResourcesTool.getResourceIdForLayout("main_play_function"),
					null);
			break;
		}
		mBtnViews =  (LinearLayout) mFunctionsLayout.findViewById(ResourcesTool.getResourceIdForID("func_buttons"));
		// Without this removal, each refresh would add one more inflated row to func_linearLayout.
		mFuncView.removeAllViews();
		mFunctionsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mFuncView.addView(mFunctionsLayout);
		mDetailLinearLayout = (LinearLayout) mFunctionsLayout
				.findViewById(ResourcesTool
						.getResourceIdForID("detail_linearLayout"));
		// 拦截触摸事件，不向下传递
		mDetailLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the panel, so touches do not reach the
				// views behind it.
				return true;
			}
		});
		// A fresh ScrollView on each call; the detail tab reuses it until the next initButtons.
		mScrollView = new ScrollView(mActivity);
		if(refresh) {//刷新本级界面
			// Resetting to -1 makes the next click on any button take the "different button"
			// branch of switchShow, so the panel opens with fresh content.
			mCurrentSelected = -1;
		}
		if (mAObj != null) {
			
			if (mAObj.tv == null) {
				mIsSingleAlbum = true;
				initEpisodeBtn(false);
			} else {
				List<String> mList = (List<String>) mAObj.tv.get("other");
				// For example, an "other" list of one entry gives a single album with the episode
				// button hidden; two entries show the button.
				if (StringUtils.isEmptyList(mList) || mList.size() == 1) {
					mIsSingleAlbum = true;
					initEpisodeBtn(false);
				}else{
					mIsSingleAlbum = false;
					initEpisodeBtn(true);
				}
			}
			// For these three client types the panel is aligned bottom-right, with a top margin
			// equal to the height of the play_ctrl_top_bg image. The bitmaps are recycled right
			// after this step.
			if (QYVedioLib.getInstance().getClientType() == Constants.CLIENT_TYPE.BASE_LINE_PHONE
					||QYVedioLib.getInstance().getClientType() == Constants.CLIENT_TYPE.BASE_LINE_PAD
					|| QYVedioLib.getInstance().getClientType() == Constants.CLIENT_TYPE.CARTOON) {
				Bitmap btnBitmap = UIUtils.resource2Bitmap(mActivity,
						ResourcesTool.getResourceIdForDrawable("play_ctrl_bottom_bg"));
				Bitmap favBitmap = UIUtils.resource2Bitmap(mActivity,
						ResourcesTool.getResourceIdForDrawable("play_ctrl_episode"));
				Bitmap topBitmap = UIUtils.resource2Bitmap(mActivity,
						ResourcesTool.getResourceIdForDrawable("play_ctrl_top_bg"));
		
				// Copies the panel's current params so its width and height are kept, and only the
				// margin and gravity change.
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(mDetailLinearLayout.getLayoutParams());
				lParams.setMargins(0, topBitmap.getHeight(), 0, 0);
				lParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				mDetailLinearLayout.setLayoutParams(lParams);
				// favBitmap是空的话会报nullpointExecption
				if (favBitmap != null) {
					favBitmap.recycle();
				}
				if (btnBitmap != null) {
					btnBitmap.recycle();
				}
				if (topBitmap != null) {
					topBitmap.recycle();
				}
			}
			// Must run after the episode setup above, because initDownloadBtn reads
			// mIsSingleAlbum.
			initDownloadBtn();
			initDetailBtn();
			initRecommendBtn();
		}
	}

	private void initDetailBtn() {
		// Looked up through the activity rather than mFunctionsLayout, unlike the other three
		// buttons.
		mDetailView = (TextView) mActivity.findViewById(ResourcesTool
				.getResourceIdForID("btn_detail"));
		mDetailView.setId(SELECT_DETAIL);
		mDetailView.setOnClickListener(mOnClickListener);
	}
	
	private void initRecommendBtn() {
		mRecommend = (TextView) mFunctionsLayout.findViewById(ResourcesTool
				.getResourceIdForID("btn_recommend"));
		mRecommend.setId(SELECT_RECOMMEND);
		mRecommend.setOnClickListener(mOnClickListener);
	}

	private void initEpisodeBtn(boolean display) {
		mEpisodeView = (TextView) mFunctionsLayout
				.findViewById(ResourcesTool.getResourceIdForID("btn_episode"));
		if (mEpisodeView != null) {
			mEpisodeView.setId(SELECT_EPISODE);
			// Single albums get GONE, so the button also takes no space in the row.
			mEpisodeView.setVisibility(display?View.VISIBLE:View.GONE);
			mEpisodeView.setOnClickListener(mOnClickListener);
		}
	}

	private void initDownloadBtn() {
		mDownloadView = (TextView) mFunctionsLayout
				.findViewById(ResourcesTool.getResourceIdForID("btn_download"));
		mDownloadView.setId(SELECT_DOWNLOD);
		mDownloadView.setOnClickListener(mOnClickListener);

		// When a._pc is 2, the refuse background and an info dialog replace the shared listener
		// set just above.
		_A a = VideoController.getInstance().getE().getA();
		if(a != null && a._pc == 2) {
			mDownloadView
				.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_refuse"));
			mDownloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UITools.alertDialog(
							mActivity,
							ResourcesTool
									.getResourceIdForString("phone_download_refuse"),
							ResourcesTool
									.getResourceIdForString("phone_download_refuse_msg"),
							ResourcesTool
									.getResourceIdForString("dialog_ok_i_know"),
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
								}
							});
				}
			});
		}
		
		// The string is parsed with 257 as the default. Values 261 and 262 hide the button; the
		// listeners stay in place.
		if(StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 261) {
			mDownloadView.setVisibility(View.GONE);
		}else if (StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 262) { // 下载按钮隐藏
			mDownloadView.setVisibility(View.GONE);
		}
		
		// Order of checks: when ifNullDObject() is false the "under" background is set at once.
		// Otherwise, when ifNullTObject() is false, the download state is checked below.
		if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullDObject()) {
			mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
		} else if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullTObject()){
			// Inside this branch the first operand is already false, so the result depends on
			// getA()._dl being 1. Any other value gives the refuse look and dialog.
			if ((VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullDObject()) || VideoController.getInstance().getE().getA()._dl == 1) {
				if (mIsSingleAlbum) { // 单剧
					if (mUser.onUserActionCheckAlbumHasDownload(VideoController.getInstance().getE().getT()._id) ) {
						mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
					}
				} else {
					List<String> mDaList = (List<String>) (VideoController
							.getInstance().getE().getA().tv.get("other"));
					// For _cid 6 or 14 each episode is checked one by one, and the loop stops at
					// the first downloaded one. For other _cid values only the album id is
					// checked.
					if ((6 == VideoController.getInstance().getE().getA()._cid || 14 == VideoController
							.getInstance().getE().getA()._cid)) {// 循环判断各集是否已下载
						for (int i = 0; i < mDaList.size(); i++) {
							// Each entry is "albumId~tvId~…" and field 1 is parsed as the tv id,
							// e.g. "7~123~…" gives 123. A non-numeric field gives -1.
							int tid = StringUtils.toInt(mDaList.get(i).split("~")[1], -1);
							if (mUser.onUserActionCheckTvHasDownload(tid)) {
								mDownloadView
										.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
								break;
							}
						}
					} else {
						if (mUser.onUserActionCheckAlbumHasDownload(VideoController.getInstance().getE().getA()._id) ) {
							mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
						}
					}
				}
			} else {
				// Same refuse background and dialog as the _pc == 2 case above.
				mDownloadView.setBackgroundResource(ResourcesTool
						.getResourceIdForDrawable("play_ctrl_download_refuse"));
				mDownloadView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UITools.alertDialog(
								mActivity,
								ResourcesTool
										.getResourceIdForString("phone_download_refuse"),
								ResourcesTool
										.getResourceIdForString("phone_download_refuse_msg"),
								ResourcesTool
										.getResourceIdForString("dialog_ok_i_know"),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										
									}
								});
					}
				});
			}
		}
	}

	/**
	 * A single album sends doEvent 1003 when its tv is not yet downloaded, and shows a toast when
	 * it is. A multi-episode album shows the episode list in download mode.
	 */
	private void downLoadClick() {
		if (mIsSingleAlbum) { // 单剧
			if (!mUser.onUserActionCheckTvHasDownload(VideoController.getInstance().getE().getT()._id)) {
				VideoController.getInstance().doEvent(1003,
						VideoController.getInstance().getE().getT(),
						mActivity, VideoController.getInstance().getE().getA()._id);
			} else {
				UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("phone_download_limit_already_finish"));
			}
			mCurrentSelected = -1;
			mDownloadView.setSelected(false);
			// Clearing mIsOpen makes the showOrHiddenDetail(mIsOpen) call that follows in
			// switchShow hide the panel, since a single-album download has no list to show.
			mIsOpen = false;
		} else { 
			changeEpisodeAndDownload(SELECT_DOWNLOD);
		}
	}

	/**
	 * 
	 * @param downloadType true为下载服务，fasle为选集
	 */
	private void onDrawEpisode(boolean downloadType) {
		// Runs only for multi-episode albums and when the controller has album data. Otherwise
		// mEpisodeLinearLayout may stay null.
		if(mActivity != null && VideoController.getInstance().getE()!= null &&	!VideoController.getInstance().getE().ifNullAObject() && !mIsSingleAlbum) {
			if(mEpisodeLinearLayout == null) {
				mEpisodeLinearLayout = new ListView(mActivity);
				// A cache color hint of 0 keeps the list background transparent while it scrolls.
				mEpisodeLinearLayout.setCacheColorHint(0);  
				mEpisodeLinearLayout.setDividerHeight(0);
			}
			// A new adapter is built on each call from the "other", "block" and "block_now"
			// entries of mAObj.tv. downloadType sets the list's mode.
			mPageExpandableListAdapter = new PageExpandableListAdapter((List<String>) (mAObj.tv.get("other")), (List<String>) (mAObj.tv.get("block")), (String) mAObj.tv.get("block_now"), mAObj._cid, downloadType, mActivity, mUser);
			mEpisodeLinearLayout.setAdapter(mPageExpandableListAdapter);
		}
	}
	
	/**
	 * obj must be a ViewObject. id is the row of the item now playing: it is selected in the list
	 * and ignored when clicked.
	 */
	private void onDrawRecommend(Object obj, int id) {
		DebugLog.log("onDrawRecommend","obj" + id);
		if(obj !=null) {
			viewObj = (ViewObject) obj;
			final int index = id;
			DebugLog.log("onDrawRecommend","obj" + viewObj.rec_albums.size() );
			if(mActivity != null && VideoController.getInstance().getE()!= null &&	!VideoController.getInstance().getE().ifNullAObject()) {
				if(mRecommendList == null) {
					DebugLog.log("onDrawRecommend","init recommlist");
					mRecommendList = new ListView(mActivity);
					mRecommendList.setCacheColorHint(0);  
					mRecommendList.setDividerHeight(0);
					// 9 is the length of "event_id=". For example, "event_id=abc&x=1" gives
					// indexOf("&") = 12 and substring(9, 12) = "abc"; without "&" the rest of the
					// string is used. This runs only when the list is first created.
					if(!StringUtils.isEmpty(viewObj.recommend_attach) && viewObj.recommend_attach.startsWith("event_id=")) {
						int end = viewObj.recommend_attach.indexOf("&");
						VideoController.getInstance().getE().getForStatistics()[1] = viewObj.recommend_attach.substring(9, end < 0 ? viewObj.recommend_attach.length() : end);
					} else {
						VideoController.getInstance().getE().getForStatistics()[1] = ((ViewObject) obj).recommend_attach;
					}
					mRecommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							if (VideoController.getInstance().getE() == null || mUser == null) {
								return;
							}
							// A click on a row other than the current one stops playback in order:
							// pause, reset progress, destroy the player, clear the queued
							// next-play data, then send doEvent 1055 with the clicked position.
							if(position != index){
								// 0. 暂停视频播放
								mUser.panelOnPause();
								// 1. 重置播放进度
								mUser.onProgressDrawing(0);
								// 2. 销毁底层播放器
								mUser.onUserDestroy(true);
								// 3. 改变全局数据
								VideoController.getInstance().getE().setNextT(null);
								VideoController.getInstance().getE().setNextD(null);
								VideoController.getInstance().getE().setNextPlayAddr(null);
								// 4. 播放新视频
								VideoController.getInstance().doEvent(1055, position);
							}
						}
					});
				}
				DebugLog.log("onDrawRecommend","setData");
				// The adapter data is replaced and refreshed before it is set on the list, and the
				// current row is scrolled into view.
				mRecommendAdapter.setData(viewObj, index);
				mRecommendAdapter.notifyDataSetChanged();
				mRecommendList.setAdapter(mRecommendAdapter);
				mRecommendList.setSelection(index);
				mRecommendList.setOnScrollListener(this);
				// A View can have only one parent, so addView would throw IllegalStateException if
				// the list were still attached to its last container.
				if((ViewGroup)mRecommendList.getParent() != null){
					((ViewGroup)mRecommendList.getParent()).removeView(mRecommendList);
				}
				// Replaces whatever tab content the panel held before.
				mDetailLinearLayout.removeAllViews();
				mDetailLinearLayout.addView(mRecommendList);
			}
		}
	}
	
	
	/**
	 * The first use builds the adapter, and the first use after a refresh rebuilds it. Otherwise
	 * only the download/episode mode of the existing adapter is flipped. Then the list is moved
	 * into the panel.
	 */
	private void changeEpisodeAndDownload(int whichChild) {
		if (mPageExpandableListAdapter == null) {
			onDrawEpisode(whichChild == SELECT_DOWNLOD);
		} else {
			if (mIsRefresh) {
				onDrawEpisode(whichChild == SELECT_DOWNLOD);
				mIsRefresh = false;
			} else {
				mPageExpandableListAdapter
						.setDownloadType(whichChild == SELECT_DOWNLOD);
				mPageExpandableListAdapter.notifyDataSetChanged();
			}
		}
		
		// Detaches the list from its old parent first, for the same one-parent rule as the
		// recommend list.
		if((ViewGroup)mEpisodeLinearLayout.getParent() != null){
			((ViewGroup)mEpisodeLinearLayout.getParent()).removeView(mEpisodeLinearLayout);
		}
		
		mDetailLinearLayout.removeAllViews();
		mDetailLinearLayout.addView(mEpisodeLinearLayout);
	}
	
	public void showOrHiddenDetail(boolean isShow) {
		if (mDetailLinearLayout != null) {
			mIsOpen = isShow;
			if(isShow) {
				// Message 5 on mControlHandler is held back while the panel is open. On close it
				// is posted again with a 5000 ms delay.
				mUser.mControlHandler.removeMessages(5);
			} else {
				mUser.mControlHandler.sendEmptyMessageDelayed(5, 5000L);
			}
			mDetailLinearLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	public boolean hasShow() {
		// Reports the button row's visibility, not the panel's.
		return mBtnViews.getVisibility() == View.VISIBLE;
	}
	
	public boolean isOpenDetail() {
		return mIsOpen;
	}
	
	public void setShow(boolean isShow) {
		// An open panel is closed first. With no tab selected it is hidden directly; otherwise
		// switchShow(mCurrentSelected) takes the same-button branch and toggles it closed. For
		// example, mIsOpen true with tab 17 leads to showOrHiddenDetail(false).
		if(mIsOpen) {
			if(mCurrentSelected == -1) {
				showOrHiddenDetail(false);
			} else {
				switchShow(mCurrentSelected);
			}
		}
		mBtnViews.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Routes by the tab id each init method gave the button, then dismisses the chase
			// prompt on every click.
			switchShow(v.getId());
			mUser.onUserActionDismissChasePrompt();
		}
	};
	
	private void recommendClick() {
		// Sent only from buildTextContent, when the recommend adapter has no data yet.
		VideoController.getInstance().doEvent(21049);
	}
	
	/**
	 * 详情为16，选集为17，下载为18，推荐为19
	 * @param id
	 */
	private void switchShow(int id) {
		// Sets the static flag on the parent class before any tab switch.
		QiyiRecommendListview.isListInit = true;
		
		// Clicking the same button toggles the panel. Clicking a different button always opens it
		// with that button's content.
		boolean isSameBtn = mCurrentSelected == id;
		if(isSameBtn ) {
			switch (id) {
			case SELECT_DETAIL:
				// Selection is set to the inverse of the state before the toggle, so closing an
				// open panel deselects the button.
				mDetailView.setSelected(!mIsOpen);
				break;
			case SELECT_EPISODE:
				mEpisodeView.setSelected(!mIsOpen);
				break;
			case SELECT_DOWNLOD:
				mDownloadView.setSelected(!mIsOpen);
				if (mIsSingleAlbum) { // 单剧
					// For a single album, mIsOpen is forced to true, so the button ends deselected
					// and showOrHiddenDetail(!mIsOpen) hides the panel. The download or toast
					// still happens on each repeat click.
					mIsOpen = true;
					if (!mUser.onUserActionCheckTvHasDownload(VideoController.getInstance().getE().getT()._id)) {
						VideoController.getInstance().doEvent(1003,
								VideoController.getInstance().getE().getT(),
								mActivity, VideoController.getInstance().getE().getA()._id);
					} else {
						UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("phone_download_limit_already_finish"));
					}
					mDownloadView.setSelected(!mIsOpen);
				} 
				break;
			case SELECT_RECOMMEND:
				mRecommend.setSelected(!mIsOpen);
				// Rebuilds the recommend content only when the panel was closed and is about to
				// reopen.
				if(!mIsOpen) {
					buildTextContent();
				}
				break;
			default:
				break;
				
			}
			showOrHiddenDetail(!mIsOpen);
		}else {
			// Every switch to a new tab opens the panel, and its button is the only one marked
			// selected.
			mIsOpen = true;
			switch (id) {
				case SELECT_DETAIL:
					mDetailView.setSelected(mIsOpen);
					mEpisodeView.setSelected(!mIsOpen);
					mDownloadView.setSelected(!mIsOpen);
					mRecommend.setSelected(!mIsOpen);
					// The VideoInfoView is created once and reused. Its detail view goes into the
					// shared ScrollView after any earlier child is removed.
					if(mVideoInfoView == null) {
						mVideoInfoView = new VideoInfoView();
					}
					mDetailLinearLayout.removeAllViews();
					View mDetail = mVideoInfoView.getDetailView();
					if(mScrollView.getChildCount() > 0) {
						mScrollView.removeAllViews();
					}
					mScrollView.addView(mDetail);
					mDetailLinearLayout.addView(mScrollView);
					break;
				case SELECT_EPISODE:
					changeEpisodeAndDownload(id);
					mEpisodeView.setSelected(mIsOpen);
					mDetailView.setSelected(!mIsOpen);
					mDownloadView.setSelected(!mIsOpen);
					mRecommend.setSelected(!mIsOpen);
					break;
				case SELECT_DOWNLOD:
					mDownloadView.setSelected(mIsOpen);
					mEpisodeView.setSelected(!mIsOpen);
					mDetailView.setSelected(!mIsOpen);
					mRecommend.setSelected(!mIsOpen);
					// Runs after the selection flags are set, because downLoadClick may clear them
					// again for a single album.
					downLoadClick();
					break;
				case SELECT_RECOMMEND:
					mRecommend.setSelected(mIsOpen);
					mEpisodeView.setSelected(!mIsOpen);
					mDetailView.setSelected(!mIsOpen);
					mDownloadView.setSelected(!mIsOpen);
					if(mDetailLinearLayout != null) {
						mDetailLinearLayout.removeAllViews();
					}
					if(mScrollView.getChildCount() > 0) {
						mScrollView.removeAllViews();
					}
					// The panel and scroll view are emptied first, so the placeholder text is the
					// only child until the list replaces it.
					buildTextContent();
					break;
				default:
					break;
			}
			showOrHiddenDetail(mIsOpen);
		}
		// Stored even after a single-album download, so the next click on the same button takes
		// the toggle branch.
		mCurrentSelected = id;
	}
	
	public void updateDownloadFlag() {
		// Sets the "under" background whatever the current state, and redraws the episode list so
		// its rows can update.
		mDownloadView.setBackgroundResource(ResourcesTool
				.getResourceIdForDrawable("play_ctrl_download_under_bg"));
		if(mPageExpandableListAdapter != null){
			mPageExpandableListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Shows a placeholder: an error text when the network is off, a loading text otherwise. When
	 * recommend data exists, the list replaces it; otherwise the data is requested. The adapter
	 * gets data only in onDrawRecommend, after mRecommendList is created, so the list exists in
	 * the non-empty branch.
	 */
	private void buildTextContent(){
		TextView preloadRecommend = new TextView(mActivity);
		preloadRecommend.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		if(NetWorkTypeUtils.NetworkStatus.OFF.equals(NetWorkTypeUtils.getNetworkStatus(mActivity))){
			preloadRecommend.setText(ResourcesTool.getResourceIdForString("mediaplayer_oncompletion_error"));
		}else{
			preloadRecommend.setText(ResourcesTool.getResourceIdForString("loading_net"));
		}	
		preloadRecommend.setTextSize(16f);
		preloadRecommend.setGravity(Gravity.CENTER);
		mDetailLinearLayout.addView(preloadRecommend);
		if (mRecommendAdapter.isEmpty()) {
			recommendClick();
		} else {
			if((ViewGroup)mRecommendList.getParent() != null){
				((ViewGroup)mRecommendList.getParent()).removeView(mRecommendList);
			}
			mDetailLinearLayout.removeAllViews();
			mDetailLinearLayout.addView(mRecommendList);
		}
	}
	
	/**
	 * Hides and empties the panel and scroll view, then drops them. The recommend adapter's own
	 * destory runs before the reference is cleared.
	 */
	public void destory() {
		mPageExpandableListAdapter = null;
		
		if(mDetailLinearLayout != null) {
			mDetailLinearLayout.setVisibility(View.GONE);
			mDetailLinearLayout.removeAllViews();
			mDetailLinearLayout = null;
		}
		
		if(mScrollView != null) {
			mScrollView.setVisibility(View.GONE);
			mScrollView.removeAllViews();
			mScrollView = null;
		}
		if(mRecommendAdapter != null) {
			mRecommendAdapter.destory();
			mRecommendAdapter = null;
		}
		if(viewObj != null) {
			viewObj = null;
		}
	}
	
	/**
	 * Entry point for recommend data. obj must be a ViewObject, and id becomes the selected,
	 * non-clickable row.
	 */
	public void updateRecommendList(Object obj, int id) {
		onDrawRecommend(obj, id);
	}
	
}
