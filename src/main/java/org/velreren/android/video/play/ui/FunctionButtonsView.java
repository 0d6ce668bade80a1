/*
 * Inflates a column of four function buttons into the activity's func_linearLayout container and
 * switches one shared detail panel beneath them between a details view, an episode list, the same
 * list in download mode and a recommendation list. Every button click goes through switchShow,
 * which compares the clicked id with mCurrentSelected: a repeat click toggles the panel, and a new
 * one refills the panel and opens it. The download button's look and click action are decided once
 * in initDownloadBtn from VideoController state. Recommendations load asynchronously:
 * buildTextContent shows a placeholder and fires event 1053, and the result arrives later through
 * updateRecommendList. initButtons must run before any click; the constructor calls it, and a
 * later call with true rebuilds the buttons for a refresh.
 */
package org.velreren.android.video.play.ui;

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
import org.velreren.android.corejar.utils.ScreenTools;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.play.ui.adapter.PageExpandableListAdapter;
import org.velreren.android.video.play.ui.adapter.RecommendListAdapter;
import org.velreren.android.video.view.QiyiRecommendListview;

/**
 * The superclass supplies the recommend adapter and the static isListInit flag, and each instance
 * acts as the recommend list's scroll listener.
 */
public class FunctionButtonsView extends QiyiRecommendListview {
	private AbstractUser mUser;
	private LinearLayout mDetailLinearLayout;
	/**
	 * Id of the last clicked button, one of the SELECT_ constants, or -1 after a refresh; a click
	 * with the same id toggles the panel instead of refilling it.
	 */
	private int mCurrentSelected;
	private LinearLayout mFunctionsLayout;
	private RelativeLayout mFuncView;
	private TextView mDetailView;
	private ListView mRecommendList;
	private TextView mRecommend;
	private TextView mDownloadView;
	private ListView mEpisodeLinearLayout;
	private TextView mEpisodeView;
	private ScrollView mScrollView;
	private PageExpandableListAdapter mPageExpandableListAdapter;
	private VideoInfoView mVideoInfoView;
	/**
	 * True while the detail panel is meant to be open; switchShow reads it to decide which way a
	 * repeat click toggles.
	 */
	private boolean mIsOpen;
	/**
	 * These values are set as the buttons' view ids, so the id the shared click listener receives
	 * is directly the case switchShow handles.
	 */
	private static final int SELECT_DETAIL = 0x10;
	private static final int SELECT_EPISODE = 0x11;
	private static final int SELECT_DOWNLOD = 0x12;
	private static final int SELECT_RECOMMEND = 0x13;
	private LinearLayout mBtnViews;
	private Activity mActivity;
	/**
	 * Result of checkSingleAlbum; it hides the episode button, shortens the button column and
	 * makes download act at once instead of opening a list.
	 */
	private boolean mIsSingleAlbum;
	private _A mAObj;
	private ViewObject viewObj;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switchShow(v.getId());
		}
	};
	/**
	 * Set by initButtons and read by changeEpisodeAndDownload, which rebuilds the episode adapter
	 * once after a refresh instead of reusing the old one.
	 */
	private boolean mIsRefresh;

	public FunctionButtonsView(Activity activity, AbstractUser user,
			_A aObj) {
		this.mUser = user;
		this.mAObj = aObj;
		this.mActivity = activity;
		initButtons(false);
		mRecommendAdapter = new RecommendListAdapter();

	}

	public void setA(_A a) {
		this.mAObj = a;
	}

	public void initButtons(boolean isRefresh) {
		this.mIsRefresh = isRefresh;
		mFuncView = (RelativeLayout) mUser.getActivity().findViewById(
				ResourcesTool.getResourceIdForID("func_linearLayout"));
		// Pad clients inflate their own layout; every other client type uses the main layout.
		if (QYVedioLib.getInstance().getClientType() == Constants.CLIENT_TYPE.BASE_LINE_PAD)
			mFunctionsLayout = (LinearLayout) View.inflate(
					QYVedioLib.s_globalContext,
					ResourcesTool.getResourceIdForLayout("pad_play_function"), null);
		else
			mFunctionsLayout = (LinearLayout) View.inflate(
					QYVedioLib.s_globalContext,
					ResourcesTool.getResourceIdForLayout("main_play_function"), null);
			// Runs for both layouts, because only the inflate call belongs to the else.
			mBtnViews = (LinearLayout) mFunctionsLayout
					.findViewById(ResourcesTool.getResourceIdForID("func_buttons"));
		// Emptied first so that a refresh call replaces the previous layout instead of stacking a
		// second copy.
		mFuncView.removeAllViews();

		mFunctionsLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mFuncView.addView(mFunctionsLayout);

		mDetailLinearLayout = (LinearLayout) mFunctionsLayout
				.findViewById(ResourcesTool.getResourceIdForID("detail_linearLayout"));

		// Returning true consumes touches that reach the panel without being taken by a child, so
		// they do not fall through to the views behind it.
		mDetailLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// A new scroll view on every call; it hosts the details view when the detail button is
		// chosen.
		mScrollView = new ScrollView(mActivity);

			// 当结束播放后重新推荐，mCurrentSelected需要初始化防止相对应的button默认被选中
			if (isRefresh)
				mCurrentSelected = -1;
			// Without the object, the buttons keep their layout defaults and get no listeners.
			if (mAObj != null) {
				checkSingleAlbum();
				initEpisodeBtn(!mIsSingleAlbum);
				if (QYVedioLib.getInstance().getClientType() == Constants.CLIENT_TYPE.BASE_LINE_PHONE
						|| QYVedioLib.getInstance().getClientType() == Constants.CLIENT_TYPE.BASE_LINE_PAD) {
					// These bitmaps are decoded only to read their heights and are recycled right
					// after.
					Bitmap mBtn = UIUtils.resource2Bitmap(mActivity,
							ResourcesTool.getResourceIdForDrawable("play_ctrl_bottom_bg"));
					Bitmap mFav = UIUtils.resource2Bitmap(mActivity,
							ResourcesTool.getResourceIdForDrawable(QYVedioLib.getInstance().getClientType() == Constants.CLIENT_TYPE.BASE_LINE_PAD ? "pad_play_ctrl_episode"
									: "play_ctrl_episode"));
					Bitmap top = UIUtils.resource2Bitmap(mActivity,
							ResourcesTool.getResourceIdForDrawable("play_ctrl_top_bg"));
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							mDetailLinearLayout.getLayoutParams());
					// Pushes the panel down by the height of the top bar image so that it starts
					// below the bar.
					lParams.setMargins(0, top.getHeight(), 0, 0);
					lParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
					mDetailLinearLayout.setLayoutParams(lParams);
					// The top padding centres a stack of one bottom-bar height plus three (single)
					// or four episode-button heights in the space below the top bar. For screen
					// 720, bottom 60, button 100 and top 40, single gives (720-60-300-40)/2+40 =
					// 200, and otherwise (720-60-400-40)/2+40 = 150.
					if (mIsSingleAlbum) {
						mBtnViews.setPadding(
								0,
								(ScreenTools.getHeight(mActivity)
										- mBtn.getHeight() - 3 * mFav
										.getHeight() - top.getHeight()) / 2
										+ top.getHeight(), 0, 0);
					} else {
						mBtnViews.setPadding(
								0,
								(ScreenTools.getHeight(mActivity)
										- mBtn.getHeight() - 4 * mFav
										.getHeight() - top.getHeight()) / 2
										+ top.getHeight(), 0, 0);
					}
					if (mFav != null)
						mFav.recycle();
					if (mBtn != null)
						mBtn.recycle();
					if (top != null)
						top.recycle();
				}
				// Runs after checkSingleAlbum, because the download setup reads mIsSingleAlbum.
				initDownloadBtn();
				initDetailBtn();
				initRecommendBtn();
			}
	}

	/**
	 * mIsSingleAlbum is true when tv is null. Otherwise _tvs is parsed as an int (1 if missing or
	 * unparseable), and any value above 1 means not single. A single result is still overturned
	 * when the "block" or "other" list holds more than one entry; for example, _tvs "1" with three
	 * "other" entries gives false.
	 */
	private void checkSingleAlbum() {
		if (mAObj.tv == null) {
			mIsSingleAlbum = true;
			return;
		} else {
			mIsSingleAlbum = StringUtils.toInt(mAObj._tvs, 1) > 1 ? false : true;
		}
		if (mIsSingleAlbum) {
			if (mAObj.tv.containsKey("block")
					&& mAObj.tv.get("block") != null
					&& ((List<String>) mAObj.tv.get("block")).size() > 1) {
				mIsSingleAlbum = false;
			} else if (mAObj.tv.containsKey("other")
					&& mAObj.tv.get("other") != null
					&& ((List<String>) mAObj.tv.get("other")).size() > 1) {
				mIsSingleAlbum = false;
			}
		}
	}

	/**
	 * Unlike the other buttons, this one is searched in the whole activity view tree rather than
	 * in the inflated layout.
	 */
	private void initDetailBtn() {
		mDetailView = (TextView) mActivity
				.findViewById(ResourcesTool.getResourceIdForID("btn_detail"));
		mDetailView.setId(SELECT_DETAIL);
		mDetailView.setOnClickListener(mOnClickListener);
	}

	private void initRecommendBtn() {
		mRecommend = (TextView) mFunctionsLayout
				.findViewById(ResourcesTool.getResourceIdForID("btn_recommend"));
		mRecommend.setId(SELECT_RECOMMEND);
		mRecommend.setOnClickListener(mOnClickListener);
	}

	private void initEpisodeBtn(boolean isAdd) {
		mEpisodeView = (TextView) mFunctionsLayout
				.findViewById(ResourcesTool.getResourceIdForID("btn_episode"));
		// A layout without an episode button is tolerated; for a single item the button is hidden,
		// not removed.
		if (mEpisodeView != null) {
			mEpisodeView.setId(SELECT_EPISODE);
			mEpisodeView.setVisibility(isAdd ? View.VISIBLE : View.GONE);
			mEpisodeView.setOnClickListener(mOnClickListener);
		}
	}

	/**
	 * The default listener routes clicks to switchShow. The branches below may swap the background
	 * or replace the listener with one that only opens an information dialog, so the last matching
	 * branch decides the look.
	 */
	private void initDownloadBtn() {
		mDownloadView = (TextView) mFunctionsLayout
				.findViewById(ResourcesTool.getResourceIdForID("btn_download"));
		mDownloadView.setId(SELECT_DOWNLOD);
		mDownloadView.setOnClickListener(mOnClickListener);
		_A a = VideoController.getInstance().getE().getA();
		// When _pc is 2, clicks only open the refusal dialog; later branches may still change the
		// background.
		if(a != null && a._pc == 2){
			mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_refuse"));
			mDownloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UITools.alertDialog(
							mActivity,
							ResourcesTool.getResourceIdForString("phone_download_refuse"),
							ResourcesTool.getResourceIdForString("phone_download_refuse_msg"),
							ResourcesTool.getResourceIdForString("dialog_ok_i_know"),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			});
		}
		// The string under key 1024 is parsed as an int, defaulting to 0x0101 when absent or
		// unparseable; both 0x0105 and 0x0106 hide the button, and other values leave it visible.
		int fc = StringUtils.toInt(VideoController.getInstance().getString(1024), 0x0101);
		if(fc == 0x0105)
			mDownloadView.setVisibility(View.GONE);
		else if(fc == 0x0106)
			mDownloadView.setVisibility(View.GONE); 
		
		// 判断是否为下载专辑
		if (VideoController.getInstance().getE() != null
				&& !VideoController.getInstance().getE().ifNullDObject()) {
			// When ifNullDObject is false, the button gets the under background and the remaining
			// checks are skipped.
			mDownloadView
					.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
		} else if (VideoController.getInstance().getE() != null
				&& !VideoController.getInstance().getE().ifNullTObject()) {
			// In this branch, _dl equal to 1 decides between marking existing downloads and
			// showing the refused look with its dialog.
			if ((VideoController.getInstance().getE() != null && !VideoController
					.getInstance().getE().ifNullDObject())
					|| VideoController.getInstance().getE().getA()._dl == 1) {
				// A single item is checked once by getT()._id; with several items, the check
				// depends on _cid.
				if (mIsSingleAlbum) {
					if (mUser.onUserActionCheckAlbumHasDownload(VideoController
							.getInstance().getE().getT()._id)) {
						mDownloadView
								.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
					}
				} else {
					List<String> mDaList = (List<String>) VideoController.getInstance().getE().getA().tv.get("other");
					if (6 == VideoController.getInstance().getE().getA()._cid 
							|| 14 == VideoController.getInstance().getE().getA()._cid) {
						// For _cid 6 or 14, each entry of the "other" list is checked by its
						// second "~"-separated field parsed as an int (-1 if unparseable), so
						// "x~42~y" checks 42; the loop stops at the first hit.
						for (int i = 0; i < mDaList.size(); i++) {
						// 检查每个V是否有下载
							if (mUser.onUserActionCheckTvHasDownload(StringUtils
									.toInt(mDaList.get(i).split("~")[1], -1))) {
								// 该V下有下载，显示背景
								mDownloadView
										.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
								break;
							}
						}
					} else {
						// Other _cid values are checked once by getA()._id.
						if (mUser.onUserActionCheckAlbumHasDownload(VideoController.getInstance().getE().getA()._id)) {
							mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
						}
					}
				} 
			}
			else {
				// When _dl is not 1, the button takes the refused look and clicks only show the
				// dialog.
				mDownloadView
				.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_refuse"));
				mDownloadView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UITools.alertDialog(
								mActivity,
								ResourcesTool.getResourceIdForString("phone_download_refuse"),
								ResourcesTool.getResourceIdForString("phone_download_refuse_msg"),
								ResourcesTool.getResourceIdForString("dialog_ok_i_know"),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					}
				});
			}
		}
	}

	/**
	 * For a single item, the request goes out at once through event 1003 unless the per-item check
	 * already reports a download, in which case a toast is shown. mIsOpen is cleared so that
	 * switchShow then hides the panel. With several items, the panel shows the episode list in
	 * download mode.
	 */
	private void downLoadClick() {
		if (mIsSingleAlbum) {
			if (!mUser.onUserActionCheckTvHasDownload(VideoController
					.getInstance().getE().getT()._id)) {
				VideoController
						.getInstance()
						.doEvent(
								1003,
								VideoController.getInstance().getE().getT(),
								mActivity,
								VideoController.getInstance().getE().getA()._id);
			} else {
				UIUtils.toast(
						mActivity,
						ResourcesTool.getResourceIdForString("phone_download_limit_already_finish"));
			}
			mCurrentSelected = -1;
			mDownloadView.setSelected(false);
			mIsOpen = false;
		} else {
			changeEpisodeAndDownload(SELECT_DOWNLOD);
		}
	}

	/**
	 * Does nothing for a single item or when the activity or controller state is missing. The list
	 * view is created once and reused, while a new adapter is built on every call from the
	 * "other", "block" and "block_now" entries.
	 */
	private void onDrawEpisode(boolean downloadType) {
		if (mActivity != null && VideoController.getInstance().getE() != null
				&& !VideoController.getInstance().getE().ifNullAObject() && !mIsSingleAlbum) {

			if (mEpisodeLinearLayout == null) {
				mEpisodeLinearLayout = new ListView(mActivity);
				mEpisodeLinearLayout.setCacheColorHint(0);
				mEpisodeLinearLayout.setDividerHeight(0);
			}
			mPageExpandableListAdapter = new PageExpandableListAdapter(
					(List<String>) mAObj.tv.get("other"),
					(List<String>) mAObj.tv.get("block"),
					(String) mAObj.tv.get("block_now"), mAObj._cid,
					downloadType, mActivity, mUser);
			mEpisodeLinearLayout.setAdapter(mPageExpandableListAdapter);

		}
	}

	/**
	 * A null result puts the failure text into the placeholder and leaves the panel as it is.
	 * Otherwise the list is created on first use, filled, scrolled to index and made the panel's
	 * only child.
	 */
	private void onDrawRecommend(Object obj, final int index) {
		if (obj == null) {
			preloadRecommend
					.setText(ResourcesTool.getResourceIdForString("play_loading_recomment_fail"));
			return;
		}
		viewObj = (ViewObject) obj;
		DebugLog.log("onDrawRecommend", "obj" + viewObj.rec_albums.size());
		if (mActivity != null && VideoController.getInstance().getE() != null
				&& !VideoController.getInstance().getE().ifNullAObject()) {
			if (mRecommendList == null) {
				DebugLog.log("onDrawRecommend", "init recommlist");
				mRecommendList = new ListView(mActivity);
				mRecommendList.setCacheColorHint(0);
				mRecommendList.setDividerHeight(0);
				// Statistics slot 1 keeps only the text after the nine characters of "event_id="
				// up to the next "&"; for example, "event_id=abc&x=1" gives substring(9, 12) =
				// "abc". Other values are stored whole.
				if (!StringUtils.isEmpty(viewObj.recommend_attach) && viewObj.recommend_attach.startsWith("event_id=")) {
					// the event id runs up to the next parameter, or to the end
					int end = viewObj.recommend_attach.indexOf("&");
					VideoController
							.getInstance()
							.getE()
							.getForStatistics()[1] = 
							viewObj.recommend_attach.substring(9, end < 0 ? viewObj.recommend_attach.length() : end);					
				} else {
					VideoController
							.getInstance()
							.getE()
							.getForStatistics()[1] = 
							((ViewObject) obj).recommend_attach;	
				}
				// The listener is attached only when the list is first created, so it keeps the
				// index passed on that first call.
				mRecommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (VideoController.getInstance().getE() == null
								|| mUser == null)
							return;
						// A click on that entry does nothing. Any other entry calls panelOnPause,
						// onProgressDrawing(0) and onUserDestroy(true), clears the values set
						// through setNextT, setNextD and setNextPlayAddr, and then fires event
						// 1055 with the position.
						if(position == index){
							return;
						}
						mUser.panelOnPause();
						mUser.onProgressDrawing(0);
						mUser.onUserDestroy(true);
						VideoController.getInstance().getE().setNextT(null);
						VideoController.getInstance().getE().setNextD(null);
						VideoController.getInstance().getE()
								.setNextPlayAddr(null);
						VideoController.getInstance().doEvent(
								1055, position);
					}
				});
			}
			// The data is refreshed on every call, even when the list already exists.
			mRecommendAdapter.setData(viewObj, index);
			mRecommendAdapter.notifyDataSetChanged();
			mRecommendList.setAdapter(mRecommendAdapter);
			mRecommendList.setSelection(index);
			mRecommendList.setOnScrollListener(this);
			// A view can have only one parent, so it is detached before being added to the panel;
			// otherwise addView would throw.
			if ((ViewGroup) mRecommendList.getParent() != null) {
				((ViewGroup) mRecommendList.getParent()).removeView(mRecommendList);
			}
			mDetailLinearLayout.removeAllViews();
			mDetailLinearLayout.addView(mRecommendList);
		}
	}

	/**
	 * Episode and download share one list and one adapter that differ only in the download flag.
	 * The adapter is built on first use and once more after a refresh; otherwise the existing
	 * adapter switches mode and redraws.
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
		if ((ViewGroup) mEpisodeLinearLayout.getParent() != null) {
			((ViewGroup) mEpisodeLinearLayout.getParent())
					.removeView(mEpisodeLinearLayout);
		}
		mDetailLinearLayout.removeAllViews();
		mDetailLinearLayout.addView(mEpisodeLinearLayout);
	}

	/**
	 * Opening the panel cancels pending message 5 on the user's control handler; closing it posts
	 * that message again with a 5000 ms delay.
	 */
	public void showOrHiddenDetail(boolean ishow) {
		if (mDetailLinearLayout != null) {
			mIsOpen = ishow;
			if (ishow) {
				mUser.mControlHandler.removeMessages(5);
			} else {
				mUser.mControlHandler.sendEmptyMessageDelayed(5,
						5000L);
			}
			mDetailLinearLayout.setVisibility(ishow ? View.VISIBLE : View.GONE);
		}
	}

	public boolean hasShow() {
		return mBtnViews.getVisibility() == View.VISIBLE ? true : false;
	}

	public boolean isOpenDetail() {
		return mIsOpen;
	}

	/**
	 * An open panel is first closed by replaying the current id through switchShow's repeat-click
	 * branch; the button column is then shown or hidden.
	 */
	public void setShow(boolean ishow) {
		if (mIsOpen) {
			switchShow(mCurrentSelected);
		}
		mBtnViews.setVisibility(ishow ? View.VISIBLE : View.GONE);
	}

	private void recommendClick() {
		VideoController.getInstance().doEvent(
				1053);
	}
	/**
	 * Sets isListInit on every call. A click on the already selected button toggles the panel and
	 * flips only that button's selected state; any other click selects that button alone, fills
	 * the panel and opens it. Each of the four button cases first fires event 1058 with the
	 * activity, "m_Pla" and the button's label, and mCurrentSelected always ends as the clicked
	 * id.
	 */
	private void switchShow(int checkedId) {
		QiyiRecommendListview.isListInit = true;
		boolean detailsVisibily = mCurrentSelected == checkedId;
		if (detailsVisibily) {
			switch (checkedId) {
			case SELECT_DETAIL:
				VideoController.getInstance().doEvent(
						1058,
						mActivity,
						"m_Pla",
						mActivity
								.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_detail")));
				mDetailView.setSelected(!mIsOpen);
				break;
			case SELECT_EPISODE:
				VideoController.getInstance().doEvent(
						1058,
						mActivity,
						"m_Pla",
						mActivity
								.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_episode")));
				mEpisodeView.setSelected(!mIsOpen);
				break;
			case SELECT_DOWNLOD:
				VideoController.getInstance().doEvent(
						1058,
						mActivity,
						"m_Pla",
						mActivity
								.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_download")));
				mDownloadView.setSelected(!mIsOpen);
				// A repeat download click on a single item repeats the request or the toast
				// without opening anything: mIsOpen is forced true, so the panel closes below and
				// the button ends unselected.
				if (mIsSingleAlbum) {
					mIsOpen = true;
					if (!mUser.onUserActionCheckTvHasDownload(VideoController
							.getInstance().getE().getT()._id)) {
						VideoController
								.getInstance()
								.doEvent(
										1003,
										VideoController.getInstance().getE()
												.getT(),
										mActivity,
										VideoController.getInstance().getE()
												.getA()._id);
					} else {
						UIUtils.toast(
								mActivity,
								ResourcesTool.getResourceIdForString("phone_download_limit_already_finish"));
					}
					mDownloadView.setSelected(!mIsOpen);
				}
				break;
			case SELECT_RECOMMEND:
				VideoController.getInstance().doEvent(
						1058,
						mActivity,
						"m_Pla",
						mActivity
								.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_recommend")));
				mRecommend.setSelected(!mIsOpen);
				// The content is rebuilt only when the panel is reopening; closing keeps what is
				// already there.
				if(!mIsOpen)
				buildTextContent();
				break;
			default:
				break;
			}
			// Flips the panel; showOrHiddenDetail updates mIsOpen.
			showOrHiddenDetail(!mIsOpen);
		} else {
			// Set before the switch so the setSelected calls mark only the clicked button; for a
			// single item, downLoadClick clears it again, which keeps the panel closed.
			mIsOpen = true;
			switch (checkedId) {
			case SELECT_DETAIL:
				VideoController.getInstance().doEvent(
						1058,
						mActivity,
						"m_Pla",
						mActivity
								.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_detail")));
				mDetailView.setSelected(mIsOpen);
				mEpisodeView.setSelected(!mIsOpen);
				mDownloadView.setSelected(!mIsOpen);
				mRecommend.setSelected(!mIsOpen);
				// The details view is created once and reused; the scroll view is emptied before
				// each add because a ScrollView accepts only one child.
				if (mVideoInfoView == null) {
					mVideoInfoView = new VideoInfoView();
				}
				mDetailLinearLayout.removeAllViews();
				View mDetail = mVideoInfoView.getDetailView();
				if (mScrollView.getChildCount() > 0) {
					mScrollView.removeAllViews();
				}
				mScrollView.addView(mDetail);
				mDetailLinearLayout.addView(mScrollView);
				break;
			case SELECT_EPISODE:
				VideoController.getInstance().doEvent(
						1058,
						mActivity,
						"m_Pla",
						mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_episode")));
				changeEpisodeAndDownload(checkedId);
				mEpisodeView.setSelected(mIsOpen);
				mDetailView.setSelected(!mIsOpen);
				mDownloadView.setSelected(!mIsOpen);
				mRecommend.setSelected(!mIsOpen);
				break;
			case SELECT_DOWNLOD:
				VideoController.getInstance().doEvent(
						1058,
						mActivity,
						"m_Pla",
						mActivity
								.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_download")));
				mDownloadView.setSelected(mIsOpen);
				mEpisodeView.setSelected(!mIsOpen);
				mDetailView.setSelected(!mIsOpen);
				mRecommend.setSelected(!mIsOpen);
				downLoadClick();
				break;
			case SELECT_RECOMMEND:
				VideoController.getInstance().doEvent(
						1058,
						mActivity,
						"m_Pla",
						mActivity
								.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_recommend")));
				mRecommend.setSelected(mIsOpen);
				mEpisodeView.setSelected(!mIsOpen);
				mDetailView.setSelected(!mIsOpen);
				mDownloadView.setSelected(!mIsOpen);
				// The panel and scroll view are cleared before buildTextContent adds its
				// placeholder.
				if (mDetailLinearLayout != null)
					mDetailLinearLayout.removeAllViews();
				if (mScrollView.getChildCount() > 0) {
					mScrollView.removeAllViews();
				}
				buildTextContent();
				break;
			default:
				break;
			}
			showOrHiddenDetail(mIsOpen);
		}
		mCurrentSelected = checkedId;
	}

	/**
	 * Marks the download button with the under background and redraws the episode rows if their
	 * adapter exists.
	 */
	public void updateDownloadFlag() {
		mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
		if (mPageExpandableListAdapter != null) {
			mPageExpandableListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Receives the result requested through event 1053; index is the entry that gets selected and
	 * whose click is ignored.
	 */
	public void updateRecommendList(Object obj, final int index) {
		onDrawRecommend(obj, index);
	}

	/**
	 * Placeholder created by buildTextContent; onDrawRecommend writes the failure text into it.
	 */
	TextView preloadRecommend;
	// 重新获取数据
	private void buildTextContent() {
		// A new full-size placeholder is made on each call, reading the offline message when the
		// network status is OFF and the loading message otherwise. With an empty recommend
		// adapter, a request is fired and the placeholder stays until the result arrives;
		// otherwise the held list replaces it at once.
		preloadRecommend = new TextView(mActivity);
		preloadRecommend.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		if (NetWorkTypeUtils.NetworkStatus.OFF.equals(NetWorkTypeUtils.getNetworkStatus(mActivity))) {
			preloadRecommend.setText(ResourcesTool.getResourceIdForString("mediaplayer_oncompletion_error"));
		} else {
			preloadRecommend.setText(ResourcesTool.getResourceIdForString("loading_net"));
		}
		preloadRecommend.setTextSize(16f);
		preloadRecommend.setGravity(Gravity.CENTER);
		mDetailLinearLayout.addView(preloadRecommend);
		if (mRecommendAdapter.isEmpty()) {
			recommendClick();
		} else {
			if ((ViewGroup) mRecommendList.getParent() != null) {
				((ViewGroup) mRecommendList.getParent())
						.removeView(mRecommendList);
			}
			mDetailLinearLayout.removeAllViews();
			mDetailLinearLayout.addView(mRecommendList);
		}
	}

	/**
	 * Hides and empties the panel and scroll view, releases the recommend adapter, and drops the
	 * references to these, to the episode adapter and to the recommendation data.
	 */
	public void destory() {
		mPageExpandableListAdapter = null;
		if (mDetailLinearLayout != null) {
			mDetailLinearLayout.setVisibility(View.GONE);
			mDetailLinearLayout.removeAllViews();
			mDetailLinearLayout = null;
		}
		if (mScrollView != null) {
			mScrollView.setVisibility(View.GONE);
			mScrollView.removeAllViews();
			mScrollView = null;
		}
		if (mRecommendAdapter != null) {
			mRecommendAdapter.destory();
			mRecommendAdapter = null;
		}
		if (viewObj != null) {
			viewObj = null;
		}
	}
}
