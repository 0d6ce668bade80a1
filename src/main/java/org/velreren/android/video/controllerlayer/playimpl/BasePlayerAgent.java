/*
 * Base for a playback agent that the player layer calls into for side actions, most of which take
 * a PlayExtraObject, a target Handler and loosely typed Object[] arguments. Subclasses must
 * implement the abstract hooks; the other hooks do nothing or return null, false or 0 until
 * overridden. The one piece of shared state is a one-shot init handshake. onPreparedInitData
 * records a message's what, arg1 and arg2, and canSendInitData supplies the Handler. Whichever of
 * the two arrives second triggers sendInitData, which posts the message carrying eObj and clears
 * the stored fields.
 */
package org.velreren.android.video.controllerlayer.playimpl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import hessian._T;

import org.velreren.android.corejar.model.PlayExtraObject;

public abstract class BasePlayerAgent {
	protected static final String TAG = Class.class.getSimpleName();
	protected static final long TIMER_RATE = 1000;
	/**
	 * Set by onPreparedInitData; cleared after the init message is sent and by either kind of
	 * reset.
	 */
	private boolean mPrepared;
	/**
	 * Receiver of the pending init message; resetWithOutResetHandler keeps it, but reset clears
	 * it.
	 */
	private Handler mHandler;

	/**
	 * Current extra object, and the obj of the init message; the no-argument resets replace it
	 * with a new instance rather than leaving it null.
	 */
	protected PlayExtraObject eObj;
	public PlayExtraObject getE(){
		return eObj;
	}
	
	public void reset() {
		reset(new PlayExtraObject());
	}
	
	/**
	 * Drops any half-finished handshake, so both onPreparedInitData and canSendInitData must be
	 * called again before the init message goes out.
	 */
	public void reset(PlayExtraObject e) {
		eObj = e;
		mPrepared = false;
		mHandler = null;
	}
	
	public void resetWithOutResetHandler() {
		resetWithOutResetHandler(new PlayExtraObject());
	}
	
	/**
	 * Clears only the prepared flag and keeps any handler given earlier, so a later
	 * onPreparedInitData alone is enough to send the init message to it.
	 */
	public void resetWithOutResetHandler(PlayExtraObject e ) {
		eObj = e;
		mPrepared = false;
	}
	
	// Sends the pending init message once both the data is prepared and a handler is available
	private synchronized void sendInitData() {
		// Both halves are required. If canSendInitData(h) comes first, mHandler is set but nothing
		// is sent; when onPreparedInitData(5, 0, 0) then sets mPrepared, one message with what 5
		// goes to h.
		if (mPrepared && mHandler != null) { 
			sendMessage(mHandler, mWhat, mArg1, mArg2, eObj);
			// Clearing every field makes the send one-shot: a second canSendInitData with a new
			// handler sends nothing until data is prepared again.
			mPrepared = false;
			mHandler = null;
			mWhat = 0;
			mArg1 = 0;
			mArg2 = 0;
		}
	}

	public synchronized void canSendInitData(Handler handler) {
		mHandler = handler;
		sendInitData();
	}
	
	/**
	 * Arguments of the pending init message, zeroed once it has been sent.
	 */
	protected int mWhat, mArg1, mArg2;
	/**
	 * Not synchronized itself, but the final check-and-send runs under the instance lock in
	 * sendInitData.
	 */
	public void onPreparedInitData(int what, int arg1, int arg2) {
		mPrepared = true;
		mWhat = what;
		mArg1 = arg1;
		mArg2 = arg2;
		sendInitData();
	}
	
	/**
	 * Builds a fresh Message with all four fields set, so the receiver can read what, both args
	 * and obj; targetHandler must not be null.
	 */
	protected void sendMessage(Handler targetHandler, int what, int arg1, int arg2, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		targetHandler.sendMessage(msg);
	}

	public abstract void onDownload(PlayExtraObject e, Handler targetHandler,
			_T videoMessage, Activity appActivity, int enterVersion);

	public String getWeixinInstalledFlag() {
		return null;
	};

	public String getWeixinSupportShareToFriendsFlag() {
		return null;
	};

	public String getQishengSwitch() {
		return null;
	};

	public String getPlayFromBaiduSearch() {
		return null;
	};

	public String getPlayFromSpecialTopic() {
		return null;
	};

	public void onRecommendChoose(PlayExtraObject e, Handler targetHandler) {

	};

	public void onDetailClick(PlayExtraObject e, Handler targetHandler,
			Object[] obj) {

	};

