/*
 * Builds and drives the on-screen controls of a video player: top and bottom bars, play/pause, a
 * volume bar, the progress bar, a quality list, a battery and clock display, and a first-run
 * gesture guide. The constructor looks up every view, wires the listeners and then calls onDraw.
 * The lifecycle callbacks onCreate, onResume, onPause and onDestroy show or hide the bars, refresh
 * the pause icon, the network badge and the quality button, and finally release the views. Player
 * state is read from the VideoController singleton, and user actions go to the AbstractUser or to
 * numbered doEvent calls. A Handler keeps the clock current every 50 seconds and hides the gesture
 * guide after 5 seconds.
 */
package org.velreren.android.video.play.cartoon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import hessian._R;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject.DownloadStatus;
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
import org.velreren.android.video.play.ui.SNSSharePopupWindow;
import org.velreren.android.video.play.ui.ShareView;
import org.velreren.android.video.play.ui.adapter.RateListItemAdapter;
import org.velreren.android.video.view.BatteryLevelView;
import org.velreren.android.video.view.SoundSeekBar;
import org.velreren.android.video.view.SoundSeekBar.OnSoundChangeListening;

public class CartoonPlayControlPanel extends AbstractPlayControlPanel
{
	/**
	 * Most view fields are set to null again in onDestroy, so the null checks spread through the
	 * methods below protect calls that arrive after teardown.
	 */
	private Button mBtnBack, mBtnVolume;
	private SoundSeekBar mSoundBar;
	private TextView mProgressTimeView;
	private TextView mCurrentTime, mDuration, mCurrentTitle, mControlTime, mGestorVolumn;
	private TextView mLocalPlayerTextView, mNetworkStatus;
	private SeekBar mPlayProgressBar;
	private ShareView mPopupWindow;
	private Button mBtnPause;
	protected Button mBtnShare, mBtnToMini;
	/**
	 * Battery gauge, filled from PlayTools.getBatteryPercent by onDraw and refreshBattery.
	 */
	private BatteryLevelView mplayContrloBatteryFillImg;
	protected Button mbtn_dlna_push, mbtn_srs_switch;
	// 膨胀
	protected Button mBtnBump;
	// 清晰度
	protected Button mBtnRate;
	protected TextView mFavorChase;
	/**
	 * mControlView is the root of the panel, and every other view is looked up inside it;
	 * rateLayout and mSoundbarLayout are the two pop-up panels that rateShowOrHidden and
	 * soundBarShowOrHidden keep mutually exclusive.
	 */
	private View mControlView, rateLayout, mSoundbarLayout, mGestureGuide, mBottomView, mTopView;
	protected TextView mShowChase;
	private FunctionButtonsView mFunctionButtonsView;
	private ListView rateListView;
	private Activity mActivity;
	private AbstractUser mUser;
	private Constants.CLIENT_TYPE mClientType;
	/**
	 * Message codes handled by myUpdateTimeHandler: a clock tick and the delayed hiding of the
	 * gesture guide.
	 */
	private final int HANDLER_TIME = 272, HIDDEN_GESTUREDUIDE = 273;
	/**
	 * Heights of the top and bottom background bitmaps, measured once in findView; onTouch uses
	 * them to mark the screen bands that belong to the bars.
	 */
	private int topHeight, bottomHeight;
	/**
	 * Cleared in the constructor when the controller has no E or no A, which stops onDraw from
	 * building mFunctionButtonsView.
	 */
	public boolean ADD_FUNC = true;
	// 手势缩放优化相关
	private float startX1, startY1, startX2, startY2, endX1, endY1, endX2, endY2;
	/**
	 * showSoundBar is set by onSound so that the next onCreate opens the volume bar; isTouching is
	 * true while a two-finger pinch is being tracked.
	 */
	private boolean showSoundBar = false, isTouching;

