/*
 * A process-wide singleton that ties one playback session together. init stores the context and
 * the play-extra object, and creates two handlers wired to the given agents. doEvent and
 * doEventMoney send events to the logic controls set through the setters, passing along the
 * matching handler. Playback calls such as start, pause and seekTo go to the VideoViewBuilder
 * singleton. Album and directional-flow requests go to AlbumRequest with the main handler. The
 * release event sets an exit flag that halts doEvent and handler dispatch until init runs again.
 */
package org.velreren.android.playercontroller;

import android.content.Context;
import android.view.View;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.control.PlayerLogicControl;
import org.velreren.android.coreplayer.control.PlayerLogicControlMoney;
import org.velreren.android.coreplayer.control.VideoViewBuilder;
import org.velreren.android.coreplayer.vvstat.Stat;
import org.velreren.android.playercontroller.qiyiadvertising.AdsClientController;

public class VideoController {

    /**
     * Created lazily on the first getInstance call and never reassigned, so every caller shares
     * one controller and its state.
     */
    private static VideoController _instance;

    private Context                 mContext;

    private PlayExtraObject         eObj;

    private DataExchangeHandler     mDataExchangeHandler;

    private DataExchangeHandlerMoney mDataExchangeHandlerMoney;
    
    private PlayerLogicControl      mPlayerLogicControl;

    private PlayerLogicControlMoney mPlayerLogicControlMoney;
    
    private Stat        			mStatObj;

    // set once the release event has been received
    private boolean                 mExit;

    private boolean                 mSupportTs = false;

    private int                     mCurTSType = 0;

    private int mCurRateType;

    /**
     * Written only by getPlayType, so it reflects the address seen at the last call to that
     * method, which build(ls) makes.
     */
    private boolean isTsAddr = false;

    private boolean flowFlag;

    public static synchronized VideoController getInstance() {
        if (_instance == null) {
            _instance = new VideoController();
        }
        return _instance;
    }

    /**
     * Must run before build, doEvent or any AlbumRequest call, since those use the context, extra
     * object or handler stored here. It also clears the exit flag, which reopens a session ended
     * by the release event.
     */
    public void init(Context context, PlayExtraObject eObj, BaseHandlerAgent handlerAgent, BaseHandlerMoneyAgent handlerAgentMoney,boolean isSpecialVersionTs) {
        this.mContext = context;
        this.eObj = eObj;
        this.mSupportTs = isSpecialVersionTs;
        // Handler's no-argument constructor binds to the calling thread's Looper, so init has to
        // be called on a thread that has one, and agent callbacks then run on that thread.
        mDataExchangeHandler = new DataExchangeHandler();
        mDataExchangeHandler.setHandlerAgent(handlerAgent);
		mDataExchangeHandlerMoney = new DataExchangeHandlerMoney();
        mDataExchangeHandlerMoney.setHandlerAgent(handlerAgentMoney);
        mExit = false;
    }

    public void build(VideoViewBuilder.VideoViewListener ls) {
        // The decode type comes from getPlayType, which also refreshes isTsAddr as a side effect.
        VideoViewBuilder.getInstants().build(getPlayType(), mContext, ls);
    }

    public void build(VideoViewBuilder.VideoViewListener ls, QYVedioLib.VIDEO_DECODE_TYPE mVideoPlayType) {
        VideoViewBuilder.getInstants().build(mVideoPlayType, mContext, ls);
    }

    public void initStat(boolean isLocal){
    	// Both strings fall back to empty when no logic control is set. eObj is read without a
    	// check, so init or setE must have supplied it. isLocal is passed on as 1 or 0.
    	mStatObj = new Stat(mContext, mPlayerLogicControl != null ? mPlayerLogicControl.getString(1019) : "", mPlayerLogicControl != null ? mPlayerLogicControl.getString(1018) : "",
	        eObj.getForStatistics(), isLocal ? 1 : 0);
    }