	public void onShare(PlayExtraObject e, Handler targetHandler, Object[] obj) {

	}

	public abstract void onFavorAdd(PlayExtraObject e, Handler targetHandler,
			Object[] obj);

	public void onMusicAction(PlayExtraObject e, Handler targetHandler,
			Object[] obj) {
	};

	public void onActionCollect(PlayExtraObject e, Handler targetHandler,
			Object[] obj) {
	};

	public void onActionTrash(PlayExtraObject e, Handler targetHandler,
			Object[] obj) {
	};

	public void onActionNext(PlayExtraObject e, Handler targetHandler,
			Object[] obj) {
	};

	public void onShowIndexPage(PlayExtraObject e, Handler targetHandler,
			Object[] obj) {
	};

	public void onInitDownloadMap(Handler targetHandler, Object[] obj) {
	};

	public abstract void onGetLoaclImage(PlayExtraObject e,
			Handler targetHandler, Object[] obj);

	public abstract void onSaveRC(PlayExtraObject e, Handler targetHandler,
			Object[] obj);

	public abstract int getDownloadProgress();

	public abstract void onCompletion(PlayExtraObject e, Handler targetHandler,
			Object[] o);

	public void onAddPingBackTask(Object... obj) {
	};

	public abstract void onExitPlay(PlayExtraObject e, Handler targetHandler,
			Object[] obj);

	public void onSwitchToBasePlayer(int flag, PlayExtraObject e,
			Handler targetHandler, Object[] obj) {
	};

	public void onSwitchToFloatingPlayer(int flag, PlayExtraObject e,
			Handler targetHandler, Object[] obj) {
	};

	public void onFloatingCanShow(int flag, Object[] obj) {
	};

	public void onBaiduVideoMoreDownload(int flag, Object[] obj) {

	};

	public void onStartQishengBumpActivity(PlayExtraObject e,
			Handler targetHandler, Object[] obj) {
	};

	public void onBaiduSDKGpsDatad(int flag, Handler targetHandler) {

	};

	public void onWeixinShare(Object[] obj) {
	};

	public void onLoginBySNSAuth(Handler targetHandler, Object[] obj) {
	};

	public boolean onIsVip() {
		return false;
	};

	public void getRecommendViewObj(PlayExtraObject e, Handler targetHandler) {

	};

	/**
	 * Unlike most default hooks, this one acts: it posts message 1043 with e as obj to
	 * targetHandler, which must be non-null.
	 */
	public void onChangeRate(PlayExtraObject e, Handler targetHandler) {
		targetHandler.obtainMessage(1043,
				0, 0, e).sendToTarget();
	}

	/********* playback **********/

	public String getPlayBackClassName() {
		return null;
	};
	/********* playback **********/
	
	public abstract String getPlayType();
	public abstract String getTsType();
	public abstract void onInitServiceFactroy(Object[] obj);
	public Boolean getReplayStatus() {
		return false;
	}
	public abstract void onShowChaseDialog(PlayExtraObject e,
			Handler targetHandler, Object[] obj);
	
	public String getClientType(){
		return null;
	}
	public void onReplay(PlayExtraObject e,
			Handler targetHandler, Object[] obj){
	}
	public void onPushDLNA(PlayExtraObject e,
			Handler targetHandler, Object[] obj){}
	public void onSwitchSRS(PlayExtraObject e,
			Handler targetHandler, Object[] obj){}
	public int getBackType(){
		return 0;
	};
	public abstract void onRegister(PlayExtraObject e,
			Handler targetHandler, Object[] obj);
	public abstract void onLogin(PlayExtraObject e,
			Handler targetHandler, Object[] obj);
	public String getBackDataStr(){
		return null;
	}
	
	public void onSetPlayStatistics(int flag, Object[] obj){};
	public abstract void onPrepareData();
	public abstract String getUserId();
	public abstract String getMKEY();
	public abstract void onEpisodeChoose(PlayExtraObject e,
			Handler targetHandler);

	public abstract void onFavorData(PlayExtraObject e, Handler targetHandler, Object[] obj);
	
	/*======推荐列表======*/
	public void getRecommentList(PlayExtraObject e,Handler handler){
	}
	public void getRecommentData(PlayExtraObject e,Handler handler,Object[] obj){
	}
	public void destoryRecommentUtils(){
	}
	public void palyByBrowser(){
		
	}
	
	/*======是否是SVOD======*/
	public boolean getIsSVOD(){
		return false;
	}
	
	public void sendBaiduStatis(Object[] obj) {
		
	}
}
