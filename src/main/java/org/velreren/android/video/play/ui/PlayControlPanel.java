/*
 * Runs the player's on-screen control panel. It binds the top and bottom bars, buttons, progress
 * bar, sound bar, quality list and tip text from the activity's layout, and turns clicks into
 * AbstractUser calls and VideoController events. The constructor reads the client type, decides
 * whether function buttons are added, then calls findView and onDraw, so the view fields are bound
 * before any lifecycle callback runs. One Handler drives the clock refresh, the gesture-guide
 * timeout and the rotating recommendation tip. The quality list and the sound bar never stay open
 * together, and the simple-style flag set in onCheckFromtype swaps most buttons for a next button
 * and a tip strip.
 */
package org.velreren.android.video.play.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import hessian.ViewObject;
import hessian._A;
import hessian._R;

import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.QYVedioLib.VIDEO_DECODE_TYPE;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.NetWorkTypeUtils.NetworkStatus;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.ScreenTools;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.abstractUI.AbstractPlayControlPanel;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.play.tools.GestureDetectorParams;
import org.velreren.android.video.play.ui.adapter.RateListItemAdapter;
import org.velreren.android.video.view.BatteryLevelView;
import org.velreren.android.video.view.FrameImageView;
import org.velreren.android.video.view.SoundSeekBar;
import org.velreren.android.video.view.SoundSeekBar.OnSoundChangeListening;

/**
 * 播放控制面板
 */
public class PlayControlPanel extends AbstractPlayControlPanel {

	/**
	 * Gets a click listener only when flag 1035 parses to 1, and is shown in normal style only
	 * under the same test.
	 */
	protected Button mBtnBump;
	protected Button mBtnToMini;
	private Button mBtnBack;
	private Button mBtnPause;
	private Button mBtnVolume;
	private SeekBar mPlayProgressBar;
	protected Button mBtnShare;
	protected Button mBtnNext;
	protected TextView mFavorChase;
	private TextView mCurrentTitle;
	private TextView mDuration;
	private TextView mControlTime;
	private TextView mGestorVolumn;
	private TextView mLocalPlayerTextView;
	private TextView mProgressTimeView;
	private TextView mNetworkStatus;
	private TextView contentTipTView;
	private WeixinSharePopupWindow mPopupWindow;
	private ListView rateListView;
	private BatteryLevelView mplayContrloBatteryFillImg;
	private SoundSeekBar mSoundBar;
	protected  Button mbtn_dlna_push;
	protected  Button mbtn_srs_switch;
	private FrameImageView mWaterMarkView;

	protected Button mBtnRate;
	protected TextView mShowChase;

	private View mBottomView;
	private View mTopView;
	private View rateLayout;
	private View mSoundbarLayout;
	private View tipLayout;
	private Activity mActivity;
	private AbstractUser mUser;
	private View mGestureGuide;
	private Constants.CLIENT_TYPE mClientType;
	private RelativeLayout mControlView;
	
	/**
	 * True while onTouch tracks a two-finger move; the start and end fields below hold the first
	 * and second pointer coordinates of that gesture.
	 */
	private boolean isTouching;
	private float startX1;
	private float endX1;
	private float startX2;
	private float endX2;
	private float startY1;
	private float endY1;
	private float startY2;
	private float endY2;
	private TextView mCurrentTime;
	/**
	 * Message codes for myUpdateTimeHandler: 272 refreshes the clock, 273 removes the gesture
	 * guide and 274 shows the next recommendation tip.
	 */
	private final int HANDLER_TIME = 272;
	private final int HIDDEN_GESTUREDUIDE = 273;
	private final int HIDDEN_NEXTTIP = 274;
	/**
	 * Set only by onCheckFromtype; when it becomes true, ADD_FUNC is forced to false, so no
	 * FunctionButtonsView is built.
	 */
	private boolean isSimpleStyle;//是否用于简易播放器
	/**
	 * Entries whose _t text rotates in contentTipTView; kept when updateRecommendList_tv gets a
	 * null object.
	 */
	private List<_A> tiplist;
	private FunctionButtonsView mFunctionButtonsView;
	/**
	 * tip_cnt is the index shown next, and curr_cnt is the index the rotation wraps back to after
	 * the last entry.
	 */
	private int tip_cnt = 0;
	private int curr_cnt = 0;

	/**
	 * Decides whether onDraw builds a FunctionButtonsView and whether hiddingWhat forwards
	 * visibility to it; cleared when getE() or its getA() is null, or in simple style.
	 */
	public boolean ADD_FUNC = true;

