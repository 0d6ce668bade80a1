/*
 * Runs one playback session in the player activity for MP4 files and segmented (m3u8/TS) streams.
 * It wires the shared VideoController singleton to a control panel, an optional pre-roll ad
 * overlay and the stats and ping-back reporting. On creation it builds the views and the video
 * view, then works out a start position from the ad offset plus a resume or skip point, and either
 * queues that position on the UserHandler or seeks to it directly. Handler actions call
 * changeBufferedPercents and progressChanged, which hide the loading indicator on the first data,
 * build the panel, track rebuffering and end playback at the end time. Stored positions are player
 * milliseconds that include the ad offset mAdsTime, which is subtracted wherever a time is shown
 * or reported.
 */
package org.velreren.android.video.play.impl.mp4;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import hessian._A;
import hessian._R;
import hessian._T;

import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.ScreenTools;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.utils.P2PTools;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.UIActionSync;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.abstractUI.AbstractPlayControlPanel;
import org.velreren.android.playercontroller.kdb.BufferStatistics;
import org.velreren.android.playercontroller.kdb.PingBackTask;
import org.velreren.android.playercontroller.qiyiadvertising.AdsClientController;
import org.velreren.android.playercontroller.qiyiadvertising.AdsPlayerUIControl;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.playercontroller.uicontrol.UserHandler;
import org.velreren.android.video.play.receiver.BatteryChangedReceiver;
import org.velreren.android.video.play.tools.ScreenGestureDetectorListener;
import org.velreren.android.video.play.ui.PlayControlPanel;

/**
 * Implements the AbstractUser hooks for one play activity; player state lives in VideoController,
 * while this object keeps positions, flags and the UI built around the player.
 */
public class Mp4User extends AbstractUser{

	/**
	 * Built once in init and fed each touch through onTouch; before that, onTouch refuses events.
	 */
	protected GestureDetector mGestureDetector;
	protected GestureDetector.SimpleOnGestureListener mGestureListener;
	protected AbstractPlayControlPanel mControlPanel;
	protected IDelegatePlayerSDK mDelegater;
	protected BatteryChangedReceiver mBatteryChangedReceiver;
	/**
	 * Holds the controller's video view, attached in findView and emptied by
	 * releaseVideoView(true).
	 */
	private RelativeLayout mVideoLinearLayout;

	/**
	 * initAds sets this to the ad pre-roll length plus 1000, or to 0 without ads; stored positions
	 * include it, so displayed times subtract it.
	 */
	private int mAdsTime;//视频最开头处，使用对应视频放大了1000倍
	/**
	 * Start point in milliseconds, taken in seekTo from the episode's s_t seconds; it is the first
	 * seek target and suppresses the resume toast in showRCMessage.
	 */
	private int s_t;
	/**
	 * Clamped to the player duration when below 1000 or beyond the duration; play and
	 * progressChanged treat reaching it as completion.
	 */
	private long mEndTimeForT; // 结束的毫秒数
	private AdsPlayerUIControl mAdsPlayerUIControl ;
	private RelativeLayout mAdsUIsLayout ;
	private LinearLayout mTsBufferedLayout;
	private TextView mTsBufferedPercents;
	private TextView ffmpegInfo;
	protected UIActionSync mSyncRequest;
	/**
	 * Accumulates volume gesture steps; goes back to 0 when a volume unit is applied or on code
	 * 22.
	 */
	int mUpDateDigit;
	/**
	 * While true, onClickPause always pauses and onUserResume does not restart the player.
	 */
	private boolean isForcePause = false; // /自身手动暂停
	private boolean isError = false;
	private boolean isPause = false;
	private boolean isShowing = false;
	/**
	 * Set by onUserPause and cleared on resume or prepare; blocks a second pause from overwriting
	 * the saved position and stops the ad tick loop.
	 */
	private boolean userPaused = false;
	/**
	 * Counts early completions retried in onCompletionForSubClass; only the dialog's OK button
	 * resets it.
	 */
	private int retryTime = 0;
	/**
	 * Position saved at the last pause, reused when the player reads 0 after it has already
	 * played.
	 */
	private int previousPosition;
	/**
	 * Set before a seek so that the next full-buffer report is not counted as a rebuffer.
	 */
	private boolean isSeekToBuffer;
	/**
	 * Set once a next-episode preload starts, so that progressChanged stops calling
	 * doPreLoadNextTV.
	 */
	private boolean isPreLoadNextTV;
	/**
	 * Address last handed to the player, which may be the ad address or the local P2P address;
	 * reused on resume and passed to P2PTools on destroy.
	 */
	private String playAddr;

	/**
	 * False while the loading indicator is visible and true once onProgressDrawing hides it; gates
	 * the panel, touch handling and the buffer logic.
	 */
	private boolean mIsCanShowing;

	/**
	 * mStartBuffer marks a stall in progress; isChangToMini limits changeToMini to one run.
	 */
	private boolean mStartBuffer, isChangToMini;

	private BufferStatistics mBufferStatistics;
	/**
	 * Start of the current play-time span in epoch milliseconds; 0 means no span is open, and
	 * addRealPlayerTime closes the span.
	 */
	private long mStartPlayTime;

	public Mp4User(IDelegatePlayerSDK playD) {
		this.mDelegater = playD;
		mIsDestory = false;
		isPreLoadNextTV = false;
	}

	@Override
	public boolean onUserCreateForSubClass(Object... params) {
		// The first check finishes the activity without returning; the second returns the finish
		// result when there is no entry, or when there is neither an address nor a download.
		if (VideoController.getInstance().getE() == null) {
			PlayTools.finishPlayActivity(getActivity());
		}
		if (VideoController.getInstance().getE() == null
				|| (VideoController.getInstance().getE().ifNullPlayAddr() && VideoController.getInstance().getE().ifNullDObject())) {
			return PlayTools.finishPlayActivity(getActivity());
		}
		mSyncRequest = new UIActionSync();
		mIsDestory = false;

		// The receiver is registered only once, even if creation runs again.
		if (mBatteryChangedReceiver == null) {
			mBatteryChangedReceiver = new BatteryChangedReceiver(this);
			mDelegater.onDelegateRegisterBroadCast(mBatteryChangedReceiver, Intent.ACTION_BATTERY_CHANGED);
		}
		init();
		// Buffer statistics and the online-prepare stat are set up only for addresses that contain
		// msessionid.
		if (VideoController.getInstance().getE().getPlayAddr().indexOf("msessionid") > -1) {
			initBufferStatistics();
			if (VideoController.getInstance().getStat() != null)
				VideoController.getInstance().getStat().statOnLineTypeOnPrepareData();
		}
		return false;
	}

	protected void init() {
		// Order matters here: findView provides the ad layout, and the handler must exist before
		// initAds because seekTo posts to it before the first play.
		findView();
		mControlHandler = new UserHandler(this);
		initAds();
		// The listener and detector are reused across repeated init calls.
		if(mGestureListener == null){
			mGestureListener = new ScreenGestureDetectorListener(mControlHandler);
		}
		if(mGestureDetector == null){
			mGestureDetector = new GestureDetector(mGestureListener);
		}
	}
	