	public CartoonPlayControlPanel(Activity activity, AbstractUser mTestAbstractUser)
	{
		// These fields must be set before findView, which reads mActivity, and findView must run
		// before onDraw, which reads the views it finds.
		mActivity = activity;
		mUser = mTestAbstractUser;
		mClientType = QYVedioLib.getInstance().getClientType();
		// Writes the stored mute state back through PlayTools when the panel is built.
		PlayTools.setSlience(PlayTools.getSlience());
		mControlView = mActivity.findViewById(ResourcesTool.getResourceIdForID("playControlRootLayout"));
		if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().getA() == null)
		{
			ADD_FUNC = false;
		}
		findView();
		onDraw();
	}

	/**
	 * Does nothing when the root layout is missing, which leaves every view field null.
	 */
	private void findView()
	{
		if (mControlView != null)
		{
			// Both bitmaps are decoded only to read their heights, then recycled at once.
			Bitmap topBitmap = UIUtils.resource2Bitmap(mActivity, ResourcesTool.getResourceIdForDrawable("play_ctrl_top_bg"));
			Bitmap bottomBitmap = UIUtils.resource2Bitmap(mActivity, ResourcesTool.getResourceIdForDrawable("play_ctrl_bottom_bg"));
			topHeight = topBitmap.getHeight();
			bottomHeight = bottomBitmap.getHeight();
			topBitmap.recycle();
			bottomBitmap.recycle();
			mTopView = mControlView.findViewById(ResourcesTool.getResourceIdForID("playControlEpisodeTitleLayout"));
			mBottomView = mControlView.findViewById(ResourcesTool.getResourceIdForID("playControlMainLayout"));
			mGestorVolumn = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_gesture_volumnview"));
			mGestureGuide = mControlView.findViewById(ResourcesTool.getResourceIdForID("gesture_guide"));
			mBtnBack = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_back"));
			mBtnBump = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("qisheng_btn_bump"));
			// The controller string 1035 is parsed as an int, with 0 used when it can't be parsed;
			// only the value 1 shows the bump button here and attaches its listener further down.
			if (StringUtils.toInt(VideoController.getInstance().getString(1035), 0) == 1)
			{// 只有有膨胀入口判断时才会显示膨胀入口
				mBtnBump.setVisibility(View.VISIBLE);
			}
			mBtnPause = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_pause"));
			mBtnShare = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_share"));
			mFavorChase = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_favor"));
			mCurrentTime = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("currentTime"));
			mDuration = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("durationTime"));
			mCurrentTitle = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("title"));
			mPlayProgressBar = (SeekBar) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_progress"));
			mBtnVolume = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_volume"));
			mShowChase = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("show_chase_prompt"));
			// The seek bar starts disabled and accepts input only after setProgressEnable(true).
			setProgressEnable(false);
			mBtnToMini = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_tomini"));
			mControlTime = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("playControlTime"));
			mplayContrloBatteryFillImg = (BatteryLevelView) mControlView.findViewById(ResourcesTool.getResourceIdForID("playContrloBatteryFillImg"));
			mSoundBar = (SoundSeekBar) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_soundbar"));
			mbtn_dlna_push = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_dlna_push"));
			mbtn_srs_switch = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_srs_switch"));
			mControlTime.setText(Utility.getCurrentTimeBy24Hour());
			// The first clock refresh is scheduled 50 seconds out; the handler then schedules each
			// next one itself.
			myUpdateTimeHandler.sendEmptyMessageDelayed(HANDLER_TIME, 50 * 1000);
			if (StringUtils.toInt(VideoController.getInstance().getString(1035), 0) == 1)
			{// 只有有膨胀入口判断时才会显示膨胀入口
				mBtnBump.setOnClickListener(playControlBumpClickListener);
			}
			mBtnRate = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_rate"));
			rateLayout = mControlView.findViewById(ResourcesTool.getResourceIdForID("rateselectedLayout"));
			rateListView = (ListView) mControlView.findViewById(ResourcesTool.getResourceIdForID("ratelistView"));
			mSoundbarLayout = mControlView.findViewById(ResourcesTool.getResourceIdForID("soundbarLayout"));
			mLocalPlayerTextView = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("text_local"));
			mProgressTimeView = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_progress_time"));
			mNetworkStatus = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("network_status"));
			// The drag-time label stays hidden until setProgressTime shows it.
			mProgressTimeView.setVisibility(View.GONE);
			mBtnBack.setOnClickListener(playControlBackerClickListener);
			mSoundBar.setOnSoundChangeListening(playOnSoundChangeListen);
			mBtnToMini.setOnClickListener(playControlBtnToMiniplayClickListener);
			mBtnPause.setOnClickListener(playControlPauseClickListener);
			mBtnShare.setOnClickListener(playControlShareClickListener);
			mFavorChase.setOnClickListener(playControlFavorClickListener);
			mBtnVolume.setOnClickListener(playSoundOnClickListener);
			mShowChase.setOnClickListener(showChaseClickListener);
			mGestureGuide.setOnClickListener(gestureDuideOnclickListener);
			mbtn_dlna_push.setOnClickListener(DLNA_push_ClickListener);
			// These visibility overrides run last, so they win over the earlier setup, including
			// the bump button shown above.
			setUIForBaiduAladdin();
			setUIForWeixinShare();
			setUIForOEM();
		}
	}

	@Override
	public void onDraw(Object... objects)
	{
		// With no current E the whole redraw is skipped.
		if (VideoController.getInstance().getE() != null)
		{
			VideoController.getInstance().doEvent(1009);
			mplayContrloBatteryFillImg.setFillPercent(PlayTools.getBatteryPercent());
			mplayContrloBatteryFillImg.invalidate();
			// The function buttons view is created only once; favour-button lookup is then
			// repeated at activity level rather than inside the root.
			if (ADD_FUNC && mFunctionButtonsView == null)
			{
				mFunctionButtonsView = new FunctionButtonsView(mUser, VideoController.getInstance().getE().getA());
				mFavorChase = (TextView) mActivity.findViewById(ResourcesTool.getResourceIdForID("btn_favor"));
			}
			mControlView.setVisibility(View.VISIBLE);
			// Each redraw starts with both pop-up panels closed.
			rateShowOrHidden(false);
			soundBarShowOrHidden(false);
			if (mBtnVolume != null)
			{
				// The volume bar is synced to the system volume only when not muted; the button
				// icon always follows the mute state.
				if (!PlayTools.getSlience())
				{
					mSoundBar.updateVolume(PlayTools.getCurrentVolume());
				}
				mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable(PlayTools.getSlience() ? "play_ctrl_metu"
						: "play_ctrl_volume"));
			}
			setEpisodeTitle();
		}
	}

	@Override
	public void onCreate(Object... objects)
	{
		if (mControlView != null)
		{
			// The gesture guide is checked first, then both bars are shown.
			initGestureGuide();
			hiddingWhat(true);
			mShowChase.setVisibility(View.GONE);
			// A volume key pressed while the bar existed sets showSoundBar; it is used once here
			// and then cleared.
			if (showSoundBar)
			{
				soundBarShowOrHidden(true);
				showSoundBar = false;
			}
		}
	}

	@Override
	public void onResume(Object... objects)
	{
		// With no arguments this resumes playback: it sets the pause icon and calls
		// onClickPause(false) when the user reports paused. With a Boolean first argument it only
		// sets the icon, showing the play icon when true.
		if (mBtnPause != null && StringUtils.isEmptyArray(objects))
		{
			if (mActivity != null)
			{
				mBtnPause.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_pause"));
				if (mUser.isPause())
				{
					mUser.onClickPause(false);
				}
			}
		}
		else if (!StringUtils.isEmptyArray(objects) && objects[0] instanceof Boolean)
		{
			boolean isPause = (Boolean) objects[0];
			mBtnPause.setBackgroundResource(ResourcesTool.getResourceIdForDrawable(isPause ? "play_ctrl_player"
					: "play_ctrl_pause"));
		}
		// The network badge and quality button are rebuilt on every resume, since the connection
		// or play type may have changed.
		if (mNetworkStatus != null)
		{
			initNetWorkStatus();
			initRateView();
		}
		if (mUser != null && mUser.mControlHandler != null)
		{
			// Drops any pending message 5 on the user's control handler before sending message 4.
			mUser.mControlHandler.removeMessages(5);
			mUser.mControlHandler.sendEmptyMessage(4);
		}
		setEpisodeTitle();
	}

	@Override
	public void onPause(Object... objects)
	{
		if (mControlView != null)
		{
			hiddingWhat(false);
			rateShowOrHidden(false);
			soundBarShowOrHidden(false);
		}
	}

	@Override
	public void onDestroy(Object... objects)
	{
		if (mSoundBar != null)
		{
			// Views and listeners are dropped here; the progress bar is reset to 0 before it is
			// released.
			mSoundBar = null;
		}
		if (mPlayProgressBar != null)
		{
			mPlayProgressBar.setProgress(0);
			mPlayProgressBar = null;
		}
		if (mBtnVolume != null)
		{
			mBtnVolume = null;
		}
		if (mPopupWindow != null)
		{
			mPopupWindow = null;
		}
		if (mFunctionButtonsView != null)
		{
			mFunctionButtonsView.destory();
		}
		if (playSoundOnClickListener != null)
		{
			playSoundOnClickListener = null;
		}
		if (myUpdateTimeHandler != null)
		{
			// Pending clock and guide messages are removed before the handler reference is
			// cleared, so neither runs against the released views.
			myUpdateTimeHandler.removeMessages(HANDLER_TIME);
			myUpdateTimeHandler.removeMessages(HIDDEN_GESTUREDUIDE);
			myUpdateTimeHandler = null;
		}
		if (mControlView != null)
		{
			mControlView.setVisibility(View.GONE);
			mControlView = null;
		}
		mActivity = null;
	}

	// 播放/暂停监听
	private void changePlayOrPause()
	{
		// onClickPause is called first and isPause is read afterwards, so the logged text and the
		// icon reflect the state after the click: paused shows the play icon, playing shows the
		// pause icon.
		mUser.onClickPause(false);
		boolean isPause = mUser.isPause();
		if (isPause)
		{
			VideoController.getInstance().doEvent(
					1058,
					mActivity,
					"m_Pla",
					mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_pause")));
		}
		else
		{
			VideoController.getInstance().doEvent(
					1058,
					mActivity,
					"m_Pla",
					mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_start")));
		}
		if (mBtnPause != null)
		{
			mBtnPause
					.setBackgroundResource(ResourcesTool.getResourceIdForDrawable(isPause ? "play_ctrl_player" : "play_ctrl_pause"));
		}
	}

	@Override
	public void updatePanel()
	{ // 更新判断标志
		if (mFunctionButtonsView != null)
		{
			// Binds the function buttons to the controller's current A and rebuilds them, then
			// restarts the user's auto-hide timer.
			mFunctionButtonsView.setA(VideoController.getInstance().getE().getA());
			mFunctionButtonsView.initButtons(true);
		}
		mUser.refreshHidenTime();
	}

	// 隐藏或显示
	private boolean hiddingWhat(boolean ishow)
	{
		// Shows or hides both bars together with the function buttons; the returned value is false
		// in both cases.
		mTopView.setVisibility(ishow ? View.VISIBLE : View.GONE);
		mBottomView.setVisibility(ishow ? View.VISIBLE : View.GONE);
		if (ADD_FUNC && mFunctionButtonsView != null)
		{
			mFunctionButtonsView.setShow(ishow);
		}
		return false;
	}

	private void setEpisodeTitle(String mTitle)
	{
		if (mCurrentTitle != null)
		{
			// A null or empty title leaves the previous text in place.
			if (!StringUtils.isEmpty(mTitle))
			{
				mCurrentTitle.setText(mTitle);
			}
		}
	}

	private void setEpisodeTitle()
	{
		if (VideoController.getInstance().getE() != null)
		{
			// A finished download's text takes priority over T's _n; if neither applies, the title
			// is left unchanged.
			if (!VideoController.getInstance().getE().ifNullDObject()
					&& VideoController.getInstance().getE().getD().status == DownloadStatus.FINISHED)
			{
				setEpisodeTitle(VideoController.getInstance().getE().getD().text);
			}
			else if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullTObject()
					&& !StringUtils.isEmpty(VideoController.getInstance().getE().getT()._n))
			{
				setEpisodeTitle(VideoController.getInstance().getE().getT()._n);
			}
		}
	}

	@Override
	public void setProgressMax(int mMax)
	{
		if (mPlayProgressBar != null)
		{
			mPlayProgressBar.setMax(mMax);
		}
	}

	@Override
	public void setPlaySeekBarCtrlListening(OnSeekBarChangeListener listener)
	{
		if (mPlayProgressBar != null)
		{
			mPlayProgressBar.setOnSeekBarChangeListener(listener);
		}
	}

	@Override
	public void progressChanged(Object... objects)
	{
		// objects[0] is the position and objects[1] the duration, both Integer, and objects[3] is
		// the Boolean isTsAddr; objects[2] is not read here.
		if (!StringUtils.isEmptyArray(objects, 3))
		{
			int position = (Integer) objects[0];
			int duration = (Integer) objects[1];
			boolean isTsAddr = (Boolean) objects[3];
			if (mPlayProgressBar != null && duration > 0)
			{
				// Progress is scaled to parts per thousand of the duration, with long arithmetic
				// so that 1000 times a large position can't overflow an int. Example: position
				// 30000, duration 120000 gives 1000*30000/120000 = 250.
				long pos = 1000L * position / duration;
				mPlayProgressBar.setProgress((int) pos);
				// Secondary progress runs 10 units ahead of the current position, or 5 units when
				// isTsAddr is true.
				if (!isTsAddr)
				{
					mPlayProgressBar.setSecondaryProgress((int) pos + 10);
				}
				else
				{
					mPlayProgressBar.setSecondaryProgress((int) pos + 5);
				}
			}
			// The time labels update even when the duration is 0 and the bar is left untouched.
			changeCurrentTimeByTouch(position);
			if (mDuration != null)
			{
				mDuration.setText(StringUtils.stringForTime(duration));
			}
		}
	}

	public void changeCurrentTimeByTouch(int process)
	{
		if (mCurrentTime != null)
		{
			// The text comes from StringUtils.stringForTime applied to the given position.
			mCurrentTime.setText(StringUtils.stringForTime(process));
		}
	}

	@Override
	public void onSound(KeyEvent event)
	{
		// Without a volume bar, a key press only moves the volume by one step and sets the icon
		// from the mute state.
		if (mSoundBar == null)
		{
			switch (event.getKeyCode())
			{
				case KeyEvent.KEYCODE_VOLUME_UP:
					PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume() + 1);
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume() - 1);
					break;
				default:
					break;
			}
			mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable(PlayTools.getSlience() ? "play_ctrl_metu"
					: "play_ctrl_volume"));
		}
		else
		{
			// With a volume bar present, onResume() with no arguments runs first, which also
			// resumes a paused video. The bar is then told the direction (1 up, 2 down), and the
			// icon follows the bar's new volume.
			onResume();
			switch (event.getKeyCode())
			{
				case KeyEvent.KEYCODE_VOLUME_UP:
					PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume() + 1);
					mSoundBar.receiver(1);
					if (mSoundBar.getCurrentVolume() > 0)
					{
						mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_volume"));
					}
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume() - 1);
					mSoundBar.receiver(2);
					if (mSoundBar.getCurrentVolume() == 0)
					{
						mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_metu"));
					}
					break;
				default:
					break;
			}
			// Makes the next onCreate open the volume bar.
			showSoundBar = true;
		}
	}

	public int getLayout()
	{
		return ResourcesTool.getResourceIdForLayout("main_play_control");
	}

	public int getAnimStyle()
	{
		return ResourcesTool.getResourceIdForStyle("PopupAnimation");
	}

	public String getAdapterXML()
	{
		return "main_play_control";
	}

	/**
	 * 刷新电池电量显示
	 */
	@Override
	public void refreshBattery(int level, int scale)
	{
		// The level and scale arguments are not used; the percentage is read from PlayTools.
		if (mplayContrloBatteryFillImg != null)
		{
			mplayContrloBatteryFillImg.setFillPercent(PlayTools.getBatteryPercent());
			mplayContrloBatteryFillImg.invalidate();
		}

	}

	@Override
	public void updateDownloadFlag()
	{
		if (mFunctionButtonsView != null)
		{
			mFunctionButtonsView.updateDownloadFlag();
		}
	}

	@Override
	public void updateFavorFlag(int favorStatus)
	{
		// Each status code picks the favour button's background; 21045 and 21046 also show a
		// cancel toast, and any other code changes nothing.
		switch (favorStatus)
		{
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
				// 取消收藏，取消追剧
				mFavorChase.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_favor_bg"));
				UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("toast_cancel_favor"));
				break;
			case 21046:
				mFavorChase.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_favor_bg"));
				UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("toast_cancel_chase"));
				break;
			default:
				break;
		}
	}

	@Override
	public void showChasePrompt()
	{
		mShowChase.setVisibility(View.GONE);
	}

	@Override
	public void dismissChasePrompt()
	{
		// Closes both pop-up panels, records in shared preferences that the chase prompt was
		// shown, then hides the prompt.
		mBtnRate.setSelected(false);
		mBtnVolume.setSelected(false);
		rateLayout.setVisibility(View.GONE);
		mSoundbarLayout.setVisibility(View.GONE);
		SharedPreferencesFactory.setShowChasePrompt(QYVedioLib.s_globalContext, true);
		mShowChase.setVisibility(View.GONE);
	}

	public void refreshPlayButton(boolean isPause)
	{
		// onClickPause(false) is called before the icon is set; the icon follows the isPause
		// argument, not state read back from the user.
		mUser.onClickPause(false);
		if (mBtnPause != null)
		{
			mBtnPause.setBackgroundResource(ResourcesTool.getResourceIdForDrawable(isPause ? "play_ctrl_player" : "play_ctrl_pause"));
		}
	}

	@Override
	public void setProgressEnable(boolean enable)
	{
		if (mPlayProgressBar != null)
		{
			mPlayProgressBar.setEnabled(enable);
		}
	}

	@Override
	public void onTouch(MotionEvent event, boolean ishowing)
	{
		// A touch in the top band (raw Y below topHeight) or the bottom band (raw Y above screen
		// height minus bottomHeight) restarts a 5000 ms hide timer. Example: screen height 1080
		// and bottomHeight 120 means any Y above 960.
		if (event.getRawY() < topHeight || event.getRawY() > ScreenTools.getHeight(mActivity) - bottomHeight)
		{
			mUser.resetHiddenControlTime(5000);
		}
		else if (mFunctionButtonsView != null && mFunctionButtonsView.isOpenDetail())
		{
			if (event.getRawX() >= ScreenTools.getWidth(mActivity) - UIUtils.dip2px(mActivity, 250))
			{
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE && Build.VERSION.SDK_INT >= 8)
		{
			// The first move with two or more pointers records the start positions; later moves
			// record end positions; a move with fewer than two pointers ends the pinch.
			int counts = event.getPointerCount();
			if (counts > 1 && !isTouching)
			{
				isTouching = true;
				startX1 = event.getX(0);
				startY1 = event.getY(0);
				startX2 = event.getX(1);
				startY2 = event.getY(1);
			}
			else if (isTouching)
			{
				if (counts >= 2)
				{
					endX1 = event.getX(0);
					endY1 = event.getY(0);
					endX2 = event.getX(1);
					endY2 = event.getY(1);
				}
				else
				{
					isTouching = false;
				}
				// Squared distances are compared, which needs no square root; true means the two
				// fingers ended closer together than they started.
				if ((endX1 - endX2) * (endX1 - endX2) + (endY1 - endY2) * (endY1 - endY2) < (startX1 - startX2)
						* (startX1 - startX2) + (startY1 - startY2) * (startY1 - startY2))
				{// 变小
				}
			}
		}
	}

	protected void setUIForBaiduAladdin()
	{
		// The controller string 1024 is parsed as an int, with 257 used when it can't be parsed;
		// the value 261 hides the mini and share buttons.
		if (StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 261)
		{
			if (mBtnToMini != null)
				mBtnToMini.setVisibility(View.GONE);
			if (mBtnShare != null)
				mBtnShare.setVisibility(View.GONE);
		}
	}

	protected void setUIForWeixinShare()
	{
		// The same check with the value 262, which hides the same two buttons.
		if (StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 262)
		{
			if (mBtnToMini != null)
				mBtnToMini.setVisibility(View.GONE);
			if (mBtnShare != null)
				mBtnShare.setVisibility(View.GONE);
		}
	}

	protected void setUIForOEM()
	{
		// Runs unconditionally after the other setup, so these five controls stay hidden whatever
		// the 1035 flag set earlier.
		mBtnBump.setVisibility(View.GONE);
		mBtnToMini.setVisibility(View.GONE);
		mBtnRate.setVisibility(View.GONE);
		mbtn_dlna_push.setVisibility(View.GONE);
		mbtn_srs_switch.setVisibility(View.GONE);
	}

	@Override
	public void refreshSoundBar()
	{
		mSoundBar.refreshVolume();
	}

	protected void initRateView()
	{
		// There are three cases: the flow flag hides both the quality button and the local label;
		// a finished download shows the local label; otherwise the quality selector is set up
		// below. The quality button is hidden in all three.
		if (VideoController.getInstance().getFlowFlag())
		{
			mBtnRate.setVisibility(View.GONE);
			mLocalPlayerTextView.setVisibility(View.GONE);
		}
		else if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullDObject()
				&& VideoController.getInstance().getE().getD().status == DownloadStatus.FINISHED)
		{
			// 本地缓存的视频
			mBtnRate.setVisibility(View.GONE);
			mLocalPlayerTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			mBtnRate.setVisibility(View.GONE);
			mLocalPlayerTextView.setVisibility(View.GONE);
			if (VideoController.getInstance().getCurRateType() > 0)
			{
				// The label's resource name is built from the play type and the current rate.
				// Example: MP4 with rate type 2 looks up "play_rate_mp4_2". A result of 0 means no
				// such string, so the old text stays.
				int resid = ResourcesTool.getResourceIdForString(new StringBuilder("play_rate_")
						.append(VideoController.getInstance().getPlayType() == QYVedioLib.VIDEO_DECODE_TYPE.TYPE_MP4 ? "mp4" : "ts")
						.append("_").append(VideoController.getInstance().getCurRateType()).toString());
				if (resid != 0)
				{
					mBtnRate.setText(resid);
				}
			}
			boolean ishowRateSelector = false;
			// The selector is wired only when the list for the play type, res for MP4 and ts_res
			// otherwise, has more than one entry; a single quality leaves the button unclickable.
			if (VideoController.getInstance().getPlayType() == QYVedioLib.VIDEO_DECODE_TYPE.TYPE_MP4)
			{
				if (VideoController.getInstance().getE() != null && null != VideoController.getInstance().getE().getT().res
						&& VideoController.getInstance().getE().getT().res.size() > 1)
				{
					ishowRateSelector = true;
				}
			}
			else if (VideoController.getInstance().getE() != null && null != VideoController.getInstance().getE().getT().ts_res
					&& VideoController.getInstance().getE().getT().ts_res.size() > 1)
			{
				ishowRateSelector = true;
			}
			if (ishowRateSelector)
			{
				mBtnRate.setOnClickListener(playControlRateClickListener);
				RateListItemAdapter rateListItemAdapter = new RateListItemAdapter(VideoController.getInstance().getPlayType());
				rateListView.setAdapter(rateListItemAdapter);
				rateListView.setDivider(UIUtils.resource2Drawable(mActivity,
						ResourcesTool.getResourceIdForDrawable("play_rate_select_line")));
				rateListView.setDividerHeight(2);
				rateListView.setOnItemClickListener(reteListOnItemClickListener);
			}
			else
			{
				mBtnRate.setClickable(false);
			}
		}
	}

	@Override
	public boolean currentIsMinRate()
	{
		boolean isMinRate = true;
		// The controller string 1017 sets which rate counts as lowest: 128 if it contains "128",
		// otherwise 4 if it contains "4", and "128" is checked first.
		String ts_type = VideoController.getInstance().getString(1017);
		if (!StringUtils.isEmpty(ts_type))
		{
			if (ts_type.contains("128"))
			{
				// The rate is treated as not lowest only when the list offers more than one entry
				// and the current rate differs. Example: "128" in the string, 3 rows, current rate
				// 4 gives false. An empty string always gives true.
				if (rateListView.getCount() > 1 && VideoController.getInstance().getCurRateType() != 128)
				{
					isMinRate = false;
				}
			}
			else if (ts_type.contains("4"))
			{
				if (rateListView.getCount() > 1 && VideoController.getInstance().getCurRateType() != 4)
				{
					isMinRate = false;
				}
			}
		}
		return isMinRate;
	}

	public void rateShowOrHidden(boolean ishow)
	{
		if (rateLayout != null)
		{
			// Opening the quality panel deselects the volume button and hides the volume bar.
			rateLayout.setVisibility(ishow ? View.VISIBLE : View.GONE);
			mBtnRate.setSelected(ishow);
			mBtnVolume.setSelected(false);
			mSoundbarLayout.setVisibility(View.GONE);
		}
	}

	public void soundBarShowOrHidden(boolean ishow)
	{
		if (mSoundbarLayout != null)
		{
			// The mirror of rateShowOrHidden: the volume bar and the quality panel are never both
			// visible through these two methods.
			mSoundbarLayout.setVisibility(ishow ? View.VISIBLE : View.GONE);
			mBtnVolume.setSelected(ishow);
			mBtnRate.setSelected(false);
			rateLayout.setVisibility(View.GONE);
		}
	}

	public void changeCurrentRateType(_R res)
	{
		// The current view and playback are released before the chosen rate is saved, and only
		// then is event 1043 fired with the current E.
		mUser.releaseVideoView(true);
		mUser.onUserDestroy(true);
		mUser.saveCurrentRateType(res);
		VideoController.getInstance().doEvent(1043, VideoController.getInstance().getE());
	}

	@Override
	public void setProgressTime(long position)
	{
		// The long position is cast to int for formatting; the label stays visible until
		// hiddenProgressTime.
		mProgressTimeView.setText(StringUtils.stringForTime((int) position));
		mProgressTimeView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hiddenProgressTime()
	{
		mProgressTimeView.setVisibility(View.GONE);
	}

	private void initNetWorkStatus()
	{
		NetworkStatus mStatus = NetWorkTypeUtils.getNetworkStatus(mActivity);
		switch (mStatus)
		{
			// Only MOBILE_3G gets a 3G badge, the free variant when the flow flag is set. Every
			// other status, OFF included, falls to the wifi badge.
			case MOBILE_3G:
				if (VideoController.getInstance().getFlowFlag())
				{
					mNetworkStatus.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("network_3g_free"));
				}
				else
				{
					mNetworkStatus.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("network_3g"));
				}
				break;
			default:
				mNetworkStatus.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("network_wifi"));
				break;
		}
	}

	@Override
	public void gestureUpdateVolumn(int percent, boolean ishow)
	{
		// A percent of 0 only shows or hides the label and leaves its text and the volume icon as
		// they were.
		if (percent == 0)
		{
			mGestorVolumn.setVisibility(ishow ? View.VISIBLE : View.GONE);
		}
		else
		{
			mGestorVolumn.setVisibility(ishow ? View.VISIBLE : View.GONE);
			// At maximum volume the label reads 100%. Otherwise it reads current*100/max plus
			// percent with integer division, or 0 when muted. Example: volume 5 of 15 and percent
			// 10 gives 500/15 = 33, plus 10, so "43%".
			if (Utility.getMaxVolume(QYVedioLib.s_globalContext) == PlayTools.getCurrentVolume())
			{
				mGestorVolumn.setText("100%");
			}
			else
			{
				mGestorVolumn.setText((!PlayTools.getSlience() ? ((PlayTools.getCurrentVolume() * 100) / Utility.getMaxVolume(QYVedioLib.s_globalContext))
						+ percent : 0)
						+ "%");
			}
			// The bar is refreshed before the icon is chosen, so the icon follows the bar's
			// updated volume.
			mSoundBar.refreshVolume();
			if (mSoundBar.getCurrentVolume() > 0)
			{
				mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_volume"));
			}
			else
			{
				mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_metu"));
			}
		}
	}

	private void initGestureGuide()
	{
		// The guide appears only while the "GUSTURE_GUIDE" preference is still 0 and it isn't
		// already showing; the delayed hide sets the preference to 1, so it appears at most once.
		if (SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "GUSTURE_GUIDE", 0) == 0 && mGestureGuide.getVisibility() != View.VISIBLE)
		{
			mGestureGuide.setVisibility(View.VISIBLE);
			// Message 10 goes to the user's control handler, and the hide is scheduled 5 seconds
			// later.
			mUser.mControlHandler.sendEmptyMessage(10);
			myUpdateTimeHandler.sendEmptyMessageDelayed(HIDDEN_GESTUREDUIDE, 5 * 1000);
		}
	}

	@Override
	public void updateRecommend(Object obj, int id)
	{
		if (mFunctionButtonsView != null)
		{
			mFunctionButtonsView.updateRecommendList(obj, id);
		}
	}

	Handler myUpdateTimeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// The clock keeps rescheduling itself every 50 seconds only while mControlTime is
				// non-null.
				case HANDLER_TIME:
					if (mControlTime != null)
					{
						mControlTime.setText(Utility.getCurrentTimeBy24Hour());
						sendEmptyMessageDelayed(HANDLER_TIME, 50 * 1000);
					}
					break;
				case HIDDEN_GESTUREDUIDE:
					if (mGestureGuide != null)
					{
						// Persists the guide as seen, hides it, and sends message 11 to the user's
						// control handler when there is one.
						SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "GUSTURE_GUIDE", 1);
						mGestureGuide.setVisibility(View.GONE);
						if (mUser.mControlHandler != null)
						{
							mUser.mControlHandler.sendEmptyMessage(11);
						}
					}
					break;
				default:
					break;
			}
		}
	};
	private OnClickListener playControlBtnToMiniplayClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			mUser.changeToMini();
		}
	};

	private OnClickListener playSoundOnClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Logs the tap, restarts the auto-hide timer, then toggles the volume bar according to
			// its current visibility.
			VideoController.getInstance().doEvent(
					1058,
					mActivity,
					"m_Pla",
					mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_volum")));
			mUser.refreshHidenTime();
			if (mBtnVolume != null)
			{
				boolean showSoundBarNow = true;
				if (mSoundbarLayout.getVisibility() == View.VISIBLE)
					showSoundBarNow = false;
				soundBarShowOrHidden(showSoundBarNow);
			}
		}
	};
	private OnClickListener playControlShareClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Event 1004 is fired with 21031 before the network check; with no network only a
			// toast is shown.
			VideoController.getInstance().doEvent(1004, 21031);
			if (NetWorkTypeUtils.getNetworkStatus(mUser.getActivity()) == NetworkStatus.OFF)
			{
				UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("toast_network_off"));
			}
			else
			{
				if (mPopupWindow != null)
				{
					mPopupWindow = null;
				}
				// A new share popup is created on every tap and anchored to the tapped button.
				mPopupWindow = new SNSSharePopupWindow(mUser);
				mPopupWindow.show(v);
			}
		}
	};

	private OnClickListener playControlFavorClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			VideoController.getInstance().doEvent(
					1058,
					mActivity,
					"m_Pla",
					mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_store")));
			// The tap is logged first, then event 1005 is fired.
			VideoController.getInstance().doEvent(1005);
		}
	};

	private OnClickListener playControlBackerClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 点击返回,退出到主播放页面
			VideoController.getInstance().doEvent(
					1058,
					mActivity,
					"m_Pla",
					mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_back")));
			// After event 21059, an Intent is built with its action from controller string 1048
			// and the local-data extra set to true; PlayTools.checkIfShowMainActivity then
			// decides, from the type in int 1050, what to do with it.
			VideoController.getInstance().doEvent(21059);
			int type = VideoController.getInstance().getInt(1050);
			String action = VideoController.getInstance().getString(1048);
			Intent intent = new Intent(action);
			intent.putExtra("KEY_INTENT_LOCAL_DATA", true);
			PlayTools.checkIfShowMainActivity(mActivity, type, intent);
		}
	};

	private OnClickListener playControlBumpClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The user's current position is stored in E before event 1034, parsed as a long with
			// 0 used when parsing fails.
			if (VideoController.getInstance().getE() != null && mUser != null)
			{
				VideoController.getInstance().getE()
						.setPlayTime(StringUtils.toLong(mUser.mCurrentPlayPosition, 0L));
			}
			VideoController.getInstance().doEvent(1034, mActivity);
		}
	};

	private OnClickListener playControlPauseClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			changePlayOrPause();
		}
	};

	private OnSoundChangeListening playOnSoundChangeListen = new OnSoundChangeListening()
	{
		@Override
		public void onSoundChange(int mCurrentVolume)
		{
			// Applies the new volume and picks the icon by whether it is above 0; the hide timer
			// restarts even when the button is gone.
			if (mBtnVolume != null)
			{
				PlayTools.changeCurrentVolume(mCurrentVolume);
				mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable(mCurrentVolume > 0 ? "play_ctrl_volume"
						: "play_ctrl_metu"));
			}
			mUser.refreshHidenTime();
		}

		@Override
		public void onStopTrackingTouch()
		{
			// Logged once when the drag on the volume bar ends, not on each change.
			VideoController.getInstance().doEvent(
					1058,
					mActivity,
					"m_Pla",
					mActivity.getString(ResourcesTool.getResourceIdForString("phone_baidu_player_volum_change")));
		}
	};

	private OnClickListener DLNA_push_ClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			VideoController.getInstance().doEvent(21053);
			mUser.onPushDLNA();
		}
	};

	private OnClickListener SRS_switch_ClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			VideoController.getInstance().doEvent(21054);
			mUser.onSwitchSRS();
		}
	};

	private OnClickListener showChaseClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Hides the prompt view that was tapped.
			v.setVisibility(View.GONE);
		}
	};

	private OnClickListener playControlRateClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			mUser.refreshHidenTime();
			// Toggles the quality panel from its current visibility and restarts the auto-hide
			// timer.
			rateShowOrHidden(rateLayout.getVisibility() == View.VISIBLE ? false : true);
		}
	};
	// 清晰度item点击事件
	private android.widget.AdapterView.OnItemClickListener reteListOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3)
		{
			// The tapped row's tag is cast to _R, so every row view must carry an _R tag.
			changeCurrentRateType((_R) view.getTag());
		}
	};
	// 手势引导点击事件
	private OnClickListener gestureDuideOnclickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Tapping the guide persists the same flag as the timed hide; a pending hide message
			// still runs afterwards and sets it again.
			SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "GUSTURE_GUIDE", 1);
			mGestureGuide.setVisibility(View.GONE);
		}
	};

}