	/**
	 * Expects the activity to already hold the control layout; activity and user are stored first
	 * because findView's listeners and the gesture guide use them.
	 */
	public PlayControlPanel(Activity mActivity, AbstractUser user) {
		this.mActivity = mActivity;
		this.mUser = user;
		mClientType = QYVedioLib.getInstance().getClientType();
		PlayTools.setSlience(PlayTools.getSlience());
		// When the root layout is missing, mControlView stays null and findView binds no view at
		// all.
		mControlView = (RelativeLayout) mActivity.findViewById(ResourcesTool.getResourceIdForID("playControlRootLayout"));
		if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().getA() == null) {
			ADD_FUNC = false;
		}
		isSimpleStyle = false;
		// findView must run before onDraw, which uses the battery view, the root view and the
		// volume button it binds.
		findView();
		onDraw();
	}

	/**
	 * 初始化控制面板view
	 */
	private void findView() {
		if (mControlView != null) {
			mTopView = mControlView.findViewById(ResourcesTool.getResourceIdForID("playControlEpisodeTitleLayout"));
			mBottomView = mControlView.findViewById(ResourcesTool.getResourceIdForID("playControlMainLayout"));
			mGestorVolumn = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_gesture_volumnview"));
			mBtnBack = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_back"));
			mBtnBump = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("qisheng_btn_bump"));
			mBtnPause = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_pause"));
			mBtnShare = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_share"));
			mFavorChase = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_favor"));
			mCurrentTime = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("currentTime"));
			mDuration = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("durationTime"));
			mCurrentTitle = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("title"));
			mPlayProgressBar = (SeekBar) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_progress"));
			mBtnVolume = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_volume"));
			mBtnNext = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_next"));
			mShowChase = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("show_chase_prompt"));
			// The progress bar starts disabled and stays so until a caller invokes
			// setProgressEnable(true).
			setProgressEnable(false);
			mBtnToMini = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_tomini"));
			mControlTime = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("playControlTime"));
			mplayContrloBatteryFillImg = (BatteryLevelView) mControlView.findViewById(ResourcesTool.getResourceIdForID("playContrloBatteryFillImg"));
			mSoundBar = (SoundSeekBar) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_soundbar"));

			mbtn_dlna_push = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_dlna_push"));
			mbtn_srs_switch = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_srs_switch"));

		    mWaterMarkView  = (FrameImageView) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_watermark"));


			mControlTime.setText(Utility.getCurrentTimeBy24Hour());
			// The clock shows the time now, and the handler re-sends this message every 50000 ms,
			// so the text is never more than 50 seconds behind.
			myUpdateTimeHandler.sendEmptyMessageDelayed(HANDLER_TIME, 50000);

			// Flag 1035 is parsed with 0 as fallback, so any value other than 1 leaves the bump
			// button without a listener.
			if (1 == StringUtils.toInt(VideoController.getInstance().getString(1035), 0)) {
				mBtnBump.setOnClickListener(playControlBumpClickListener);
			}
			mBtnRate = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_rate"));
			rateLayout = mControlView.findViewById(ResourcesTool.getResourceIdForID("rateselectedLayout"));
			rateListView = (ListView) mControlView.findViewById(ResourcesTool.getResourceIdForID("ratelistView"));
			mLocalPlayerTextView = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("text_local"));

			mProgressTimeView = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_progress_time"));
			mNetworkStatus = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("network_status"));

			contentTipTView =  (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("nextTip"));
			tipLayout = mControlView.findViewById(ResourcesTool.getResourceIdForID("playControlTip"));
			
			// Hidden until setProgressTime shows it, and hidden again by hiddenProgressTime.
			mProgressTimeView.setVisibility(View.GONE);

			mBtnBack.setOnClickListener(playControlBackerClickListener);
			mBtnToMini.setOnClickListener(playControlBtnToMiniplayClickListener);
			mBtnPause.setOnClickListener(playControlPauseClickListener);
			//初始化分享界面
			mBtnShare.setOnClickListener(playControlShareClickListener);
			mFavorChase.setOnClickListener(playControlFavorClickListener);
			mBtnVolume.setOnClickListener(playSoundOnClickListener);
			mShowChase.setOnClickListener(showChaseClickListener);
			mSoundbarLayout = mControlView.findViewById(ResourcesTool.getResourceIdForID("soundbarLayout"));
			mSoundBar.setOnSoundChangeListening(playOnSoundChangeListen);
			mbtn_dlna_push.setOnClickListener(DLNA_push_ClickListener);

			// Both bars consume every touch by returning true, so a touch on a bar's background is
			// not passed on and only restarts the auto-hide timer.
			mTopView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mUser.refreshHidenTime();
					return true;
				}
			});

			mBottomView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mUser.refreshHidenTime();
					return true;
				}
			});
			// The channel checks run before onCheckFromtype, and initGestureGuide runs last, after
			// the root view and handler it uses are in place.
			setUIForBaiduAladdin();
			setUIForWeixinShare();
			setUIForOEM();
			onCheckFromtype();
			initGestureGuide();
		}
		
	}
	
	public void onCheckFromtype(){
		// Without a current episode the default false stays. Source type 35 forces the simple
		// player, and 13, 14 and 26 take it from flag 1057. Any other value keeps the default
		// false.
		if (VideoController.getInstance().getE() == null) {
			isSimpleStyle = false;
		} else if (StringUtils.toInt(VideoController.getInstance().getE().getForStatistics()[0], 0) == 35) {// 来源类型为35时，切换成简化播放器
			isSimpleStyle = true;
		} else if(StringUtils.toInt(VideoController.getInstance().getE().getForStatistics()[0], 0) == 13
				||StringUtils.toInt(VideoController.getInstance().getE().getForStatistics()[0], 0) == 14
				||StringUtils.toInt(VideoController.getInstance().getE().getForStatistics()[0], 0) == 26){//来源类型为13、14、26时，从播放器参数中取是否要切换简化播放器
			isSimpleStyle = VideoController.getInstance().getBoolean(1057);
		}
		
		// In simple style the tip strip gets half the screen width, e.g. 1080 px gives 540 px; the
		// next button then releases the video view and destroys the user before sending event
		// 1055.
		if (isSimpleStyle) {//当为简易播放器时
			ADD_FUNC = false;
			RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) tipLayout.getLayoutParams();
			linearParams.width = ScreenTools.getWidth(mUser.getActivity())*1/2;
			tipLayout.setLayoutParams(linearParams);// 控制推荐栏宽度
			VideoController.getInstance().doEvent(1053, VideoController.getInstance().getE());
			mBtnNext.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mUser.releaseVideoView(true);
					mUser.onUserDestroy(true);
					VideoController.getInstance().doEvent(1055);
				}
			});
		}
	}
	
	/**
	 * Simple style shows the tip strip and next button and hides volume, favor, share and bump; in
	 * normal style the bump button follows the same flag 1035 test findView uses for its listener.
	 */
	private void showOrHiddenSimpleStyle(){
		tipLayout.setVisibility(isSimpleStyle ? View.VISIBLE : View.GONE);
		mBtnNext.setVisibility(isSimpleStyle ? View.VISIBLE : View.GONE);
		mBtnVolume.setVisibility(isSimpleStyle ? View.GONE : View.VISIBLE);
		mFavorChase.setVisibility(isSimpleStyle ? View.GONE : View.VISIBLE);
		mBtnShare.setVisibility(isSimpleStyle ? View.GONE : View.VISIBLE);
		mBtnBump.setVisibility((isSimpleStyle ? View.GONE : 
								(1 == StringUtils.toInt(VideoController.getInstance().getString(1035), 0)) 
								? View.VISIBLE : View.GONE));
	}
	
	/**
	 * Does nothing without a current getE(); otherwise it refreshes the battery, builds the
	 * function view at most once, shows the root and closes the quality list and sound bar.
	 */
	@Override
	public void onDraw(Object... objects) {
		if (VideoController.getInstance().getE() != null) {
			VideoController.getInstance().doEvent(1009);
			mplayContrloBatteryFillImg.setFillPercent(PlayTools.getBatteryPercent());
			mplayContrloBatteryFillImg.invalidate();
			if(ADD_FUNC && mFunctionButtonsView == null){
				mFunctionButtonsView = new FunctionButtonsView(mActivity, mUser,VideoController.getInstance().getE().getA());
				
			}
			mControlView.setVisibility(View.VISIBLE);
			showOrHiddenSimpleStyle();
			rateShowOrHidden(false);
			soundBarShowOrHidden(false);
			if (mBtnVolume != null) {
				// The sound bar is synced to the device volume only when not silent, while the
				// icon always reflects the silence flag.
				if (!PlayTools.getSlience()) {
					mSoundBar.updateVolume(PlayTools.getCurrentVolume());
				}
				mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable(PlayTools.getSlience() ? "play_ctrl_metu" : "play_ctrl_volume"));
			}
			setEpisodeTitle();
		}
	}

	/**
	 * Shows both bars and the watermark's opposite state through hiddingWhat, and hides the chase
	 * prompt.
	 */
	@Override
	public void onCreate(Object... objects) {
		if (mControlView != null) {
			hiddingWhat(true);
			mShowChase.setVisibility(View.GONE);
		}
	}

	/**
	 * With no arguments it resets the pause icon and calls onClickPause(false) if the user reports
	 * paused; with a Boolean first argument it only sets the icon, true giving the play drawable.
	 * Other argument types leave the icon alone.
	 */
	@Override
	public void onResume(Object... objects) {
		if(mBtnPause != null && StringUtils.isEmptyArray(objects)){
			if(mActivity != null){
				mBtnPause.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_pause"));
				if(mUser.isPause()){
					mUser.onClickPause(false);
				}
			}
		}else if (!StringUtils.isEmptyArray(objects) && objects[0] instanceof Boolean) {
			boolean isPause = (Boolean) objects[0];
			mBtnPause.setBackgroundResource(ResourcesTool.getResourceIdForDrawable(isPause ? "play_ctrl_player" : "play_ctrl_pause"));
		}
		// The network badge and quality button are refreshed only when the badge view was bound.
		if(mNetworkStatus!=null){
			initNetWorkStatus();
			initRateView();
		}
		setEpisodeTitle();
	}

	/**
	 * Hides both bars, which shows the watermark, and closes the quality list and sound bar.
	 */
	@Override
	public void onPause(Object... objects) {
		if (mControlView != null) {
			hiddingWhat(false);
			rateShowOrHidden(false);
			soundBarShowOrHidden(false);
		}
	}

	/**
	 * Pending clock and tip messages are removed before the handler is dropped; the tip branch and
	 * doGestureDuide check the handler for null, so they stop once it is gone.
	 */
	@Override
	public void onDestroy(Object... objects) {
		if (mSoundBar != null) {
			mSoundBar = null;
		}
		if (mPlayProgressBar != null) {
			mPlayProgressBar.setProgress(0);
			mPlayProgressBar = null;
		}
		if (mBtnVolume != null) {
			mBtnVolume = null;
		}
		if(mPopupWindow != null){
			mPopupWindow = null;
		}
		if(mFunctionButtonsView != null){
			mFunctionButtonsView.destory();
		}
		
		if (playSoundOnClickListener != null) {
			playSoundOnClickListener = null;
		}
		if (myUpdateTimeHandler != null) {
			myUpdateTimeHandler.removeMessages(HANDLER_TIME);
			myUpdateTimeHandler.removeMessages(HIDDEN_NEXTTIP);
			myUpdateTimeHandler = null;
		}
		if (mControlView != null) {
			mControlView.setVisibility(View.GONE);
			mControlView = null;
		}
		// After this, the back listener returns early because mActivity is null.
		mActivity = null;
	}

	/**
	 * isPause is read after onClickPause, so the logged event label and the icon follow the state
	 * that call leaves: paused logs the pause label and shows the play drawable.
	 */
	private void changePlayOrPause() {
		mUser.onClickPause(false);
		boolean isPause = mUser.isPause();
		if (isPause) {
			VideoController.getInstance().doEvent(1058, mActivity, "m_Pla", mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_pause")));
		} else {
			VideoController.getInstance().doEvent(1058, mActivity, "m_Pla", mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_start")));
		}
		if (mBtnPause != null) {
			mBtnPause.setBackgroundResource(ResourcesTool.getResourceIdForDrawable(isPause ? "play_ctrl_player" : "play_ctrl_pause"));
		}
	}
	
	/**
	 * hiddingWhat<br>
	 * 
	 * @param ishow
	 * @return 总是返回false
	 */
	private boolean hiddingWhat(boolean ishow) {
		mTopView.setVisibility(ishow ? View.VISIBLE : View.GONE);
		mBottomView.setVisibility(ishow ? View.VISIBLE : View.GONE);
		if (ADD_FUNC) {//普通播放页操作
			if (mFunctionButtonsView != null) {
				mFunctionButtonsView.setShow(ishow);
			}
		}
		mWaterMarkView.setVisibility(ishow ? View.GONE : View.VISIBLE);
		return false;
	}
	
	@Override
	public void updatePanel(){
		if (mFunctionButtonsView != null) {
			mFunctionButtonsView.setA(VideoController.getInstance().getE().getA());
			mFunctionButtonsView.initButtons(true);
		}
		initNetWorkStatus();
		hiddingWhat(true);
		mUser.refreshHidenTime();
	}

	/**
	 * A null or empty title leaves the current text in place.
	 */
	private void setEpisodeTitle(String mTitle) {
		if (mCurrentTitle != null && !StringUtils.isEmpty(mTitle)) {
			mCurrentTitle.setText(mTitle);
		}
	}
	
	@Override
	public void updateRecommend(Object obj, int index) {
		if (mFunctionButtonsView != null) {
			mFunctionButtonsView.updateRecommendList(obj, index);
		} else {//相关推荐
			updateRecommendList_tv(obj, index);
		}
	}
	
	/**
	 * Both counters restart at index, and the first tip is shown after 10 ms; a non-null obj must
	 * be a ViewObject.
	 */
	private void updateRecommendList_tv(Object obj, int index) {
		if (obj != null) {
			tiplist = ((ViewObject)obj).rec_albums;
		}
		curr_cnt = index;
		tip_cnt =index;
		myUpdateTimeHandler.sendEmptyMessageDelayed(HIDDEN_NEXTTIP, 10);
	}
	
	
	/**
	 * setEpisodeTitle<br>
	 * 
	 */
	private void setEpisodeTitle() {
		if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullDObject() && VideoController.getInstance().getE().getD().status == DownloadObject.DownloadStatus.FINISHED) {
			setEpisodeTitle(VideoController.getInstance().getE().getD().text);
		} else if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullTObject() && !StringUtils.isEmpty(VideoController.getInstance().getE().getT()._n)) {
			setEpisodeTitle(VideoController.getInstance().getE().getT()._n);
		}
	}

	@Override
	public void setProgressMax(int mMax) {
		if (mPlayProgressBar != null) {
			mPlayProgressBar.setMax(mMax);
		}
	}

	@Override
	public void setPlaySeekBarCtrlListening(SeekBar.OnSeekBarChangeListener listener) {
		if (mPlayProgressBar != null) {
			mPlayProgressBar.setOnSeekBarChangeListener(listener);
		}
	}

	@Override
	public void progressChanged(Object... objects) {
		if (!StringUtils.isEmptyArray(objects, 3)) {
			int position = ((Integer) objects[0]).intValue();
			int duration = ((Integer) objects[1]).intValue();
			// A zero duration skips the bar but still updates the time text below.
			if (mPlayProgressBar != null && duration > 0) {
				long pos = 1000L * position / duration;
				mPlayProgressBar.setProgress((int) pos);
				}
			// 当移动时也要更新当前的播放时间
			changeCurrentTimeByTouch(position);
		}
	}
	
	@Override
	public void chengeSecondProgress(int pos){
		if (mPlayProgressBar != null) {
			mPlayProgressBar.setSecondaryProgress(pos * 10);
		}
	}

	/**
	 * changeCurrentTimeByTouch<br>
	 * 当touch时间改变的时候，改变当前播放时间 <br>
	 * 
	 * @param process
	 */
	public void changeCurrentTimeByTouch(int process) {
		if (mCurrentTime != null) {
			mCurrentTime.setText(StringUtils.stringForTime(process));
		}
	}
	
	@Override
	public void onSound(KeyEvent event) {
		if (mSoundBar != null && !isSimpleStyle) {
			// The no-argument onResume also calls onClickPause(false) when the user is paused.
			onResume();//when playcontrolpanel out,it shuld be show;
			hiddingWhat(true);
			soundBarShowOrHidden(true);
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume()+1);
				mSoundBar.receiver(1);
					if (mSoundBar.getCurrentVolume() > 0) {
						mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_volume"));
					}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume()-1);
				mSoundBar.receiver(2);
					if (mSoundBar.getCurrentVolume() == 0) {
						mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_metu"));
					}
				break;
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				break;
			}
		}else{
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume()+1);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume()-1);
			}
			mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable(PlayTools.getSlience() ? "play_ctrl_metu" : "play_ctrl_volume"));
		}
	}

	public int getLayout() {
		return ResourcesTool.getResourceIdForLayout("main_play_control");
	}

	public int getAnimStyle() {
		return ResourcesTool.getResourceIdForStyle("PopupAnimation");
	}

	public String getAdapterXML() {
		return "main_play_control";
	}

	/**
	 * 更新电池数量 <br>
	 * 
	 * @param level
	 * @param scale
	 */
	@Override
	public void refreshBattery(int level, int scale) {
		if (mplayContrloBatteryFillImg != null) {
			mplayContrloBatteryFillImg.setFillPercent(PlayTools.getBatteryPercent());
			mplayContrloBatteryFillImg.invalidate();
		}
	}
	
	@Override
	public void updateDownloadFlag() {
		if (mFunctionButtonsView != null) {
			mFunctionButtonsView.updateDownloadFlag();
		}
	}
	
	@Override
	public void updateFavorFlag(int favorStatus){
		switch (favorStatus) {
		case 21042:
			mFavorChase.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_favor_bg"));
			break;
		case 21043:
			mFavorChase.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_has_favor"));
			break;
		case 21044:
			mFavorChase.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_has_chase"));
			break;
		case 21045:
			mFavorChase.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_favor_bg"));
			UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("toast_cancel_favor"));
			break;
		case 21046:
			mFavorChase.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_favor_bg"));
			UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("toast_cancel_chase"));
			break;
		}
	}

	@Override
	public void showChasePrompt() {
		mShowChase.setVisibility(View.GONE);
	}

	@Override
	public void dismissChasePrompt() {
		mBtnRate.setSelected(false);
		mBtnVolume.setSelected(false);
		rateLayout.setVisibility(View.GONE);
		mSoundbarLayout.setVisibility(View.GONE);
		SharedPreferencesFactory.setShowChasePrompt(QYVedioLib.s_globalContext, true); //缓存起来以后就不要再显示了。
		mShowChase.setVisibility(View.GONE);
	}
	
	/**
	 * Calls onClickPause(false), then sets the icon from the argument rather than from isPause().
	 */
	public void refreshPlayButton(boolean isPause){
		mUser.onClickPause(false);
		if(mBtnPause != null){
			mBtnPause.setBackgroundResource(ResourcesTool.getResourceIdForDrawable(isPause ? "play_ctrl_player" : "play_ctrl_pause"));
		}
	}

	/**
	 * 设置进度条是否可拖动
	 * 
	 * @param enable
	 */
	@Override
	public void setProgressEnable(boolean enable) {
		if (mPlayProgressBar != null) {
			mPlayProgressBar.setEnabled(enable);
		}
	}

	/**
	 * OnTouch<br>
	 * 
	 * @param event
	 * @param ishowing
	 */
	@Override
	public void onTouch(MotionEvent event, boolean ishowing) {
		if (mFunctionButtonsView != null && mFunctionButtonsView.isOpenDetail()) {//如果详情界面已经展示，或者在详情界面以外的区域执行点击事件的时候都不进行翻转手势的处理
			if (event.getRawX() >= ScreenTools.getWidth(mActivity) - UIUtils.dip2px(mActivity, 250)) {
				
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE && Build.VERSION.SDK_INT >= 8) {
			int counts = event.getPointerCount();
			 if (counts > 1 && !isTouching) {
				 isTouching = true;
				 startX1 = event.getX();
				 startX2 = event.getX(1);
				 startY1 = event.getY();
				 startY2 = event.getY(1);
			 } else if (isTouching) {
				 if (counts >= 2) {
					 endX1 = event.getX();
					 endY1 = event.getY();
					 endX2 = event.getX(1);
					 endY2 = event.getY(1);
				 } else {
					 // Dropping to one pointer ends tracking, but the comparison below still runs
					 // once with the last recorded end positions.
					 isTouching = false;
				 }
				
				 if ((endX1 - endX2)* (endX1 - endX2) + (endY1 - endY2)* (endY1 - endY2) < (startX1 - startX2)* (startX1 - startX2) + (startY1 - startY2)* (startY1 - startY2)) {
					 mUser.changeToMini();
				 }
			 }
		}

	}

	/**
	 * setUIForBaiduAladdin<br>
	 * //对于百度推广渠道，屏蔽掉分享，迷你窗口功能。
	 */
	protected void setUIForBaiduAladdin() {
		// Flag 1024 is parsed with fallback 257; only the value 261 hides the mini and share
		// buttons.
		if (StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 261) {
			if (mBtnToMini != null) {
				mBtnToMini.setVisibility(View.GONE);
			}
			if (mBtnShare != null) {
				mBtnShare.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * setUIForWeixinShare<br>
	 * //对于微信推广渠道，屏蔽掉分享，迷你窗口功能
	 */
	protected void setUIForWeixinShare() {
		// Same test as setUIForBaiduAladdin, with 262 as the value that hides mini and share.
		if (StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 262) {
			if (mBtnToMini != null) {
				mBtnToMini.setVisibility(View.GONE);
			}
			if (mBtnShare != null) {
				mBtnShare.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * setUIForOEM<br>
	 * //OEM渠道的界面定制，此处不做处理
	 */
	protected void setUIForOEM() {
	}

	/**
	 * refreshSoundBar<br>
	 * 音量改变时，更新音量
	 */
	@Override
	public void refreshSoundBar() {
		// Tells the sound bar to reread the volume.
		mSoundBar.refreshVolume();
	}

	/**
	 * Three cases: the flow flag hides both rate button and local label; a finished download shows
	 * only the local label; otherwise the rate button shows and is labelled by decode type and
	 * rate, e.g. MP4 rate 4 gives "play_rate_mp4_4".
	 */
	protected void initRateView() {
		if (VideoController.getInstance().getFlowFlag()) {
			mBtnRate.setVisibility(View.GONE);
			mLocalPlayerTextView.setVisibility(View.GONE);
		} else if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullDObject() && VideoController.getInstance().getE().getD().status == DownloadObject.DownloadStatus.FINISHED) {
			// 设置清晰度
			mBtnRate.setVisibility(View.GONE);
			mLocalPlayerTextView.setVisibility(View.VISIBLE);
		} else {
			mBtnRate.setVisibility(View.VISIBLE);
			mLocalPlayerTextView.setVisibility(View.GONE);
			if (VideoController.getInstance().getCurRateType() > 0) {
				mBtnRate.setText(ResourcesTool.getResourceIdForString("play_rate_" + ((VideoController.getInstance().getPlayType() == VIDEO_DECODE_TYPE.TYPE_MP4) ? "mp4" : "ts") + "_" + VideoController.getInstance().getCurRateType()));
			}
			boolean ishowRateSelector = false;
			// The selector is enabled only when getD() is absent and getT() lists more than one
			// entry in res for MP4 or in ts_res for other types.
			if (VideoController.getInstance().getE() != null && VideoController.getInstance().getE().ifNullDObject() && VideoController.getInstance().getE().getT() != null) {
				if (VideoController.getInstance().getPlayType() == VIDEO_DECODE_TYPE.TYPE_MP4) {
					if (VideoController.getInstance().getE().getT().res != null && VideoController.getInstance().getE().getT().res.size() > 1) {
						ishowRateSelector = true;
					} else {
						ishowRateSelector = false;
					}
				} else {
					if (VideoController.getInstance().getE().getT().ts_res != null && VideoController.getInstance().getE().getT().ts_res.size() > 1) {
						ishowRateSelector = true;
					} else {
						ishowRateSelector = false;
					}
				}
			}

			if (ishowRateSelector) {// 到底几个清晰度地址
				mBtnRate.setOnClickListener(playControlRateClickListener);
				RateListItemAdapter rateListItemAdapter = new RateListItemAdapter(VideoController.getInstance().getPlayType());
				rateListView.setAdapter(rateListItemAdapter);
				rateListView.setDivider(UIUtils.resource2Drawable(mActivity, ResourcesTool.getResourceIdForDrawable("play_rate_select_line")));
				rateListView.setDividerHeight(2);
				rateListView.setOnItemClickListener(reteListOnItemClickListener);
			} else {
				// With a single source the button stays visible but not clickable.
				mBtnRate.setClickable(false);
			}

		}
	}

	/**
	 * currentIsMinRate<br>
	 * 当前是否为最小的流畅
	 * @return
	 */
	@Override
	public boolean currentIsMinRate() {
		boolean isMinRate = true;
		String ts_type = VideoController.getInstance().getString(1017);
		if (!StringUtils.isEmpty(ts_type)) {
			if (ts_type.contains("128")) {
				if (rateListView.getCount() > 1 && VideoController.getInstance().getCurRateType() != 128) {
					isMinRate = false;
				} else {
					isMinRate = true;
				}
			} else {
				if (ts_type.contains("4")) {
					if (rateListView.getCount() > 1 && VideoController.getInstance().getCurRateType() != 4) {
						isMinRate = false;
					} else {
						isMinRate = true;
					}
				}
			}
		}
		return isMinRate;
	}
	
	/**
	 * Opening the quality list always closes the sound bar and clears the volume button's
	 * selection.
	 */
	public void rateShowOrHidden(boolean ishow) {
		if (rateLayout != null) {
			rateLayout.setVisibility(ishow ? View.VISIBLE : View.GONE);
			mBtnRate.setSelected(ishow);
			mBtnVolume.setSelected(false);
			mSoundbarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The mirror of rateShowOrHidden: opening the sound bar closes the quality list.
	 */
	public void soundBarShowOrHidden(boolean ishow) {
		if (mSoundbarLayout != null) {
			mSoundbarLayout.setVisibility(ishow ? View.VISIBLE : View.GONE);
			mBtnVolume.setSelected(ishow);
			mBtnRate.setSelected(false);
			rateLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The rate is saved after the video view is released and the user destroyed, and before event
	 * 1043 is sent with the current getE().
	 */
	public void changeCurrentRateType(_R res) {
		VideoController.getInstance().getStat().setCurrentVVNotUpload();
		mUser.releaseVideoView(true);
		mUser.onUserDestroy(true);
		mUser.saveCurrentRateType(res);
		VideoController.getInstance().doEvent(1043, VideoController.getInstance().getE());
	}
	
	@Override
	public void setProgressTime(long position) {
		// The long position is cast to int before formatting.
		mProgressTimeView.setText(StringUtils.stringForTime((int)position));
		mProgressTimeView.setVisibility(View.VISIBLE);
	}
	@Override
	public void hiddenProgressTime() {
		mProgressTimeView.setVisibility(View.GONE);
	}
	
	/**
	 * 3G shows the free badge when the flow flag is set, WIFI its own badge, and every other
	 * status clears the background.
	 */
	private void initNetWorkStatus() {
		NetWorkTypeUtils.NetworkStatus mStatus = NetWorkTypeUtils.getNetworkStatus(mActivity);
		switch (mStatus) {
		case MOBILE_3G:
			if (VideoController.getInstance().getFlowFlag()) {
				mNetworkStatus.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("network_3g_free"));
			} else {
				mNetworkStatus.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("network_3g"));
			}
			break;
		case WIFI:
			mNetworkStatus.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("network_wifi"));
			break;
		default:
			mNetworkStatus.setBackgroundDrawable(null);
			break;
		}
	}
	
	/**
	 * Listener fields are initialised before the constructor body runs, so findView can attach
	 * them even though they are declared below it.
	 */
	private OnClickListener playControlBtnToMiniplayClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			VideoController.getInstance().doEvent(1058, mActivity, "m_Pla", mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_mini")));
			mUser.changeToMini();
		}
	};
	
	private OnClickListener playSoundOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			VideoController.getInstance().doEvent(1058, mActivity, "m_Pla", mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_volum")));
			mUser.refreshHidenTime();
			if (mBtnVolume != null) {
				// Toggles the sound bar from its current visibility.
				soundBarShowOrHidden(mSoundbarLayout.getVisibility() == View.VISIBLE ? false : true);
			}
		}
	};
	
	private OnClickListener playControlShareClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			VideoController.getInstance().doEvent(1058, mActivity, "m_Pla", mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_share")));
			VideoController.getInstance().doEvent(1004, 21031);
			if (NetWorkTypeUtils.getNetworkStatus(mUser.getActivity()) == NetworkStatus.OFF) {
				UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("toast_network_off"));
				return;
			}
			// The share popup is created on first use and reused afterwards; an offline network
			// returns before it is built.
			if(null == mPopupWindow){
				mPopupWindow = new WeixinSharePopupWindow(mUser);
			}
				mPopupWindow.show(v);
		}
	};

	private OnClickListener playControlFavorClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			VideoController.getInstance().doEvent(1058, mActivity, "m_Pla", mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_store")));
			VideoController.getInstance().doEvent(1005);
		}
	};
	
	private OnClickListener playControlBackerClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Returns early after onDestroy has cleared mActivity.
			if (VideoController.getInstance() == null || mActivity == null) {
				return;
			}
			VideoController.getInstance().doEvent(1058, mActivity, "m_Pla", mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_back")));
			VideoController.getInstance().doEvent(21059);
			// The target intent's action, data and type come from controller values 1048, 1051 and
			// 1050; PlayTools.checkIfShowMainActivity decides what to do with them.
			int type = VideoController.getInstance().getInt(1050);
			String action = VideoController.getInstance().getString(1048);
			String data = VideoController.getInstance().getString(1051);
			Intent intent = new Intent(action);
			intent.putExtra("KEY_INTENT_LOCAL_DATA", true);
			intent.setData(Uri.parse(data));
			PlayTools.checkIfShowMainActivity(mActivity, type, intent);
		}
	};
	
	private OnClickListener playControlBumpClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (VideoController.getInstance().getE() != null && mUser != null) {
				// Stores the user's current position, parsed as a long with fallback 0, into
				// getE() before event 1034.
				VideoController.getInstance().getE().setPlayTime(StringUtils.toLong(mUser.mCurrentPlayPosition,0));
			}
			VideoController.getInstance().doEvent(1034, mActivity);
		}
	};

	/**
	 * Created with the constructing thread's Looper, so the panel must be built on a thread that
	 * has one, such as the main thread.
	 */
	Handler myUpdateTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_TIME:
				// The clock stops rescheduling itself once mControlTime is gone.
				if (mControlTime != null) {
					mControlTime.setText(Utility.getCurrentTimeBy24Hour());
					sendEmptyMessageDelayed(HANDLER_TIME, 50000);
				}
				break;
				
			case HIDDEN_GESTUREDUIDE:
				doGestureDuide();
				break;
				
			case HIDDEN_NEXTTIP:
				// The tip rotates every 5000 ms and wraps to curr_cnt: with 5 entries and index 2
				// it shows 2, 3, 4, 2, 3 and so on; it stops when the list is empty, curr_cnt is
				// out of range or the handler is dropped.
				if(contentTipTView!=null && tiplist!=null && tiplist.size()>0 && myUpdateTimeHandler != null 
						&& curr_cnt < tiplist.size() ){
					if (tip_cnt >= tiplist.size()) {
						tip_cnt = curr_cnt;
					}
					contentTipTView.setText(tiplist.get(tip_cnt)._t);
							tip_cnt++;
					myUpdateTimeHandler.sendEmptyMessageDelayed(HIDDEN_NEXTTIP, 5000);
				}
				break;
			}
		}
	};

	/**
	 * 滑动音量，显示的提示内容
	 * @param percent  max值的百分比
	 * @param ishow 是否显示
	 */
	@Override
	public void gestureUpdateVolumn(int percent, boolean ishow) {
		// Zero only toggles the label; otherwise the label shows 100% at maximum volume, 0% when
		// silent, else current*100/max plus percent, e.g. 6 of 15 plus 10 gives 40+10 = "50%".
		if (percent == 0) {
			
			mGestorVolumn.setVisibility(ishow ? View.VISIBLE : View.GONE);
		} else {
			mGestorVolumn.setVisibility(ishow ? View.VISIBLE : View.GONE);
			if(Utility.getMaxVolume(QYVedioLib.s_globalContext)==PlayTools.getCurrentVolume()){
				mGestorVolumn.setText(100 + "%");
			}else{
				mGestorVolumn.setText((PlayTools.getSlience() ? 0 : (PlayTools.getCurrentVolume()*100/Utility.getMaxVolume(QYVedioLib.s_globalContext))+percent) + "%");
			}
			mSoundBar.refreshVolume();
			if (mSoundBar.getCurrentVolume() > 0) {
				mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_volume"));
			} else {
				mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_metu"));
			}
		}
	}

	/**音量
	 * 切换声音
	 */
	private OnSoundChangeListening playOnSoundChangeListen = new OnSoundChangeListening() {
		@Override
		public void onSoundChange(int mCurrentVolume) {
			if (mBtnVolume != null) {
				PlayTools.changeCurrentVolume(mCurrentVolume);
				mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable(mCurrentVolume > 0 ? "play_ctrl_volume" : "play_ctrl_metu"));
			}
			mUser.refreshHidenTime();
		};
		
		@Override
		public void onStopTrackingTouch() {
			// The volume-change event is logged once per drag, when tracking stops.
			VideoController.getInstance().doEvent(1058, mActivity, "m_Pla", mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_volum_change")));

		}
	};

	private OnClickListener DLNA_push_ClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends event 21053 before asking the user to push over DLNA.
			VideoController.getInstance().doEvent(21053);
		mUser.onPushDLNA();
		}
	};

	private OnClickListener SRS_switch_ClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			VideoController.getInstance().doEvent(21054);
			mUser.onSwitchSRS();
		}
	};
	private OnClickListener showChaseClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the tapped prompt itself.
			v.setVisibility(View.GONE);
		}
	};

	private OnClickListener playControlRateClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			VideoController.getInstance().doEvent(1058, mActivity, "m_Pla", mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_rate")));
			mUser.refreshHidenTime();
			// Toggles the quality list from its current visibility.
			rateShowOrHidden(rateLayout.getVisibility() == View.VISIBLE ? false : true);

		}
	};
	
	private OnClickListener playControlPauseClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			changePlayOrPause();
		}
	};
	
	private OnItemClickListener reteListOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			int id;
			if (VideoController.getInstance().getPlayType() == VIDEO_DECODE_TYPE.TYPE_MP4) {
				id = ResourcesTool.getResourceIdForString("play_rate_mp4_" + ((_R) view.getTag()).r_t);
			} else {
				id = ResourcesTool.getResourceIdForString("play_rate_ts_" + ((_R) view.getTag()).r_t);
			}
			String lable;
			if (mActivity != null && (lable = mActivity.getString(id)) != null) {
				VideoController.getInstance().doEvent(1058, mActivity, "m_Pla", lable);
			}
			changeCurrentRateType((_R) view.getTag());
		}
	};

	@Override
	public boolean setWaterMarkView(boolean isFullScreen) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWaterMarkView.getLayoutParams());
		int marginTop = (GestureDetectorParams.mScreenHeight - VideoController.getInstance().getViewHeight()) / 2;
		int marginRight = (GestureDetectorParams.mSreenWidth - VideoController.getInstance().getViewWidth()) / 2;
		if (VideoController.getInstance().getViewHeight() > 0 && VideoController.getInstance().getViewWidth() > 0) {//当不在网络异常和未开始播放视频的情况
			if(isFullScreen){
				params.setMargins(0, marginTop + 40, marginRight + 40, 0);
			}else{
				params.setMargins(0, marginTop + 40, marginRight + 40, 0);
			}
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mWaterMarkView.setLayoutParams(params);
		}
		return isFullScreen;
	}
	
	@Override
	public void setDuration(int duration) {
		if (mDuration != null) {
			mDuration.setText(StringUtils.stringForTime(duration));
		}
	}
	
	/**
	 * Shown only while preference GUSTURE_GUIDE is 0: the stub is inflated once, message 10 goes
	 * to the user's control handler, and a tap or the 5000 ms timeout removes the guide.
	 */
	private void initGestureGuide() {
		if (SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "GUSTURE_GUIDE", 0) == 0) {
			if (mGestureGuide == null) {
				mGestureGuide = ((ViewStub) mControlView.findViewById(ResourcesTool.getResourceIdForID("gesture_guide"))).inflate();
			}
			mUser.mControlHandler.sendEmptyMessage(10);
			myUpdateTimeHandler.sendEmptyMessageDelayed(HIDDEN_GESTUREDUIDE, 5000);
			mGestureGuide.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doGestureDuide();
				}
			});
		}
	}

	/**
	 * Cancelling the pending timeout keeps a tapped guide from being handled twice; storing 1
	 * keeps it from showing again, and message 11 is sent to the user's control handler.
	 */
	private void doGestureDuide() {
		if(mControlView != null){
			mControlView.removeView(mGestureGuide);
		}
		if (myUpdateTimeHandler != null) {
			myUpdateTimeHandler.removeMessages(HIDDEN_GESTUREDUIDE);
		}
		SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "GUSTURE_GUIDE", 1);
		if (mUser.mControlHandler != null) {
			mUser.mControlHandler.sendEmptyMessage(11);
		}
	}
}