	private void initBufferStatistics() {
		// Only segmented streams that have both album and episode objects get statistics, keyed by
		// their ids and the current rate type.
		if (VideoController.getInstance().isTsAddr()) {
			if (VideoController.getInstance().getE() != null && VideoController.getInstance().getE().getA() != null
					&& VideoController.getInstance().getE().getT() != null) {
				mBufferStatistics = new BufferStatistics(VideoController.getInstance().getE().getA()._id, VideoController.getInstance().getE().getT()._id, VideoController.getInstance().getCurRateType());
				mBufferStatistics.setMkey(VideoController.getInstance().getString(1019));
			}
		}
	}

	private void toastRateChange() {
		UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString("toast_change_rate"));
	}
	

	public boolean findView() {

		if (getActivity() != null) {
			mVideoLinearLayout = (RelativeLayout) getActivity().findViewById(ResourcesTool.getResourceIdForID("video_view"));
			mTsBufferedLayout = (LinearLayout) getActivity().findViewById(ResourcesTool.getResourceIdForID("tsBufferedLayout"));
			mTsBufferedPercents = (TextView) getActivity().findViewById(ResourcesTool.getResourceIdForID("ts_buffered_percents"));
			ffmpegInfo = (TextView) getActivity().findViewById(ResourcesTool.getResourceIdForID("ffmpegInfo"));
			mAdsUIsLayout = (RelativeLayout) getActivity().findViewById(ResourcesTool.getResourceIdForID("adsUIsLayout"));
		}
		// The container stays hidden while the controller builds and attaches its video view, and
		// is shown afterwards.
		mVideoLinearLayout.setVisibility(View.GONE);
		VideoController.getInstance().getStat().setVideoPlayerType(VideoController.getInstance().getPlayType().ordinal() + 1);
		// The file type is "mp4" when the lowercased address contains ".mp4", otherwise "m3u8";
		// the player type is reported as the enum ordinal plus one.
		VideoController.getInstance().getStat()
				.setVideoFileType(StringUtils.toStr(VideoController.getInstance().getE().getPlayAddr().toLowerCase(), "").indexOf(".mp4") == -1 ? "m3u8" : "mp4");
		VideoController.getInstance().build(this);
		mVideoLinearLayout.addView(VideoController.getInstance().getVideoView());
		VideoController.getInstance().getVideoView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		mVideoLinearLayout.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public void onUserResume(Object... parameters) {
		userPaused = false;
		// Clearing this makes the first buffer report after the restart rebuild the panel and hide
		// the indicator again.
		mIsCanShowing = false;
		if (mControlPanel != null) {
			// Pausing and then resuming refreshes the panel state.
			mControlPanel.onPause();
			mControlPanel.onResume();
		}
		disabledBufferedLayout(true);
		// A negative saved position skips the reload; only the indicator reset above runs.
		if (mCurrentPlayPosition >= 0) {
			DebugLog.log(TAG, "onUserOnresume" + mCurrentPlayPosition);
			if (VideoController.getInstance().getVideoView() != null && !StringUtils.isEmpty(VideoController.getInstance().getE().getPlayAddr())) {
				// When a downloaded copy exists, the entry's address becomes the download
				// directory plus the file name.
				if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullDObject()) {
					VideoController.getInstance().getE()
							.setPlayAddr(VideoController.getInstance().getE().getD().downloadFileDir + VideoController.getInstance().getE().getD().fileName);
				}
				if (AdsClientController.getInstance().isPlayAD() && !StringUtils.isEmpty(VideoController.getInstance().getE().getPlayAddrWithADS())) {
					VideoController.getInstance().setVideoPath(playAddr);
				} else {
					VideoController.getInstance().setVideoPath(playAddr);
					if (mControlPanel == null)
						initAds();
				}
				// Seeks back to the position saved on pause; the player starts only when not
				// force-paused.
				VideoController.getInstance().seekTo(mCurrentPlayPosition);
				if (!isForcePause) {
					VideoController.getInstance().start();
				}
				if (isPause && !isForcePause) {
					setPause(false);
				}
			}
			// The loading indicator stays until the next buffer report hides it.
			onProgressDrawing(View.VISIBLE);
		}
	}
	
	
	@Override
	public void onUserPause(Object... params) {
		DebugLog.log(TAG, "onUserPause" + mCurrentPlayPosition);
		this.setError(false);
		// userPaused stops a second pause from recording a stale position.
		if (VideoController.getInstance().getVideoView() != null && !userPaused) {
			// Still inside the ad pre-roll: the ad ticks (message 14) are cancelled and the ad UI
			// is dropped, instead of saving a position.
			if ((mAdsPlayerUIControl != null) && (mCurrentPlayPosition < mAdsTime)) {
				mControlHandler.removeMessages(14);
				mAdsPlayerUIControl.removeAdsUIs();
			} else {
				if(mCurrentPlayPosition != -1000){	
					// A 0 reading after playback has begun falls back to the previous saved
					// position; a position of -1000 is left untouched.
					if(mHasPlay && mCurrentPlayPosition == 0){
						mCurrentPlayPosition = previousPosition;
					}else if(mHasPlay){
						mCurrentPlayPosition = VideoController.getInstance().getCurrentPosition();
					}
				}
			}
			userPaused = true;
			userStatCalledOnUserPause();
			previousPosition = mCurrentPlayPosition;
			DebugLog.log(TAG, "onUserPause" + mCurrentPlayPosition);
			// Stops playback but keeps the view; releaseVideoView then closes the play-time span.
			releaseVideoView(false);
			// Reports the position without the ad offset.
			VideoController.getInstance().doEvent(1011, Long.parseLong("" + this.getCurrtentTimeWithoutAds()), false);
		}
	}

	@Override
	public boolean onUserDestroyForSubClass(Object... params) {
		mDelegater.onDelegateRemoveVideoInfo();
		boolean isKillProcessFromaladdinv1 = false;
		// params[1], when it is a Boolean, selects the flag passed with event 1011.
		if (!StringUtils.isEmptyArray(params, 2) && params[1] instanceof Boolean) {
			isKillProcessFromaladdinv1 = (Boolean) params[1];
		}
		// mIsDestory guards this block, so a second destroy does not send the report again.
		if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullTObject() && !VideoController.getInstance().getE().ifNullAObject() && !mIsDestory) {
			if (mBufferStatistics != null) {
				// The ping-back carries the buffer statistics together with the watched duration
				// without ads.
				mBufferStatistics.setPlayDuration(Long.parseLong("" + getCurrtentTimeWithoutAds()));
				VideoController.getInstance().doEvent(1031, new PingBackTask(URLConstants.getKDB_LOG_URI(), 2, mBufferStatistics.toString()));
			}
			VideoController.getInstance().getE().setPlayTime(getCurrtentTimeWithoutAds());
			if (isKillProcessFromaladdinv1) {
				VideoController.getInstance().doEvent(1011, Long.parseLong("" + this.getCurrtentTimeWithoutAds()), true);
			} else {
				VideoController.getInstance().doEvent(1011, Long.parseLong("" + this.getCurrtentTimeWithoutAds()), false);
			}
		}
		mSyncRequest = null;
		mIsDestory = true;
		// Unlike the pause path, removing callbacks here also clears the container.
		releaseVideoView(true);
		
		// Stops any local P2P session for the last address.
		P2PTools.stopPlayP2P(playAddr);
		
		if (mAdsPlayerUIControl != null) {
			mAdsPlayerUIControl = null;
		}
		if (mControlHandler != null) {
			mControlHandler.onDestroy();
			mControlHandler = null;
		}
		if (mControlPanel != null) {
			mControlPanel.onDestroy();
			mControlPanel = null;
		}
		return false;
	}

	@Override
	public void play(final int mSeek, boolean isDisplayToast) {
		// mSeek is in player milliseconds, with the ad offset included.
		mCurrentPlayPosition = mSeek;
		if (VideoController.getInstance().getVideoView() != null) {
			// With isDisplayToast false and a position at or past the end time, completion runs
			// instead of a reload.
			if (!isDisplayToast && mEndTimeForT > 0 && mCurrentPlayPosition >= mEndTimeForT) {
				this.onCompletion(null);
			} else {
				playAddr = VideoController.getInstance().getE().getPlayAddr();
				// When ads are enabled and an ad-bearing address exists, that address is played
				// instead.
				if (AdsClientController.getInstance().isPlayAD() && !StringUtils.isEmpty(VideoController.getInstance().getE().getPlayAddrWithADS())) {
					playAddr = VideoController.getInstance().getE().getPlayAddrWithADS();
				}
				DebugLog.log("addrType", VideoController.getInstance().getCurRateType() + "===" + playAddr);
				if (!StringUtils.isEmpty(playAddr)) {
					// Segmented streams are rewritten to a local P2P address, with times passed in
					// whole seconds; for example, mAdsTime 16000 becomes 16.
					if (VideoController.getInstance().isTsAddr()) {
						playAddr = P2PTools.getLocalPlayAddr(playAddr, mAdsTime / 1000, s_t / 1000, mEndTimeForT / 1000, VideoController.getInstance().getE().getPlayTime() / 1000,
								VideoController.getInstance().getE().getA()._pc > 0);
					}
					VideoController.getInstance().getStat().statIsAlbumRequest(playAddr);
					VideoController.getInstance().setVideoPath(playAddr);
					VideoController.getInstance().start();
					// When isDisplayToast is false, a resource toast is shown and the loading
					// indicator comes back.
					if (!isDisplayToast) {
						UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString("mediaplayer_onerror_retry"));
						onProgressDrawing(View.VISIBLE);
					}

					// Music clients never seek to a saved offset.
					if (mSeek > 0 && mDelegater.getClientType() != Constants.CLIENT_TYPE.MUSIC) {
						VideoController.getInstance().seekTo(mSeek);
						showRCMessage(isDisplayToast, getCurrtentTimeWithoutAds());
					}
				}
			}
		}
	}

	/**
	 * Toasts the resume point in minutes, never less than 1: 150000 ms shows 2 and 45000 ms shows
	 * 1; nothing is shown when the position equals s_t plus mAdsTime.
	 */
	private void showRCMessage(boolean isDisplayToast, int mSeek) {
		if (isDisplayToast && ((s_t + mAdsTime) != mSeek)) {
			UIUtils.toast(getActivity(), getActivity().getString(ResourcesTool.getResourceIdForString("toast_last_play_postion"), mSeek > 60 * 1000 ? mSeek / 60000 : 1));
		}
	}

	@Override
	public void progressChanged(Object... params) {
		if (VideoController.getInstance().getVideoView() != null) {
			// The preload check runs on each tick until it fires once.
			if (!isPreLoadNextTV) {
				doPreLoadNextTV();
			}
			if (VideoController.getInstance().isPlaying() && !isPause) {
				if (StringUtils.isEmptyArray(params)) {
					// Without params, the position is refreshed from the player, and only changes
					// when the player has moved.
					mCurrentPlayPosition = mCurrentPlayPosition != VideoController.getInstance().getCurrentPosition() ? VideoController.getInstance().getCurrentPosition() : mCurrentPlayPosition;
				} else {
					// With params, a non-segmented stream stuck within 1000 ms of the end is
					// snapped to the duration, so the end check below can fire.
					if (mCurrentPlayPosition == getCurrentPlayPosition() && mCurrentPlayPosition + 1000 >= getDuration() && !VideoController.getInstance().isTsAddr()) {
						mCurrentPlayPosition = getDuration();
					}
				}

			}
			// Reaching the end time completes playback; mIsDestory stops this after destroy.
			if (mEndTimeForT > 0 && mCurrentPlayPosition >= mEndTimeForT && !mIsDestory) {
				// Clears the listener field, so a later initControlPanel attaches no seek bar
				// listener.
				if (mControlPanel != null)
					mControlPanelSeekBarChanageListener = null;
				DebugLog.log(TAG, "progressChanged:::" + mCurrentPlayPosition + ":::" + mEndTimeForT);
				this.onCompletion(null);
			} else {
				if (mControlPanel != null) {
					// The panel receives the time and duration without ads, plus the buffer
					// percentage.
					mControlPanel.progressChanged(getCurrtentTimeWithoutAds(), getDuration(), VideoController.getInstance().getBufferPercentage(), VideoController.getInstance().isTsAddr());
				}
			}
		}
	}

	@Override
	public void onProgressDrawing(int visibility) {

		// A visible indicator means the controls are not ready to show; a hidden one means they
		// are.
		if (visibility == View.VISIBLE) {
			mIsCanShowing = false;
		} else {
			mIsCanShowing = true;
		}
		UITools.setVisibility(getActivity().findViewById(ResourcesTool.getResourceIdForID("progress_indicator")), visibility);
	}

	@Override
	public void onClickPause(boolean ifForcePause) {
		if (VideoController.getInstance().getVideoView() != null) {
			// Without force pause this toggles; with force pause it always pauses. Pausing closes
			// the play-time span and resuming opens a new one.
			if (!isForcePause) {
				if (!isPause || ifForcePause) {
					addRealPlayerTime();
					VideoController.getInstance().pause();
					setPause(true);
				} else {
					VideoController.getInstance().start();
					mStartPlayTime = System.currentTimeMillis(); 
					setPause(false);
				}
			} else {
				addRealPlayerTime();
				VideoController.getInstance().pause();
				setPause(true);
			}
		}
	}

	@Override
	public boolean onClickScreen() {
		// Toggles the screen mode and passes the result to the watermark; returns false when there
		// is no view or no panel.
		return (VideoController.getInstance().getVideoView() != null && mControlPanel != null) ? mControlPanel.setWaterMarkView(VideoController.getInstance().toggleScreen()) : false;
	}

	public void changeBufferedPercents(int percent) {
		// Without a video view, the buffering layout is simply hidden.
		if (VideoController.getInstance().getVideoView() == null)
			mTsBufferedLayout.setVisibility(View.GONE);
		else if (VideoController.getInstance().isTsAddr()) {
			changeTSBufferedPercents(percent);
		} else {
			changeMP4BufferedPercents(percent);
		}
	}
	
	private void changeMP4BufferedPercents(int percent){
		// Once showing, a saved position equal to the player's means playback has stalled, so it
		// counts as loading.
		if(mIsCanShowing){
			
			if(mCurrentPlayPosition  == VideoController.getInstance().getCurrentPosition() ){
				changeMp4OnLoading(true);
			}else{
				changeMp4OnLoading(false);
			}
		}else if (VideoController.getInstance().getCurrentPosition() > mCurrentPlayPosition || !VideoController.getInstance().getE().ifNullDObject()) {
			if (mControlPanel != null) {
				mControlPanel.setProgressEnable(true);
				mControlHandler.sendEmptyMessage(4);
			}
			// The end time falls back to the full duration when unset (below 1000) or too large;
			// for example, 0 becomes 600000 for a 10-minute file.
			if (mEndTimeForT < 1000 || mEndTimeForT > VideoController.getInstance().getDuration()) {
				mEndTimeForT = VideoController.getInstance().getDuration();
			}
			mStartPlayTime = System.currentTimeMillis();
			initControlPanel();
			mControlHandler.sendEmptyMessage(6);
			onProgressDrawing(View.GONE);
			// initControlPanel above guarantees that the panel exists here.
			mControlPanel.setWaterMarkView(false);
		}
	}
	
	private void changeMp4OnLoading(boolean isLoading){
		if (isLoading) {
			// The first stalled check only arms mStartBuffer and rechecks after 300 ms via message
			// 3; the layout appears, and the play span closes, only if that next check still finds
			// a stall.
			if (mStartBuffer) {
				mTsBufferedPercents.setText("");
				mTsBufferedLayout.setVisibility(View.VISIBLE);
				addRealPlayerTime();
			}
			mStartBuffer = true;
			mControlHandler.sendEmptyMessageDelayed(3, 300);
		} else {
			// Leaving a stall hides the layout and opens a new play span.
			if(mStartBuffer){
				mStartBuffer = false;
				mTsBufferedLayout.setVisibility(View.GONE);
				mStartPlayTime = System.currentTimeMillis(); 
			}
		}
	}

	public void changeTSBufferedPercents(int percents) {

		// 100 means a full buffer; any lower value is the progress of a rebuffer.
		if (percents == 100) {
			// On the first full buffer, either the ad tick (14) or the progress ticks (6) start,
			// depending on whether the position is still inside the ads.
			if (!mIsCanShowing) {
				showDebug();
				mControlHandler.sendEmptyMessage((AdsClientController.getInstance().isPlayAD()&&(mCurrentPlayPosition  < mAdsTime))? 14
						: 6);
				disabledBufferedLayout(true);
				if (AdsClientController.getInstance().isPlayAD()&&(mCurrentPlayPosition  < mAdsTime) && mAdsPlayerUIControl != null) {
					mAdsPlayerUIControl.showAdsUIs();
				} else {
					mStartPlayTime = System.currentTimeMillis(); 
					initControlPanel();
					mControlPanel.setProgressEnable(true);
					mControlPanel.setWaterMarkView(false);
					mControlHandler.sendEmptyMessage(4);
				}
				// The same end-time clamp as the MP4 path, but using the duration without ads.
				if (mEndTimeForT < 1000 || mEndTimeForT > getDuration()) {
					mEndTimeForT = getDuration();
				}
				onProgressDrawing(View.GONE);
			} else {
				mStartBuffer = false;
				// Here a rebuffer ends while the panel is showing.
				disabledBufferedLayout(isSeekToBuffer);
				if (mCurrentPlayPosition > mAdsTime) {
					mStartPlayTime = System.currentTimeMillis(); 
				}
				// Buffers caused by a seek are not counted, and the flag is consumed here.
				if (isSeekToBuffer) {
					isSeekToBuffer = false;
				} else if (VideoController.getInstance().isPlaying()&& System.currentTimeMillis() - mLastBufferTime > 1000) {
					mLastBufferTime = System.currentTimeMillis();
					if (mBufferStatistics != null) {
						mBufferStatistics.updateBufferCount();
					}
					mBufferTimesForRateChange++;
					if (mBufferTimesForRateChange > 3) {
						if (mControlPanel != null && !mControlPanel.currentIsMinRate()) {
							toastRateChange();
							mBufferTimesForRateChange = 0;
						}
					}
					VideoController.getInstance().getStat().statAddBufferTimes();
				}
			}

		} else {

			if (mIsCanShowing) {
				// Entering a stall closes the play span once; later percentages only update the
				// text.
				if (!mStartBuffer) {
					addRealPlayerTime();
				}
				mStartBuffer = true;
				mTsBufferedPercents.setText("正在缓冲" + percents + "% ...");
				mTsBufferedLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showDebug() {
		if (DebugLog.isDebug()) {
			// The debug label shows the player type, the rate, a p2p tag when the address is the
			// local loopback, and the load time.
			ffmpegInfo.setText(VideoController.getInstance().getPlayType() + ":" + VideoController.getInstance().getCurRateType() + ":" + (playAddr.indexOf("127.0.0.1") > -1 ? "p2p:" : "")
					+ VideoController.getInstance().getStat().getLoadTimeOnfinishLoad());
		}
	}

	private void disabledBufferedLayout(boolean isSeekToBuffer) {
		if (mTsBufferedLayout != null) {
			mTsBufferedLayout.setVisibility(View.GONE);
		}
	}

	public void panelOnCreate(int delay) {
		// The panel is shown only once playback is showing; it hides after delay, or after 5000 ms
		// when delay is not positive.
		if (mControlPanel != null && mIsCanShowing) {
			mControlPanel.onCreate();
			setShowing(true);
			resetHiddenControlTime(delay > 0 ? delay : 5 * 1000);
			// Event 1022 fires unless the chase prompt preference is set or the client is music.
			if (SharedPreferencesFactory.getShowChasePrompt(getActivity(), false) || mDelegater.getClientType() == Constants.CLIENT_TYPE.MUSIC) {
			} else {
				VideoController.getInstance().doEvent(1022);
			}
		}
	}

	@Override
	public void panelOnPause() {
		if (mControlPanel != null) {
			setShowing(false);
			mControlPanel.onPause();
		}
	}

	@Override
	public void resetHiddenControlTime(int delayTime) {
		// Removing the message first keeps only one hide message pending, so each call restarts
		// the countdown.
		mControlHandler.removeMessages(5);
		mControlHandler.sendEmptyMessageDelayed(5, delayTime);
	}

	@Override
	public void setForcePause(boolean pause) {
		// The XOR makes this act only when the flag changes, so repeated calls do not toggle the
		// player.
		if (isForcePause ^ pause) {
			isForcePause = pause;
			onClickPause(pause);
		}
		if (mControlPanel != null) {
			mControlPanel.onResume(pause);
		}
	}

	public void setForcePauseForActivityStart(boolean pause) {
		// The same change-only rule, but only the isPause flag is set; the player is neither
		// started nor paused.
		if (isForcePause ^ pause) {
			isForcePause = pause;
			if (VideoController.getInstance().getVideoView() != null) {
				if (!isForcePause) {
					if (!isPause || pause) {
						setPause(true);
					} else {
						setPause(false);
					}
				} else {
					setPause(true);
				}
			}
		}
		if (mControlPanel != null) {
			mControlPanel.onResume(pause);
		}
	}

	public void setShowing(boolean showing) {
		this.isShowing = showing;
	}

	public void setError(boolean error) {
		this.isError = error;
	}

	public void onLongPress(MotionEvent e) {
		this.onClickPause(false);
		// Passes the new pause state to the panel after toggling.
		mControlPanel.onResume(isPause());
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		// Without a detector or panel, events are refused; while loading (mIsCanShowing false),
		// they are consumed without action.
		if (mGestureDetector == null || mControlPanel == null)
			return false;
		if (mControlHandler != null && mIsCanShowing) {
			boolean val = false;
			if (mGestureDetector != null) {
				val = mGestureDetector.onTouchEvent(event);
			}
			if (mGestureListener != null) {
				// The listener's own touch result replaces the detector's.
				val = ((ScreenGestureDetectorListener) mGestureListener).onTouch(event);
			}
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (mControlPanel != null) {
					mControlPanel.onTouch(event, this.isShowing);
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release, codes 22 and 23 are posted after 1 s; these match the values the
				// volume and seek gesture methods treat as reset and hide.
				mControlHandler.sendEmptyMessageDelayed(22, 1000);
				mControlHandler.sendEmptyMessageDelayed(23, 1000);

				break;
			}
			return val;
		}
		return true;
	}
	public void setPause(boolean pause) {
		this.isPause = pause;
	}

	@Override
	public boolean isPause() {
		return isPause;
	}

	@Override
	protected void onPreparedForSubClass(MediaPlayer mp) {
		DebugLog.log(TAG, "Mp4User.onPreparedCallback()");
		userPaused = false;
		mIsCanShowing = false;
		// For a downloaded file, a full-buffer report (code 3, arg1 100) is posted at once; online
		// streams wait for buffering updates.
		boolean noPlayerAddr = VideoController.getInstance().getE() == null || VideoController.getInstance().getE().ifNullDObject();
		if (!noPlayerAddr) {
			mControlHandler.obtainMessage(3, 100, 0).sendToTarget();
		}
		// mHasPlay switches seekTo from queuing a message to seeking directly.
		mHasPlay = true;
	}

	@Override
	protected void onSeekCompleteForSubClass(MediaPlayer mp) {
		DebugLog.log(TAG, "Mp4User.onSeekCompleteCallback()"+mp.getDuration());
	}

	@Override
	protected void onBufferingUpdateForSubClass(MediaPlayer mp, int percent) {
		if (mControlHandler != null) {
			Message msg = mControlHandler.obtainMessage(3);
			msg.arg1 = percent;
			// Only the newest percentage stays queued.
			mControlHandler.removeMessages(3);
			mControlHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onCompletionForSubClass(MediaPlayer mp) {
		// Stops the progress ticks before the end is handled.
		if (mControlHandler != null && mControlHandler.hasMessages(6)) {
			mControlHandler.removeMessages(6);
		}
		if (mIsCanShowing) {
			// Completions are handled only once playback is showing. An MP4 that completes more
			// than 1 s before its end time steps 1000 ms forward and restarts; for example, at
			// 300000 with end 600000 the player seeks to 301000. The tenth such stop shows a
			// dialog instead.
			if (!VideoController.getInstance().isTsAddr() && mCurrentPlayPosition + 1000 < mEndTimeForT) {
				mCurrentPlayPosition = mCurrentPlayPosition + 1000;
				retryTime++;
				if (retryTime < 10) {
					VideoController.getInstance().pause();
					VideoController.getInstance().seekTo(mCurrentPlayPosition);
					VideoController.getInstance().start();
				} else {
					mControlHandler.removeMessages(6);
					VideoController.getInstance().pause();
					VideoController.getInstance().seekTo(mCurrentPlayPosition);
					// OK resumes playback, restarts the ticks after 300 ms and clears the count;
					// cancel finishes the activity.
					UITools.alertDialog(getActivity(), ResourcesTool.getResourceIdForString("mediaplayer_oncompletion_error"), ResourcesTool.getResourceIdForString("ok"),
							ResourcesTool.getResourceIdForString("cancel"), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									VideoController.getInstance().start();
									mControlHandler.sendEmptyMessageDelayed(6, 300);
									retryTime = 0;
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									PlayTools.finishPlayActivity(getActivity());
								}
							});
				}

			} else {
				// At the real end, this user is destroyed and event 1001 is sent with the entry.
				onUserDestroy(true);
				VideoController.getInstance().doEvent(1001, VideoController.getInstance().getE());
			}
		}
	}

	@Override
	protected boolean onErrorForSubClass(MediaPlayer mp, int what, int extra) {
		DebugLog.log(TAG, "Mp4User.onErrorCallback()");
		// With no player or a finishing activity, nothing is torn down.
		if(mp == null ||getActivity().isFinishing()){
			return false;
		}
		// The error toast is shown only when there is no download object.
		if (VideoController.getInstance().getE().ifNullDObject()) {
			UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString("dialog_play_error"));
		}
		if (mControlPanel != null) {
			mControlPanel.onDestroy();
			mControlPanel = null;
		}
		onUserDestroy(false);
		PlayTools.finishPlayActivity(getActivity());
		return false;
	}


	@Override
	protected boolean onVideoSizeChangedForSubClass(MediaPlayer mp, int width, int height) {
		return true;
	}

	@Override
	public boolean onUserActionCallPlayerError(MediaPlayer mp, int what, int extra) {
		return this.onError(mp, what, extra);
	}

	@Override
	protected void addRealPlayerTime() {
		// Ignores an unset span or a start time in the future.
		if(mStartPlayTime > 0 && mStartPlayTime < System.currentTimeMillis()){
			DebugLog.log(TAG, "addRealPlayerTime:::"+((System.currentTimeMillis() - mStartPlayTime)));
			VideoController.getInstance().getStat().setRealPlayTime(System.currentTimeMillis() - mStartPlayTime);
			mStartPlayTime = 0; //防止被累加
		}
	}

	// ********************************Handler操作************************************ //
	@Override
	public boolean isUserHandlerEnable() {
		// Handler actions run only while a delegate and a live, non-finishing activity exist.
		return mDelegater != null && getActivity() != null && !getActivity().isFinishing();
	}

	@Override
	public void onHandlerActionPlayVideoWithOffset(Message msg) {
		play(msg.arg1, true);
	}

	@Override
	public void onHandlerActionShowController(Message msg) {
		this.panelOnCreate(5 * 1000);
	}

	@Override
	public void onHandlerActionHideController(Message msg) {
		if (mControlPanel != null)
			this.panelOnPause();
	}

	@Override
	public void onHandlerActionProgressChanged(Message msg) {
		this.progressChanged();
	}

	@Override
	public void onHandlerActionBufferPercent(Message msg) {
		this.changeBufferedPercents(msg.arg1);
	}

	@Override
	public void onHandlerActionUpdateUIPanel(Message msg) {
		if (mControlPanel != null)
			mControlPanel.updatePanel();
	}

	@Override
	public void onHandlerActionForcePause(Message msg) {
		this.setForcePause(true);

	}

	@Override
	public void onHandlerActionForceResume(Message msg) {
		// arg1 10 selects the activity-start variant, which only resets the flags.
		if (msg.arg1 == 10) {
			this.setForcePauseForActivityStart(false);
		} else {
			this.setForcePause(false);
		}

	}

	@Override
	public void onHandlerActionRefreshBattery(Message msg) {
		if (mControlPanel != null)
			mControlPanel.refreshBattery(msg.arg1, msg.arg2);
	}

	// ********************************UI事件************************************** //

	@Override
	public boolean onUserActionSoundEvent(KeyEvent event) {
		if (mControlPanel != null)
			mControlPanel.onSound(event);
		return true;
	}

	@Override
	public void onUserActionUpdateDownloadUI() {
		if (mControlPanel != null)
			mControlPanel.updateDownloadFlag();
	}

	@Override
	public void onUserActionUpdateFavorUI(int favor) {
		if (mControlPanel != null)
			mControlPanel.updateFavorFlag(favor);
	}

	@Override
	public void onUserActionShowChasePrompt() {
		if (mControlPanel != null)
			mControlPanel.showChasePrompt();
	}

	@Override
	public void onUserActionDismissChasePrompt() {
		if (mControlPanel != null)
			mControlPanel.dismissChasePrompt();
	}

	@Override
	public void onUserActionUpdateRefreshSoundBarUI() {
		if (mControlPanel != null)
			mControlPanel.refreshSoundBar();
	}

	@Override
	public void onSwitchSRS() {
	}

	@Override
	public void onPushDLNA() {
	}

	@Override
	public void onRecommendUpdate(Object o, int index) {
		if (mControlPanel != null)
			mControlPanel.updateRecommend(o, index);
	}

	@Override
	public boolean onUserActionCheckTvHasDownload(int id) {
		// These checks look the id up in the delegate's download list.
		return PlayTools.checkTvHasDownload(mDelegater.onDelegateGetDList(), id);
	}

	@Override
	public boolean onUserActionCheckAlbumHasDownload(int albumID) {
		return PlayTools.checkAlbumHasDownload(mDelegater.onDelegateGetDList(), albumID);
	}

	@Override
	public boolean onUserActionIsFinishDownload(int tvid) {
		return PlayTools.isFinishDownload(mDelegater.onDelegateGetDList(), tvid);
	}

	@Override
	public void onUserActionShareBtnClicked() {
	}

	@Override
	public UIActionSync getUIActionSync() {
		return mSyncRequest;
	}

	// ADS
	@Override
	public void onHandlerAdsProgressChanged() {
		changeAdsTime();
	}

	
	public void changeAdsTime() {
		// The ad loop runs only with an ad control present and while the user has not paused.
		if (mAdsPlayerUIControl != null)
			if (!userPaused) {
				if (adsPlayCompletion()) {
					// Ads done: opens a play span, drops the ad UI, stops the ad ticks, starts the
					// progress ticks, builds the panel and seeks to the resume or start point.
					mStartPlayTime = System.currentTimeMillis();
					mAdsPlayerUIControl.removeAllAdsUIs();
					mControlHandler.removeMessages(14);
					mControlHandler.sendEmptyMessage(6);
					initControlPanel();
					DebugLog.log("playtime", VideoController.getInstance().getE().getPlayTime());
					this.seekTo(false);
					mControlPanel.setWaterMarkView(false);
					if (SharedPreferencesFactory.getShowChasePrompt(getActivity(), false) || mDelegater.getClientType() == Constants.CLIENT_TYPE.MUSIC) {
					} else {
						VideoController.getInstance().doEvent(1022);
					}
				} else {
					// Otherwise the loop re-posts itself every 30 ms and feeds the raw player
					// position to the ad UI.
					mControlHandler.sendEmptyMessageDelayed(14, 30);
					mCurrentPlayPosition = VideoController.getInstance().getCurrentPosition();
					mAdsPlayerUIControl.updateCurrentTime(mCurrentPlayPosition);
				}
			}
	}

	protected void initControlPanel() {
		newPlayControlPanel();
		// The seek bar runs from 0 to 1000, so its progress is per mille of the duration.
		mControlPanel.setProgressMax(1000);
		mControlPanel.onResume();
		mControlPanel.setPlaySeekBarCtrlListening(mControlPanelSeekBarChanageListener);
		mControlPanel.setProgressEnable(true);
		mControlPanel.setDuration(this.getDuration());
	}

	protected void newPlayControlPanel() {
		// An existing PlayControlPanel is redrawn rather than replaced.
		if (mControlPanel != null && mControlPanel instanceof PlayControlPanel)
			mControlPanel.onDraw();
		else
			mControlPanel = new PlayControlPanel(getActivity(), this);
	}

	private void seekTo(boolean ifAds) {
		Message msgMessage = Message.obtain();
		msgMessage.what = 2;
		// A saved play time takes priority, and the target becomes that time plus mAdsTime.
		if (VideoController.getInstance().getE().getPlayTime() > 0) {
			msgMessage.arg1 = (int) VideoController.getInstance().getE().getPlayTime() + mAdsTime;
		} else {
			// Otherwise, when the skip setting is not "-1", the episode's s_t becomes the start,
			// and for category 4 or 2 its e_t becomes the end time; for example, s_t "90" with
			// mAdsTime 16000 gives a target of 106000.
			if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullTObject() && !"-1".equals(SharedPreferencesFactory.getSettingSkip(getActivity(), "-1"))) {
				if (StringUtils.toLong(VideoController.getInstance().getE().getT().e_t, 0) > 0
						&& (VideoController.getInstance().getE().getA()._cid == 4 || VideoController.getInstance().getE().getA()._cid == 2)) {
					mEndTimeForT = StringUtils.toLong(VideoController.getInstance().getE().getT().e_t, 0) * 1000;
				}
				s_t = StringUtils.toInt(VideoController.getInstance().getE().getT().s_t, -1) * 1000;
			}
			msgMessage.arg1 = mAdsTime + s_t;
		}
		// During ads, playback starts at 0 so the pre-roll plays.
		if (ifAds) {
			msgMessage.arg1 = 0;
		}
		// Before the first prepare, the target goes to the handler as message 2; after it, the
		// player seeks directly, only when the target is past the ads, and the seek is marked as a
		// buffer source.
		if (!mHasPlay) {
			mControlHandler.sendMessage(msgMessage);
		} else {
			if (msgMessage.arg1 > mAdsTime) {
				isSeekToBuffer = true;
				mCurrentPlayPosition = msgMessage.arg1;
				showRCMessage(true, msgMessage.arg1 - mAdsTime);
				VideoController.getInstance().seekTo(msgMessage.arg1);
			}
		}
	}

	public void initAds() {
		// Ads are set up only for segmented streams with ad play enabled.
		if (AdsClientController.getInstance().isPlayAD() && VideoController.getInstance().isTsAddr()) {
			VideoController.getInstance().getStat().setIsAd();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mAdsUIsLayout.getLayoutParams());
			// Margins are 1/16 of the width and 1/12 of the height; for example, 80 and 60 px on a
			// 1280x720 screen.
			lp.setMargins(ScreenTools.getWidth(getActivity()) / 16, ScreenTools.getHeight(getActivity()) / 12, ScreenTools.getWidth(getActivity()) / 16, ScreenTools.getHeight(getActivity()) / 12);
			mAdsUIsLayout.setLayoutParams(lp);
			mAdsPlayerUIControl = new AdsPlayerUIControl(mAdsUIsLayout, this);
			// One extra second is added to the pre-roll length.
			mAdsTime = mAdsPlayerUIControl.getAdsPreTime() + 1000;
			this.seekTo(true);
		} else {
			mAdsTime = 0;
			this.seekTo(false);
		}
	}

	// ********************************播放器操作，与播放器紧密关联************************************ //
	public int getCurrentPlayPosition() {
		// Player position minus the ads, never below 0: 20000 with mAdsTime 16000 gives 4000.
		return VideoController.getInstance().getCurrentPosition() > mAdsTime ? (VideoController.getInstance().getCurrentPosition() - mAdsTime) : 0;
	}

	@Override
	public int getCurrtentTimeWithoutAds() {
		// The same rule, applied to the stored position.
		return mCurrentPlayPosition - mAdsTime > 0 ? (mCurrentPlayPosition - mAdsTime) : 0;
	}

	public int getDuration() {
		return VideoController.getInstance().getDuration() - mAdsTime;
	}

	@Override
	public boolean adsPlayCompletion() {
		// Without an ad control, ads count as finished.
		return mAdsPlayerUIControl != null ? mAdsPlayerUIControl.adsPlayCompletion() : true;
	}

	// ********************************独有************************************ //
	private SeekBar.OnSeekBarChangeListener mControlPanelSeekBarChanageListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (VideoController.getInstance().getVideoView() == null) {
				return;
			}
			if (getActivity() != null) {
				VideoController.getInstance().doEvent(1058,
						getActivity(),
						"m_Pla",
						getActivity().getString(ResourcesTool.getResourceIdForString("phone_baidu_player_progress_change")));
			}
			if (mIsCanShowing) {
				// Progress is per mille of the full player duration, ads included: 600000 ms at
				// 250 gives 150000; long arithmetic keeps the product from overflowing an int.
				long duration = VideoController.getInstance().getDuration();
				long newposition = duration * seekBar.getProgress() / 1000;
				if (mControlPanel != null) {
					mControlPanel.onResume();
					mControlPanel.hiddenProgressTime();
				}
				if (mIsCanShowing) {
					// The seek target cannot fall before the end of the ads.
					VideoController.getInstance().seekTo((int) newposition > mAdsTime ? (int) newposition : mAdsTime);
					mCurrentPlayPosition = (int) newposition;
				}
				// Landing exactly on the duration completes playback; otherwise the progress ticks
				// restart, and segmented streams mark the coming buffer as seek-caused.
				if (mCurrentPlayPosition == duration) {
					DebugLog.log(TAG, mCurrentPlayPosition + ":::" + mEndTimeForT);
					onCompletion(null);
				} else {
					mControlHandler.sendEmptyMessage(6);
					if (VideoController.getInstance().isTsAddr())
						isSeekToBuffer = true;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Progress ticks stop during a drag; onStopTrackingTouch restarts them.
			if (mControlHandler.hasMessages(6)) {
				mControlHandler.removeMessages(6);
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser && VideoController.getInstance().getVideoView() != null) {
				if (mControlPanel != null) {
					mControlPanel.onResume();
					// Shows the time under the thumb while the user drags.
					mControlPanel.setProgressTime((long) VideoController.getInstance().getDuration() * seekBar.getProgress() / 1000);
				}
				if (VideoController.getInstance().getVideoView() == null) {
				}
			}
		}
	};
	/**
	 * Time of the last counted rebuffer, enforcing a gap of at least 1 s.
	 */
	private long mLastBufferTime;
	/**
	 * Rebuffers counted since the last rate-change suggestion.
	 */
	private int mBufferTimesForRateChange;

	private void doPreLoadNextTV() {
		// start preloading 20 seconds before the end of the episode
		if ((mCurrentPlayPosition + 20 * 1000) >= mEndTimeForT && P2PTools.isOpen()) {
			// Only categories 2 and 4 preload, and only when the next episode exists and has not
			// been downloaded.
			switch (VideoController.getInstance().getE().getA()._cid) {
			case 2:
			case 4:
				if (!VideoController.getInstance().getE().ifNullTNextObject() && !onUserActionCheckTvHasDownload(VideoController.getInstance().getE().getNextT()._id)) {
					isPreLoadNextTV = true;
					VideoController.getInstance().doNextAlbum();
				}
				break;
			}

		}
	}

	@Override
	public Activity getActivity() {
		return mDelegater.getActivity();
	}
	@Override
	public boolean doRetryPlay(int what, int extra) {
		// For online play, hardware TS decoding with extra 2 clears the global hardware-decode
		// settings and returns false, while other online cases return true; downloads return
		// false.
		if (VideoController.getInstance().getE().ifNullDObject()) {
			if (VideoController.getInstance().getPlayType() == QYVedioLib.VIDEO_DECODE_TYPE.TYPE_TSHW) {
				if (extra == 2) {
					QYVedioLib.mInitApp.tsh_type = "";
					QYVedioLib.isSupportHWDecodeUseNative = false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean releaseVideoView(boolean isRemoveCallback) {
		if (VideoController.getInstance().getVideoView() != null) {
			// isRemoveCallback true also hides the buffering layout and detaches the video view;
			// false only closes the play span.
			VideoController.getInstance().stopPlayback(isRemoveCallback);
			if (mVideoLinearLayout != null && isRemoveCallback) {
				disabledBufferedLayout(false);
				mVideoLinearLayout.removeAllViews();
			} else {
				addRealPlayerTime();
			}
		}
		return true;
	}

	@Override
	public void shareToWeiXin(int type,final DialogInterface.OnDismissListener dismissListener) {

		String bitmapurl = "";
		String title = "";
		String desc = "";

		bitmapurl = VideoController.getInstance().getE().getA()._img;

		// Title and description prefer the episode over the album when both exist.
		if (!VideoController.getInstance().getE().ifNullAObject()) {
			title = VideoController.getInstance().getE().getA()._t;
		}
		if (!VideoController.getInstance().getE().ifNullTObject()) {
			title = VideoController.getInstance().getE().getT()._n;
		}
		if (!VideoController.getInstance().getE().ifNullAObject()) {
			desc = VideoController.getInstance().getE().getA().desc;
		}
		if (!VideoController.getInstance().getE().ifNullTObject()) {
			desc = VideoController.getInstance().getE().getT().desc;
		}

		_A album = VideoController.getInstance().getE().getA();
		_T video = VideoController.getInstance().getE().getT();

		List<_R> resources = video != null ? video.res : null;
		_R resource = null;
		if(resources != null && resources.size() != 0) {
			resource = resources.get(0);
		}

		// The share page query carries the album, episode, category, the first resource's id, and
		// the album's _pc and t_pc values.
		StringBuilder url = new StringBuilder(100);

		url.append(URLConstants.getHtml5Host_URI());

		url.append("?");

		url.append("key=").append(QYVedioLib.param_mkey_phone).append("&");

		url.append("msrc=").append("3_31_56").append("&");

		url.append("aid=").append(album._id).append("&");

		if(video != null) {
			url.append("tvid=").append(video._id).append("&");
		}

		url.append("cid=").append(album._cid).append("&");

		if(resource != null) {
			url.append("vid=").append(resource._v).append("&");
		}

		url.append("identifier=").append("weixinv1").append("&");

		url.append("ftype=").append(27).append("&");

		url.append("subtype=").append(1).append("&");

		url.append("vip_pc=").append(album._pc).append("&");

		url.append("vip_tpc=").append(album.t_pc);

		DebugLog.log("weixin", "shareToWeiXin url:" + url.toString());

		// Dialog chain: a different package name gets a warning; next, controller values 1039 and
		// 1038 must each be 1, or a dialog offers the download page. Only when all checks pass is
		// share event 1037 fired, with type % 2 as the target.
		if (QYVedioLib.s_globalContext != null && !QYVedioLib.s_globalContext.getPackageName().equals("com.velreren.video.cartoon")) {
			if (getActivity() != null) {
				UITools.showSingleButtonDialogWithResId(
						getActivity(),
						ResourcesTool.getResourceIdForString("weixin_dialog_title_warning"),
						ResourcesTool.getResourceIdForString("weixin_dialog_msg_weixin_not_main_package_name"),
						ResourcesTool.getResourceIdForString("weixin_dialog_button_know"),
						null,
						dismissListener);
			}
		} else if (1 != StringUtils.toInt(VideoController.getInstance().getString(1039), 0)){
			if (getActivity() != null) {
				UITools.showDoubleButtonDialogWithResId(
						getActivity(),
						ResourcesTool.getResourceIdForString("weixin_dialog_title_warning"),
						ResourcesTool.getResourceIdForString("weixin_dialog_msg_no_weixin_app"),
						ResourcesTool.getResourceIdForString("weixin_dialog_button_download"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse("http://weixin.qq.com");
								intent.setData(content_url);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getActivity().startActivity(intent);
							}
						},
						ResourcesTool.getResourceIdForString("weixin_dialog_button_cancel"), null,
						dismissListener);
			}
		}else if (1 != StringUtils.toInt(VideoController.getInstance().getString(1038), 0)){
			if (getActivity() != null) {
				UITools.showDoubleButtonDialogWithResId(getActivity(),
						ResourcesTool.getResourceIdForString("weixin_dialog_title_warning"),
						ResourcesTool.getResourceIdForString("weixin_dialog_msg_weixin_not_support"),
						ResourcesTool.getResourceIdForString("weixin_dialog_button_download"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse("http://weixin.qq.com");
								intent.setData(content_url);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getActivity().startActivity(intent);
							}
						}, ResourcesTool.getResourceIdForString("weixin_dialog_button_cancel"), null, dismissListener);
			}
		}else {

			// The dismiss listener is called with null before the share event is sent.
			dismissListener.onDismiss(null);

			VideoController.getInstance().doEvent(1037,
					type % 2,
					bitmapurl,
					title,
					desc,
					url.toString());
		}
	}

	@Override
	public void onDelegateShowChargePopupWindow() {
		mDelegater.onDelegateShowChargePopupWindow();
	}

	@Override
	public void changeToMini() {
		// Runs once, and saves the position without ads before the view is released.
		if (VideoController.getInstance().getE() == null || isChangToMini) {
			return;
		}
		isChangToMini = true;
		VideoController.getInstance().getE().setPlayTime(StringUtils.toLong(getCurrtentTimeWithoutAds(), 0));
		this.releaseVideoView(true);
		VideoController.getInstance().doEvent(1026, VideoController.getInstance().getCurRateType());
		PlayTools.finishPlayActivity(getActivity());
	}

	// 重置时间
	@Override
	public void refreshHidenTime() {
		// The same restart of the 5 s hide countdown as resetHiddenControlTime, but it tolerates a
		// null handler.
		if (mControlHandler != null && mControlHandler.hasMessages(5)) {
			mControlHandler.removeMessages(5);
		}
		if (mControlHandler != null) {
			mControlHandler.sendEmptyMessageDelayed(5, 5 * 1000);
		}
	}

	@Override
	public void saveCurrentRateType(_R res) {
		// MP4 switches the episode URL; other types set the play address to res.vid and turn ads
		// off; both persist the rate afterwards.
		if (VideoController.getInstance().getPlayType() == QYVedioLib.VIDEO_DECODE_TYPE.TYPE_MP4) {
			VideoController.getInstance().setCurRateType(res.r_t);
			VideoController.getInstance().getE().getT().url = res.url;
		} else {
			if (AdsClientController.getInstance().isPlayAD()) {
				AdsClientController.getInstance().setNotPlayAD();
			}
			VideoController.getInstance().getE().setPlayAddr(res.vid);
			VideoController.getInstance().setCurRateType(res.r_t);
		}
		SharedPreferencesFactory.setUserCurrentRateType(VideoController.getInstance().getCurRateType());
	}

	@Override
	public void gestureDetectorUpdateSeek(final int what, final int updateDigit, final int isSeekTo) {
		if(mControlPanel != null){
			// 23 hides the progress time; 19 moves back and 20 moves forward by updateDigit
			// seconds, so 60000 with 10 becomes 50000 or 70000, clamped to 0 and to the duration.
			if(what == 23){
				mControlPanel.hiddenProgressTime();
			}else{
				int pos = mCurrentPlayPosition;
				int way = 3;
				switch (what) {
				case 19:
					pos -= updateDigit * 1000;
					pos = pos < 0 ? 0 : pos;
					mControlPanel.setProgressTime((pos - mAdsTime) >= 0 ? (pos - mAdsTime) : 0);
					way = 4;
					break;
				case 20:
					pos += updateDigit * 1000;
					pos = pos >= VideoController.getInstance().getDuration() ? VideoController.getInstance().getDuration() : pos;
					mControlPanel.setProgressTime((pos - mAdsTime) >= 0 ? (pos - mAdsTime) : 0);
					way = 3;
					break;
				}
				// isSeekTo 1 commits the seek: the position is kept at or after mAdsTime, the seek
				// counts as buffer-caused, and landing on the duration completes playback.
				if(isSeekTo == 1){
					isSeekToBuffer = true;
					mCurrentPlayPosition = pos <= mAdsTime?mAdsTime:pos;
					VideoController.getInstance().seekTo(mCurrentPlayPosition);
					mControlPanel.onResume();
					// Event 1052 is sent with 4 for a backward seek and 3 for a forward one.
					VideoController.getInstance().doEvent(1052, way);
					if (mCurrentPlayPosition == VideoController.getInstance().getDuration()) {
						DebugLog.log(TAG, "gest:::" + mCurrentPlayPosition + "::" + mEndTimeForT);
						onCompletion(null);
					}
				}
			}
		}
	}
	@Override
	public void gestureDetectorUpdateVolumn(final int what,final int updateDigit,final int ishow) {
		if(mControlPanel != null){
			if(what == 22){
				mUpDateDigit = 0;
				mControlPanel.gestureUpdateVolumn(mUpDateDigit,false);
			}else{
				switch (what) {
				case 17:
					mUpDateDigit ++;
					// Steps accumulate until 100 divided by the max volume, using integer
					// division: with a max of 15, that is 6 steps per volume unit.
					if(mUpDateDigit == 100/(Utility.getMaxVolume(QYVedioLib.s_globalContext))){
						PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume() + 1);
						mUpDateDigit = 0;
					}
					break;
				case 18:
					mUpDateDigit --;
					if(Math.abs(mUpDateDigit) == 100/(Utility.getMaxVolume(QYVedioLib.s_globalContext))){
						PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume() - 1);
						mUpDateDigit = 0;
					}
					break;
				}
				// ishow 1 passes false to the panel; any other value passes true.
				mControlPanel.gestureUpdateVolumn(mUpDateDigit, ishow == 1? false : true);
				VideoController.getInstance().doEvent(1052, 5);
			}
		}
		
	}

	@Override
	public void gestureDetetorShowOrHiddenPanel() {
		DebugLog.log(TAG, "gestureDetetorShowOrHiddenPanel:::" + isShowing);
		// Toggles the panel according to isShowing, with a 5 s hide delay when showing it.
		if (isShowing) {
			this.panelOnPause();
		} else {
			this.panelOnCreate(5 * 1000);
		}
	}

	@Override
	public void onActionPlayerURLError() {
		UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString("dialog_play_error"));
		PlayTools.finishPlayActivity(getActivity());
	}

}
