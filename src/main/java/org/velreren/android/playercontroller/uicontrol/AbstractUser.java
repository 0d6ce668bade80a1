/*
 * Base class for player controllers that sit between the video view's MediaPlayer callbacks and
 * the player UI. Entry points such as onUserCreate, onUserDestroy, onPrepared and onError first
 * report statistics through the VideoController singleton's stat object, then hand off to an
 * abstract ForSubClass hook. This way subclasses add behaviour without skipping the reporting.
 * Errors that doRetryPlay accepts are retried once, by releasing the view and calling play again
 * from mCurrentPlayPosition. Shared state includes the retry counter, mHasPlay, and mIsDestory,
 * which suppresses the VV upload on destroy.
 */
package org.velreren.android.playercontroller.uicontrol;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import hessian._R;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.impl.IfaceExceptionLogTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.control.VideoViewBuilder;
import org.velreren.android.playercontroller.UIActionSync;
import org.velreren.android.playercontroller.VideoController;

public abstract class AbstractUser implements IUiControl,VideoViewBuilder.VideoViewListener {

	protected final String TAG =getClass().getSimpleName();
	public UserHandler mControlHandler;
	/**
	 * Counts retries since the last successful prepare. onPrepared resets it, so each prepared
	 * stream gets one retry.
	 */
	private int mRetryOnError = 0;// 出错后的重试次数
	protected boolean mIsDestory;
	/**
	 * Nothing in this class sets it to true. While it is false, destroy reports a failure with
	 * duration -1000, and each prepare records a load finish.
	 */
	protected boolean mHasPlay=false;// 是否发生过起播
	
	/**
	 * Position used for the retry in onError and for the duration reported on pause. It starts at
	 * -1000, the same value destroy reports when nothing has played.
	 */
	public int mCurrentPlayPosition =-1000;
	
	
	public abstract void onClickPause(boolean stat);
	public abstract void setForcePause(boolean isForce);
	public abstract boolean onClickScreen();	
	
	public abstract void	onActionPlayerURLError();

	
	public abstract UIActionSync getUIActionSync();
	public abstract void	progressChanged(Object... params);
	public abstract void resetHiddenControlTime(int time);	
	public abstract boolean 	onTouch(MotionEvent event);
	/**
	 * 进度更新
	 */
	public abstract void onProgressDrawing(int updateType);
	
	public abstract boolean		onUserActionSoundEvent(KeyEvent event);
	
	public abstract boolean 	onUserActionCallPlayerError(MediaPlayer mp, int what, final int extra);
	
	public abstract boolean isPause();

	/**
	 * Stat reporting runs before the subclass hook, and the hook's return value is ignored; this
	 * method always returns false.
	 */
	public final boolean onUserCreate(Object... params){
		userStatCalledOnUserCreate();

		onUserCreateForSubClass(params);
		return false;
	}
	protected abstract boolean onUserCreateForSubClass(Object... params);
	
	public boolean onUserCreateForLocalPlayer(Object... params){
		return false;
	};
	