    public void getAlbum(int albumid, boolean ifIgnory, Object... params) {
        // Initialises the ad client with the device IMEI, a fixed string and the album id as text,
        // before the album request goes out.
        AdsClientController.getInstance().init(Utility.getIMEI(mContext), "qc_100001_100086", albumid + "");
        AdsClientController.getInstance().onRequestMobileServer();
        AlbumRequest.getInstance(mContext).resetRetryTime();
        // Passing mDataExchangeHandler lets the request post its outcome back for dispatch to the
        // agent.
        AlbumRequest.getInstance(mContext).getAlbum(mContext, mDataExchangeHandler, albumid, ifIgnory, params);
    }
    public void changeRateForMp4URL(){
        AlbumRequest.getInstance(mContext).changeRateForMp4URL(mContext, mDataExchangeHandler);
    }
    public void changeRateForVipAuthen(String url){
        AlbumRequest.getInstance(mContext).doVipAuthen(mDataExchangeHandler,url);
    }

    public void doEvent(int eventid, Object... params) {
    	// Ignored once the exit flag is set or when no extra object is present, which is also the
    	// state after onDestroy.
    	if((!mExit) && (eObj != null)){
    		// release event
    		if(eventid == 1020){
              // The flag is raised before the release event is forwarded. The release itself still
              // reaches the logic control, but every later doEvent call, and every message
              // DataExchangeHandler handles afterwards, is dropped.
              mExit = true;
            }
            DebugLog.log("doEvent Handler", eventid);
            if(mPlayerLogicControl != null){
                mPlayerLogicControl.doEvent(eventid, eObj, mDataExchangeHandler, params);
            }
    	}
    }

    public void doEventMoney(int eventid, Object... params) {
        // Unlike doEvent, this path ignores the exit flag. It needs only the extra object and the
        // money logic control to be present, and it does not pass the extra object on.
        if(eObj != null && mPlayerLogicControlMoney != null){
            mPlayerLogicControlMoney.doEvent(eventid,mDataExchangeHandlerMoney, params);
        }
    }

    /**
     * These query helpers return a neutral value (0, an empty string or false) when the matching
     * logic control has not been set, instead of failing.
     */
    public int getInt(int eventid, Object... params) {
        return mPlayerLogicControl != null ? mPlayerLogicControl.getInt(eventid, params) : 0;
    }

    public String getString(int eventid, Object... params) {
        return mPlayerLogicControl != null ? mPlayerLogicControl.getString(eventid, params) : "";
    }

    public boolean getBoolean(int eventid, Object... params) {
        return mPlayerLogicControl != null ? mPlayerLogicControl.getBoolean(eventid, params) : false;
    }

    public String getStringMoney(int eventid, Object... params) {
        return mPlayerLogicControlMoney != null ? mPlayerLogicControlMoney.getString(eventid, params) : "";
    }

    public boolean getBooleanMoney(int eventid, Object... params) {
        return mPlayerLogicControlMoney != null ? mPlayerLogicControlMoney.getBoolean(eventid, params) : false;
    }

    public void onDestroy() {
        // Leaves the exit flag, logic controls, stat and context in place. With eObj null, doEvent
        // and doEventMoney do nothing until init or setE supplies one.
        mDataExchangeHandler = null;
		mDataExchangeHandlerMoney=null;
        mSupportTs = false;
        mCurTSType = 0;
        eObj = null;
    }

    private void release() {
        VideoViewBuilder.getInstants().release();
    }

    public void clearStat() {
    	mStatObj = null;
	}

    public boolean isExit() {
        return mExit;
    }

    public boolean isTsAddr() {
        return isTsAddr;
    }

    public boolean isSupportTs() {
        return mSupportTs;
    }

    public View getVideoView() {
        return VideoViewBuilder.getInstants().getVideoView();
    }

    public void setVideoPath(String path) {
        VideoViewBuilder.getInstants().setVideoPath(path);
    }

    public void stopPlayback(boolean ifDestroy) {
        VideoViewBuilder.getInstants().stopPlayback(ifDestroy);
        // On destroy, ad pingbacks are sent only if an ad is playing, and this happens before the
        // view builder is released.
        if (ifDestroy) {
            if (AdsClientController.getInstance().isPlayAD()) {
                AdsClientController.getInstance().sendAdPingBacks();
            }
            release();
        }
    }

    public int getDuration() {
        return VideoViewBuilder.getInstants().getDuration();
    }

    public void seekTo(int msec) {
        VideoViewBuilder.getInstants().seekTo(msec);
    }

    public void start() {
        VideoViewBuilder.getInstants().start();
    }

    public int getCurrentPosition() {
        return VideoViewBuilder.getInstants().getCurrentPosition();
    }