	public final boolean onUserDestroy(Object... params){
		userStatCalledOnUserDestory(params);
		onUserDestroyForSubClass(params);
		return false;
	}
	protected abstract boolean onUserDestroyForSubClass(Object... params);
	
	
	
	
	/**
	 * 【创建】时的统计上报
	 */
	private void userStatCalledOnUserCreate(){
		// Needs the E object, its T object and the stat object. It records a failure and a zero
		// duration up front, together with the tv id and rate type, before any later success is
		// reported.
		if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullTObject() && VideoController.getInstance().getStat() != null) {
			VideoController.getInstance().getStat().statIsPlayFailure();
			VideoController.getInstance().getStat().statPlayDurationOnFinishPlay(0L);
			VideoController.getInstance().getStat().statTvIdOnPrepareData(VideoController.getInstance().getE().getT()._id);
			VideoController.getInstance().getStat().statResTypeOnPrepareData(VideoController.getInstance().getCurRateType());
		}
		
	}
	protected void userStatCalledOnUserPause(){
		if (VideoController.getInstance().getStat() != null) {
			VideoController.getInstance().getStat().statPlayDurationOnFinishPlay(mCurrentPlayPosition);
		}
		
	}
	private void userStatCalledOnUserResume(){
		
	}
	private void userStatCalledOnUserDestory(Object... params){
		boolean isPlaySuccess=true;
		// params[0], when a Boolean, says whether play succeeded (default true); params[1], when a
		// Boolean, forces the cached VV write (default false). Other types leave the defaults,
		// e.g. onUserDestroy(true) gives success without forcing.
		if (!StringUtils.isEmptyArray(params)) {// 默认参数，有数据就用，没有走默认流程
			Object oIsPlaySucc = params[0];
			if(oIsPlaySucc instanceof Boolean)
				isPlaySuccess=(Boolean) oIsPlaySucc;
		}
		
		boolean isForceVVWriteToFile=false;
		if (!StringUtils.isEmptyArray(params,2)) {// 默认参数，有数据就用，没有走默认流程
			Object ojForceVVWriteToFile = params[1];
			if(ojForceVVWriteToFile instanceof Boolean)
				isForceVVWriteToFile=(Boolean) ojForceVVWriteToFile;
		}
		
		if (VideoController.getInstance().getStat() != null) {
			addRealPlayerTime();
			
			if(isPlaySuccess){
				VideoController.getInstance().getStat().statIsPlaySuccess();
			}else{
				VideoController.getInstance().getStat().statIsPlayFailure();
			}
			// If playback never started, a failure is recorded after the success or failure step
			// above, and the duration is -1000. Otherwise the duration is
			// getCurrtentTimeWithoutAds().
			if(!mHasPlay){
				VideoController.getInstance().getStat().statIsPlayFailure();
				VideoController.getInstance().getStat().statLoadTimeOnFinishLoad();
				VideoController.getInstance().getStat().statPlayDurationOnFinishPlay(-1000L);
			}else{
				VideoController.getInstance().getStat().statPlayDurationOnFinishPlay(getCurrtentTimeWithoutAds());
			}
		}
		
		// VV is uploaded only while mIsDestory is false.
		if(!mIsDestory){
			if (VideoController.getInstance().getStat() != null) {
				if(isForceVVWriteToFile){
					VideoController.getInstance().getStat().uploadLocalCacheVV(true);
				}else{
					VideoController.getInstance().getStat().uploadLocalCacheVV();
				}
			}
		}
		
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		DebugLog.log(TAG, "AbstractUser.onPreparedCallback()");
		userStatCalledOnPrepared();
		// A successful prepare restores the single retry allowed by onError.
		mRetryOnError = 0;
		onPreparedForSubClass(mp);
	}
	
	protected abstract void onPreparedForSubClass(MediaPlayer mp); 
	private void userStatCalledOnPrepared(){
		if (VideoController.getInstance().getStat() != null) {
			VideoController.getInstance().getStat().statIsStartPlaySuccess();
			// A load finish is recorded on prepare only while nothing has started. Once mHasPlay
			// is true, only the start success is recorded.
			if(!mHasPlay)
				VideoController.getInstance().getStat().statLoadTimeOnFinishLoad();
		}
	}
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		onSeekCompleteForSubClass(mp);
	}
	protected abstract void onSeekCompleteForSubClass(MediaPlayer mp);
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		onBufferingUpdateForSubClass(mp, percent);
	}
	
	protected abstract void onBufferingUpdateForSubClass(MediaPlayer mp, int percent);
	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		DebugLog.log(TAG, "AbstractUser.onError()"+what+":::"+extra);
		// A retry needs a non-null player, an enabled handler and doRetryPlay agreeing; retried or
		// reported errors return false without calling onErrorForSubClass. On the first error the
		// counter goes from 0 to 1, the view is released without removal, and play restarts at
		// mCurrentPlayPosition without preparing data. A second error before any onPrepared is
		// reported instead.
		if (mp != null && isUserHandlerEnable()) {
			
			if(doRetryPlay(what, extra)){

				if (mRetryOnError < 1) {
					mRetryOnError++;
					releaseVideoView(false);
					play(mCurrentPlayPosition, false);
					
				} else {// 重试次数用完，上报错误
					userStatCalledOnError(what,extra);
				}
				return false;
			}
			
		}
		return onErrorForSubClass(mp, what, extra);
	}
	
	private void userStatCalledOnError(int what,int extra){
		if (VideoController.getInstance().getE() != null
				&& !VideoController.getInstance().getE().ifNullPlayAddr()) {

			IfaceExceptionLogTask task = new IfaceExceptionLogTask();
			// The log message joins the play address, what and extra, e.g. what 1 and extra 2 give
			// the address followed by ##1,2. The tv and album ids fall back to 0 when their
			// objects are missing, and the callback ignores the result.
			task.todo(QYVedioLib.s_globalContext, TAG,
					new IDataTask.AbsOnAnyTimeCallBack() {
						@Override
						public void onPostExecuteCallBack(
								final Object... params) {
							// 没有反馈也得继续
						}
					},
					VideoController.getInstance().getE().getPlayAddr() + "##"
							+ what + "," + extra, (VideoController.getInstance()
							.getE() != null && !VideoController.getInstance()
							.getE().ifNullTObject()) ? VideoController
							.getInstance().getE().getT()._id : 0,
					(VideoController.getInstance().getE() != null && !VideoController
							.getInstance().getE().ifNullAObject()) ? VideoController
							.getInstance().getE().getA()._id : 0,
							Utility.getAddr(VideoController.getInstance().getE().getPlayAddr()));
							 
		}
		// Runs whether or not the log task was sent, so the UI reacts every time the retries are
		// used up.
		onActionPlayerURLError();
	}
	
	
	
	/**
	 * 是否需要重试播放
	 * @param what
	 * @param extra
	 * @return
	 */
	public abstract boolean doRetryPlay(int what, int extra);
	/**
	 * 是否当前界面实例可用
	 * @return
	 */
	public abstract boolean isUserHandlerEnable();
	protected abstract boolean onErrorForSubClass(MediaPlayer mp, int what, int extra);
	@Override
	public void onCompletion(MediaPlayer mp) {
		onCompletionForSubClass(mp);
	}
	protected abstract void onCompletionForSubClass(MediaPlayer mp);
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		onVideoSizeChangedForSubClass(mp, width, height);
	}
	protected abstract boolean onVideoSizeChangedForSubClass(MediaPlayer mp, int width, int height);
	
	public abstract void 		onUserActionUpdateRefreshSoundBarUI();
	public abstract void 		onUserActionShowChasePrompt();
	public abstract void 		onUserActionDismissChasePrompt();
	public abstract void 		onUserActionUpdateFavorUI(int percent);
	public abstract void 		onUserActionUpdateDownloadUI();
	public abstract void 		onUserActionShareBtnClicked();
	
	
	/**
	 * 当前播放时间（不含广告）
	 * @return 当前播放的时间
	 */
	public int getCurrtentTimeWithoutAds(){
		// The default of -1 is what destroy reports as the play duration after a start, unless a
		// subclass overrides this method.
		return -1;
	}
	/**
	 * The default does nothing and returns false; onError calls it before replaying.
	 */
	public boolean releaseVideoView(final boolean isRemoveSc){
		return false;
	}
	
	
	
	public boolean	onUserActionCheckTvHasDownload(int tvid){
		return false;
	}
	public boolean	onUserActionCheckAlbumHasDownload(int albumid){
		return false;
	}
	public boolean	onUserActionIsFinishDownload(int tvid){
		return false;
	}
	
	public void changeRateRestart(){};
	public void onDelegateShowChargePopupWindow(){}; 
	public void onRecommendUpdate(Object aObject, int currentRateType){};
	public void changeToMini(){}; 
	public void refreshHidenTime(){}; 
	public void saveCurrentRateType(_R curRate){}; 
	
	/**
	 * 广告播放完成
	 * @return
	 */
	public boolean adsPlayCompletion(){
		// The default of true reports the ad as finished.
		return true;
	};
	
	public void onPushDLNA(){
		
	}
	
	public void onSwitchSRS(){
		
	}
	
	public abstract void panelOnPause();
	
	public abstract void onHandlerActionProgressChanged(Message msg);
	
	public abstract void onHandlerActionRefreshBattery(Message msg);
	
	public abstract void onHandlerActionBufferPercent(Message msg);
	
	public abstract void onHandlerActionShowController(Message msg);
	
	public abstract void onHandlerActionHideController(Message msg);
	
	public abstract void onHandlerActionUpdateUIPanel(Message msg);
	
	public abstract void onHandlerActionForcePause(Message msg);
	
	public abstract void onHandlerActionForceResume(Message msg);

	public abstract void onHandlerAdsProgressChanged();
	
	
	public abstract void onHandlerActionPlayVideoWithOffset(Message msg);
	
	
	
	
	/**
	 * onError calls this with the saved position and false for isPrepareData when it retries.
	 */
	public abstract void			play(int currentPosition, boolean isPrepareData);
	
	public void gestureDetectorUpdateVolumn(int actionType,int value,int duration){
		
	};
	
	public void gestureDetectorUpdateSeek(int actionType,int seekPosition,int duration){
		
	};
	
	public void gestureDetetorShowOrHiddenPanel(){
		
	};
	
	protected void addRealPlayerTime(){
		
	};
	
	public void  onScreenGraffitiAction(){};
	
	public abstract Activity getActivity();
	
	
	
	public abstract void onUserPause(Object... params);
	public abstract void onUserResume(Object... params);
	
	
	public abstract void shareToWeiXin(int requestOrientation,DialogInterface.OnDismissListener listener);
	

}