    public boolean isPlaying() {
        return VideoViewBuilder.getInstants().isPlaying();
    }

    public int getBufferPercentage() {
        return VideoViewBuilder.getInstants().getBufferPercentage();
    }

    public void pause() {
        VideoViewBuilder.getInstants().pause();
    }

    public String getVersion() {
        return VideoViewBuilder.getInstants().getVersion();
    }

    public boolean toggleScreen() {
        return VideoViewBuilder.getInstants().toggleScreen();
    }

    public String getSkipLastURL() {
        return VideoViewBuilder.getInstants().getSkipLastURL();
    }

    public int getViewWidth() {
        return VideoViewBuilder.getInstants().getViewWidth();
    }

    public int getViewHeight() {
        return VideoViewBuilder.getInstants().getViewheight();
    }

    public PlayExtraObject getE() {
        return eObj;
    }

    public void setE(PlayExtraObject e) {
        this.eObj = e;
    }

    public Stat getStat() {
        return mStatObj;
    }

    public int getCurTSType() {
        return mCurTSType;
    }

    public void setCurTSType(int mCurTSType) {
        this.mCurTSType = mCurTSType;
    }

	public void setCurRateType(int type){
		mCurRateType = type;
	}
	
	public int getCurRateType() {
		return mCurRateType;
	}

    public void setPlayerLogicControl(PlayerLogicControl playerLogicControl) {
        mPlayerLogicControl = playerLogicControl;
    }

    public PlayerLogicControl getPlayerLogicControl() {
        return mPlayerLogicControl;
    }
	
    public void setPlayerLogicControlMoney(PlayerLogicControlMoney playerLogicControl) {
        mPlayerLogicControlMoney = playerLogicControl;
    }

	public PlayerLogicControlMoney getPlayerLogicControlMoney() {
		return mPlayerLogicControlMoney;
	}

    public QYVedioLib.VIDEO_DECODE_TYPE getPlayType() {
        QYVedioLib.VIDEO_DECODE_TYPE type = QYVedioLib.VIDEO_DECODE_TYPE.TYPE_MP4;

        // With no extra object or no play address, the MP4 default is returned and isTsAddr keeps
        // its previous value.
        if (eObj != null && eObj.getPlayAddr() != null) {

           // any address that is not an mp4 is treated as ts
           isTsAddr = StringUtils.toStr(eObj.getPlayAddr().toLowerCase(), "").indexOf(".mp4") == -1;

            // Example: an address ending in .M3U8 has no .mp4 after lowercasing, so it is TS and
            // becomes TYPE_TSHW when native hardware decoding is supported, otherwise TYPE_TS. An
            // address like .../clip.MP4?x=1 contains .mp4 and gives TYPE_MP4.
            if (isTsAddr) {
                if (QYVedioLib.isSupportHWDecodeUseNative) {
                    type = QYVedioLib.VIDEO_DECODE_TYPE.TYPE_TSHW;
                } else {
                    type = QYVedioLib.VIDEO_DECODE_TYPE.TYPE_TS;
                }
            } else {
                type = QYVedioLib.VIDEO_DECODE_TYPE.TYPE_MP4;
            }
        }
        return type;
    }

	public boolean getFlowFlag() {
        return flowFlag;
    }

    public void setFlowFlag(boolean flowFlag) {
        this.flowFlag = flowFlag;
    }

    public void checkDirectionalFlowByUsercode() {
        // This check and the two below post their outcome to mDataExchangeHandler, so init has to
        // have run first.
        AlbumRequest.getInstance(mContext).checkDirectionFlowByUsercode(mDataExchangeHandler);
    }

    public void checkDirectionFlowOrder() {
        AlbumRequest.getInstance(mContext).checkDirectionFlowOrder(mDataExchangeHandler);
    }

    public void checkDirectionFlowURL() {
        AlbumRequest.getInstance(mContext).checkDirectionFlowURL(mDataExchangeHandler);
    }

    public void directionFlowChangeToDefault() {
        // Re-parses the play URL through AlbumRequest with its flag set to false, reporting to the
        // same handler.
        AlbumRequest.getInstance(mContext).parsePlayURL(mContext, mDataExchangeHandler, false);
    }

    public void doNextAlbum(){
        AlbumRequest.getInstance(mContext).doNextAlbum();
    }

}
