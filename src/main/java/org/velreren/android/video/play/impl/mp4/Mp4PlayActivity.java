/*
 * Runs landscape video playback for the PlayExtraObject held by the shared VideoController
 * instance (read through getE), choosing between an online player user (Mp4User) and a player user
 * for a downloaded file (OffUser). On creation it turns the launching intent, or a URI with query
 * parameters, into that object, reconciles the stored rate type with the controller's rate list,
 * and initialises the controller. It then either starts the downloaded file at once or asks the
 * controller for album data. Receivers for connectivity, screen-off and user-present are kept in
 * receiverMap, unregistered in onStop and re-registered in onResume, and they pause or resume the
 * current user. As the IDelegatePlayerSDK, it lets the controller call back into it to show
 * charge, rate and 2G/3G dialogs, start playback and react to directional-flow results.
 */
package org.velreren.android.video.play.impl.mp4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.welvinor.mapptracker.IRMonitor;

import hessian._A;
import hessian._T;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.model.ProductResult;
import org.velreren.android.corejar.model.Register;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.ImageDataAsyncTask;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.utils.P2PTools;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.BaseHandlerAgent;
import org.velreren.android.playercontroller.BaseHandlerMoneyAgent;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.qiyiadvertising.AdsClientController;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.playercontroller.uicontrol.AbstractPlayActivity;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.play.impl.HandlerAgent;
import org.velreren.android.video.play.impl.HandlerMoneyAgent;
import org.velreren.android.video.play.impl.off.OffUser;
import org.velreren.android.video.play.receiver.PlayNetWorkReciever;
import org.velreren.android.video.play.tools.GestureDetectorParams;
import org.velreren.android.video.play.tools.ScreenRegionalism;
import org.velreren.android.video.play.ui.ChargePopupWindow;
import org.velreren.android.video.play.ui.VideoInfoView;

/**
 * At most one AbstractUser (the inherited mUser) is held at a time. playMp4, playOffMp4 and
 * resetUser replace it or tear it down, and most handlers test it for null because playMp4 sets it
 * to null while the screen is off or locked.
 */
public class Mp4PlayActivity extends AbstractPlayActivity implements IDelegatePlayerSDK {
    /**
     * Created on first use by getChargePopupWindow and bound to whatever mUser was at that moment.
     * A later change of user does not rebind it.
     */
    private ChargePopupWindow mChargePopupWindow;
    /**
     * Built in registerBroad with no user. playMp4 hands it each new Mp4User, and alertDialog3g
     * and directionFlowChange read its prompt flag and its last recorded network status.
     */
    protected PlayNetWorkReciever mNetWorkReciever;
    protected View mPlayRootLayout;
    /**
     * Set true on SCREEN_OFF and false on USER_PRESENT. While it is true, playMp4 builds no user
     * and onResumeMethod does not resume playback.
     */
    protected boolean mScreenLocked = false;
    /**
     * Set true by onResumeMethod when the screen is not locked, and false by onStopMethod.
     */
    protected boolean mRuningOnScreen = true;
    /**
     * Holds the most recent authentication-fail, no-order or 2G/3G dialog. onPauseMethod hides it,
     * onResume shows it again while there is no user, and the buttons that restart playback set it
     * back to null.
     */
    private AlertDialog mAlertDialog;
    /**
     * The three progress views are looked up together in setLoadingInfo and stay null until it
     * first runs, so onDelegateRateChanage depends on setLoadingInfo having run before it.
     */
    private RelativeLayout mProgressView;
    private LinearLayout mProgress_indicator_right;
    private RelativeLayout mProgress_indicator_left;
    /**
     * Built lazily in setLoadingInfo. resetUser and onDestroyMethod null it so that the next
     * setLoadingInfo builds and attaches a fresh one.
     */
    private VideoInfoView mVideoInfoView;
    /**
     * setPreviewImage loads the album's v2_img when this equals MUSIC and _img otherwise;
     * getClientType returns it.
     */
    protected Constants.CLIENT_TYPE mClientType;
    /**
     * Filled only through onDelegateSetDList, returned by onDelegateGetDList, and dropped in
     * onDestroyMethod.
     */
    protected HashMap<String, DownloadObject> mDownloadMap;

    /**
     * Registered for USER_PRESENT. The action test guards the unlock path, while the debug log
     * runs for every delivery.
     */
    protected BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                unlockReceiverMethod();
            }
            DebugLog.log("locked unlockReceiver", mScreenLocked);
        }
    };
    /**
     * Registered for SCREEN_OFF. Together with unlockReceiver it keeps mScreenLocked in step with
     * the device lock state.
     */
    protected BroadcastReceiver lockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                lockReceiverMethod();
            }
            DebugLog.log("locked lockReceiver", mScreenLocked);
        }
    };

    /**
     * The flag is cleared before anything else so that playMp4 sees an unlocked screen. An
     * existing user is just resumed. With no user, one is rebuilt: the ternary yields true only
     * when getE is non-null and holds a download object (isInit is always false). Example: E with
     * a download object gives playVideo(true), which calls playOffMp4; otherwise playMp4 runs.
     */
    protected void unlockReceiverMethod() {
        boolean isInit = false;
        mScreenLocked = false;
        if (mUser != null) {
            DebugLog.log("locked lockReceiver1", mScreenLocked);
            mUser.onUserResume();
        } else {
            DebugLog.log("locked lockReceiver2", mScreenLocked);
            playVideo(VideoController.getInstance().getE() != null
                    && !VideoController.getInstance().getE().ifNullDObject() ? true : isInit);
        }
    }

    /**
     * The flag is set before pausing so that any playMp4 call made during or after the pause
     * creates no user.
     */
    protected void lockReceiverMethod() {
        mScreenLocked = true;
        if (mUser != null) {
            mUser.onUserPause();
        }
    }

    /**
     * After the base class restores state, the current E is broadcast again with start key type 2.
     * rePrepareDataBroadcast calls toString on getE, so E must be non-null at this point.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DebugLog.log("dragon", "onRestoreInstanceState");
        rePrepareDataBroadcast();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.log("dragon", "onSaveInstanceState");
    }

    /**
     * P2P is initialised with the application context before onCreateMethod, which can start
     * playback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.log("Mp4PlayActivity", "onCreate");
        super.onCreate(savedInstanceState);
        P2PTools.initP2P(getApplicationContext());
        onCreateMethod();
    }

    /**
     * Without a player logic control, it broadcasts to the welcome screen and finishes. Otherwise
     * the intent fills E, and the activity finishes if E is still null. The order below matters:
     * the layout must exist before initPlayData, because setLoadingInfo looks its views up there,
     * and registerBroad must run first, because playMp4 calls setUser on mNetWorkReciever.
     */
    public void onCreateMethod() {
        if (VideoController.getInstance().getPlayerLogicControl() == null) {
            sendStartWelcomeActivityBroadCast();
        } else {
            VideoController.getInstance().doEvent(1029, false);
            initIntentOnActivityCreate(getIntent());
            if (VideoController.getInstance().getE() == null) {
                PlayTools.finishPlayActivity(getThis());
            } else {
                setContentView();
                acquireWakeLock();
                registerBroad();
                initPlayData();
                // ScreenRegionalism is constructed only while either dimension stored in
                // GestureDetectorParams is still zero.
                if (GestureDetectorParams.mScreenHeight == 0 || GestureDetectorParams.mSreenWidth == 0) {
                    new ScreenRegionalism(this);
                }
                VideoController.getInstance().doEvent(1028);
                VideoController.getInstance().doEvent(1023);
            }
        }
    }

    /**
     * The pad layout is used for BASE_LINE_PAD and the phone layout for every other client type.
     * Both must provide playRootLayout and the progress indicator ids that setLoadingInfo looks
     * up.
     */
    protected void setContentView() {
        switch (QYVedioLib.getInstance().getClientType()) {
            case BASE_LINE_PAD:
                setContentView(ResourcesTool.getResourceIdForLayout("pad_main_play_mp4"));
                break;
            default:
                setContentView(ResourcesTool.getResourceIdForLayout("main_play_mp4"));
        }

        mPlayRootLayout = findViewById(ResourcesTool.getResourceIdForID("playRootLayout"));
    }

    /**
     * Each receiver goes through registerBroadCast so that it is recorded in receiverMap, which
     * onStop and onResume walk to unregister and register again.
     */
    protected void registerBroad() {
        mNetWorkReciever = new PlayNetWorkReciever(this, null);
        registerBroadCast(mNetWorkReciever, ConnectivityManager.CONNECTIVITY_ACTION);
        registerBroadCast(unlockReceiver, Intent.ACTION_USER_PRESENT);
        registerBroadCast(lockReceiver, Intent.ACTION_SCREEN_OFF);
    }

    /**
     * When not from the mini player it only fires controller event 1006. From the mini player,
     * init receives true only when E exists and holds a download object; that value becomes init's
     * ifIgnory flag, and isShowMenu is always true here.
     */
    protected void initPlayData() {
        boolean isShowMenu = true;
        if (!isFromMini) {
            VideoController.getInstance().doEvent(1006);
        } else {
            init(VideoController.getInstance().getE() == null || VideoController.getInstance().getE().ifNullDObject()
                    ? false : isShowMenu);
        }
    }

    /**
     * An empty controller string 1017 means there is no rate list. In that case a stored rate
     * other than 1, 32 or 2 is reset to 1 (stored 4 becomes 1), and the controller is initialised
     * with false. Otherwise the list case below applies and the last argument is true.
     */
    protected void initIntentOnActivityCreate(Intent intent) {
        PlayExtraObject eObj = initIntent(intent);
        String ts_type = VideoController.getInstance().getString(1017);
        if (StringUtils.isEmpty(ts_type)) {
            if (SharedPreferencesFactory.getUserCurrentRateType() != 1
                    && SharedPreferencesFactory.getUserCurrentRateType() != 32
                    && SharedPreferencesFactory.getUserCurrentRateType() != 2) {
                SharedPreferencesFactory.setUserCurrentRateType(1);
            }
            VideoController.getInstance().init(getThis(), eObj, getHandlerAgent(), getHandlerMoneyAgent(), false);
        } else {
            // A stored rate missing from the comma list is replaced by 4 if "4" appears, else by
            // 128 if "128" appears. For example, with "1,4" and stored 2, "2" is not an entry of
            // the list, so it becomes 4.
            String rates = "," + ts_type + ",";
            if (rates.indexOf("," + SharedPreferencesFactory.getUserCurrentRateType() + ",") == -1) {
                // If neither 4 nor 128 appears in the list, the unmatched stored rate is left
                // unchanged.
                if (rates.indexOf(",4,") > -1) {
                    SharedPreferencesFactory.setUserCurrentRateType(4);
                } else if (rates.indexOf(",128,") > -1) {
                    SharedPreferencesFactory.setUserCurrentRateType(128);
                }
            }
            VideoController.getInstance().init(getThis(), eObj, getHandlerAgent(), getHandlerMoneyAgent(),
                    true);
        }
    }

    /**
     * A new agent is created on each call, so every controller init gets its own instance.
     */
    protected BaseHandlerAgent getHandlerAgent() {
        return new HandlerAgent(this);
    }

    protected BaseHandlerMoneyAgent getHandlerMoneyAgent() {
        return new HandlerMoneyAgent(this);
    }

    /**
     * Both entry flags are reset, then isPlayFromBaiduSearch is set when controller string 1041 is
     * "1". A URI that getIntentDataFromWeiXin accepts takes precedence and skips the extras, so
     * EXTRA_NAME_CODE_RATE is not read and isFromMini is left as it was. A rate extra sets the
     * controller rate (0 if absent) and marks isFromMini, which only removeVideoInfo clears again.
     */
    protected PlayExtraObject initIntent(Intent intent) {
        if (intent == null) {
            finish();
        }
        resetIsInBaiDuAladin();
        resetIsInWeiXinShare();
        String result = VideoController.getInstance().getString(1041);
        if ("1".equals(result)) {
            isPlayFromBaiduSearch = true;
        }
        PlayExtraObject eObj = getIntentDataFromWeiXin(intent);
        if (eObj != null) {
            isPlayFromWeiXinShare = true;
        } else {
            eObj = (PlayExtraObject) intent.getSerializableExtra("EXTRA_NAME_FORSTATISTICS");
            if (eObj == null) {
                finish();
            }
            if (intent.hasExtra("EXTRA_NAME_CODE_RATE")) {
                VideoController.getInstance().setCurRateType(intent.getIntExtra("EXTRA_NAME_CODE_RATE", 0));
                isFromMini = true;
            }
        }
        return eObj;
    }

    /**
     * Returns null when there is no data URI or its identifier is not "weixinv1". Otherwise it
     * builds the album (_A) and episode (_T) objects from query parameters, with 0 as the fallback
     * given to StringUtils.toInt, and uses offset as the play time. Example: vip_pc=2 for a user
     * who is not VIP returns null after the type-3 broadcast, so initIntent falls back to the
     * serializable extra.
     */
    private PlayExtraObject getIntentDataFromWeiXin(Intent intent) {
        PlayExtraObject eObj = null;
        Uri uri = intent.getData();
        if (uri == null) {
            return eObj;
        }
        DebugLog.log("getIntentInfoFromWeiXin", "weixin:" + uri.toString());
        String ts_id = uri.getQueryParameter("identifier");
        if ("weixinv1".equals(ts_id)) {
            _A aObj = new _A();
            aObj._id = StringUtils.toInt(uri.getQueryParameter("aid"), 0);
            aObj._cid = StringUtils.toInt(uri.getQueryParameter("cid"), 0);
            aObj._pc = StringUtils.toInt(uri.getQueryParameter("vip_pc"), 0);
            aObj.t_pc = StringUtils.toInt(uri.getQueryParameter("vip_tpc"), 0);
            _T tObj = new _T();
            tObj._id = StringUtils.toInt(uri.getQueryParameter("tvid"), 0);
            tObj._od = StringUtils.toInt(uri.getQueryParameter("order"), 0);
            tObj.vid = uri.getQueryParameter("vid");
            long tt = StringUtils.toLong(uri.getQueryParameter("offset"), 0L);
            // Only slot 0 of the four-element statistics array is filled (27); the other three
            // stay null.
            Object[] mForStatistics = new Object[4];
            mForStatistics[0] = 27;
            eObj = new PlayExtraObject();
            eObj.setA(aObj);
            eObj.setT(tObj);
            eObj.setForStatistics(mForStatistics);
            eObj.setPlayTime(tt);
            if (aObj._pc == 2 && !isVip()) {
                eObj = null;
                sendVipBroadCast(uri);
            } else if (eObj != null) {
                sendPreareDataBroadCastForWeiXin(uri);
            }
        }
        return eObj;
    }

    /**
     * VIP status comes from controller boolean 1042 rather than from local state.
     */
    protected boolean isVip() {
        return VideoController.getInstance().getBoolean(1042);
    }

    /**
     * The three broadcasts in this file share one action and differ by mp4activity_start_key_type:
     * 1 prepares data from the URI, 2 re-sends the current E, and 3 reports a VIP-only URI.
     */
    protected void rePrepareDataBroadcast() {
        Intent intent = new Intent("android.intent.action.qiyivideo.startplayerfromhtmlweixin");
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_e", VideoController.getInstance().getE());
        DebugLog.log("Mp4PlayActivity", "rePrepareDataBroadcast E :" + VideoController.getInstance().getE().toString());
        bundle.putInt("mp4activity_start_key_type", 2);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private void sendVipBroadCast(Uri uri) {
        Intent intent = new Intent("android.intent.action.qiyivideo.startplayerfromhtmlweixin");
        intent.putExtra("identifier", uri.toString());
        intent.putExtra("mp4activity_start_key_type", 3);
        sendBroadcast(intent);
    }

    private void sendPreareDataBroadCastForWeiXin(Uri uri) {
        Intent intent = new Intent("android.intent.action.qiyivideo.startplayerfromhtmlweixin");
        intent.putExtra("identifier", uri.toString());
        intent.putExtra("mp4activity_start_key_type", 1);
        sendBroadcast(intent);
    }

    /**
     * The current player is kept only when the new E is the same album, the activity came from the
     * mini player and a user exists. In that case E is swapped and the loading panel is refreshed,
     * with its right side visible only when the new E has no download object. In any other case
     * the user is torn down and playback restarts through initPlayDataFromOther.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.log("Mp4PlayActivity", "onNewIntent");
        PlayExtraObject eObj = initIntent(intent);
        if (!(PlayTools.isContainSameAlbum(VideoController.getInstance().getE(), eObj)
                && isFromMini && getPlayUser() != null)) {
            resetUser();
            VideoController.getInstance().setE(eObj);
            initPlayDataFromOther();
        } else {
            VideoController.getInstance().setE(eObj);
            setLoadingInfo(VideoController.getInstance().getE().ifNullDObject());
        }
    }

    /**
     * Unlike initPlayData, this also goes straight to init when either entry flag is set, not only
     * when coming from the mini player.
     */
    protected void initPlayDataFromOther() {
        boolean isShowMenu = true;
        if (!isFromMini && !isPlayFromWeiXinShare && !isPlayFromBaiduSearch) {
            VideoController.getInstance().doEvent(1006);
        } else {
            init(
                    VideoController.getInstance().getE() == null || VideoController.getInstance().getE().ifNullDObject()
                            ? false : isShowMenu);
        }
    }

    /**
     * Pauses the panel, resets drawn progress to 0, destroys the user and clears controller stats.
     * mUser itself is not nulled; it is replaced the next time playMp4 or playOffMp4 runs.
     * Dropping mVideoInfoView makes setLoadingInfo build a new one.
     */
    protected void resetUser() {
        if (getPlayUser() != null) {
            getPlayUser().panelOnPause();
            getPlayUser().onProgressDrawing(0);
            getPlayUser().onUserDestroy(true);
            VideoController.getInstance().clearStat();
            mVideoInfoView = null;
        }
    }

    /**
     * Views are looked up once, keyed on mProgressView being null. isSetRight sets whether the
     * right panel is visible and is passed to setViewInfos when the info view is reused. On first
     * creation the right panel's children are replaced by the new detail view. Event 1021 fires
     * only when E has an album whose _cid is neither 6 nor 14.
     */
    protected void setLoadingInfo(boolean isSetRight) {
        if (mProgressView == null) {
            mProgressView = (RelativeLayout) findViewById(ResourcesTool
                    .getResourceIdForID("progress_indicator"));
            mProgress_indicator_right = (LinearLayout) findViewById(ResourcesTool
                    .getResourceIdForID("progress_indicator_right"));
            mProgress_indicator_left = (RelativeLayout) findViewById(ResourcesTool
                    .getResourceIdForID("leftRelativeLayout"));
        }
        mProgress_indicator_right.setVisibility(isSetRight ? View.VISIBLE : View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
        if (mVideoInfoView == null) {
            mVideoInfoView = new VideoInfoView(true);
            mProgress_indicator_right.removeAllViews();
            mProgress_indicator_right.addView(mVideoInfoView.getDetailView());
        } else {
            mVideoInfoView.setViewInfos(isSetRight);
        }
        if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullAObject()
                && VideoController.getInstance().getE().getA()._cid != 6
                && VideoController.getInstance().getE().getA()._cid != 14) {
            VideoController.getInstance().doEvent(1021);
        }
    }

    /**
     * A Bitmap passed in is used directly when the info view exists. In any other case the image
     * is loaded asynchronously from the album URL, with the default album drawable id as the
     * second argument. The callback checks mVideoInfoView again because resetUser or
     * onDestroyMethod may have nulled it by the time the load finishes.
     */
    protected void setPreviewImage(Object object) {
        if (object != null && object instanceof Bitmap && mVideoInfoView != null) {
            mVideoInfoView.setPreviewImage((Bitmap) object, 0);
        } else {
            ImageDataAsyncTask imageDataAsyncTask = new ImageDataAsyncTask(
                    getThis(), new IDataTask.AbsOnAnyTimeCallBack() {
                @Override
                public void onPostExecuteCallBack(Object... objs) {
                    if (!StringUtils.isEmptyArray(objs)
                            && objs[0] instanceof Bitmap && mVideoInfoView != null) {
                        mVideoInfoView.setPreviewImage((Bitmap) objs[0],
                                0);
                    }
                }

            }, null, null);
            imageDataAsyncTask.execute((mClientType == Constants.CLIENT_TYPE.MUSIC) ? VideoController.getInstance().getE()
                    .getA().v2_img : VideoController.getInstance().getE().getA()._img,
                    ResourcesTool.getResourceIdForDrawable("phone_album_default"));
        }
    }

    /**
     * Always returns a window, creating it on first use with the user current at that moment.
     */
    private ChargePopupWindow getChargePopupWindow() {
        if (mChargePopupWindow == null) {
            mChargePopupWindow = new ChargePopupWindow(mUser);
        }
        return mChargePopupWindow;
    }

    /**
     * Returns true for WIFI and for any status not listed below. OFF and 2G show a dialog whose
     * button finishes the activity, and 3G goes to checkDirectionFlow; all three return false.
     */
    private boolean checkNetWork() {
        boolean isNetworkOn = true;
        NetWorkTypeUtils.NetworkStatus mNetworkStatus = NetWorkTypeUtils.getNetworkStatus(getThis());
        if (mNetworkStatus == NetWorkTypeUtils.NetworkStatus.WIFI) {
            return isNetworkOn;
        }
        if (mNetworkStatus == NetWorkTypeUtils.NetworkStatus.OFF) {
            networkStatusIsOFF();
            isNetworkOn = false;
        } else if (mNetworkStatus == NetWorkTypeUtils.NetworkStatus.MOBILE_3G) {
            networkStatusIs3G();
            isNetworkOn = false;
        } else if (mNetworkStatus == NetWorkTypeUtils.NetworkStatus.MOBILE_2G) {
            networkStatusIs2G();
            isNetworkOn = false;
        }
        return isNetworkOn;
    }

    protected void networkStatusIs2G() {
        UITools.alertDialog(getThis(), ResourcesTool.getResourceIdForString("dialog_nosupport_msg"),
                ResourcesTool.getResourceIdForString("dialog_2g3g_ok"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    /**
     * checkDirectionFlow may call init on its own, and checkNetWork returns false for this path,
     * so initByCheckNetwork does not call init a second time.
     */
    protected void networkStatusIs3G() {
        checkDirectionFlow();
    }

    protected void networkStatusIsOFF() {
        UITools.alertDialog(getThis(), ResourcesTool.getResourceIdForString("dialog_network_off"),
                ResourcesTool.getResourceIdForString("dialog_ok_i_know"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    /**
     * The first argument, when present, must be a Boolean. true skips the network check. Example:
     * initByCheckNetwork(true) calls init(true) directly, while an empty call on WIFI runs
     * checkNetWork and then init().
     */
    protected void initByCheckNetwork(Object... objs) {
        boolean ifIgnory = false;
        if (!StringUtils.isEmptyArray(objs)) {
            ifIgnory = (Boolean) objs[0];
        }
        if (ifIgnory || checkNetWork()) {
            init(objs);
        }
    }

    /**
     * mStartTime, recorded here, drives the 3000 ms back-key guard. When coming from the mini
     * player, the controller's rate is kept unless it is 0, in which case the stored rate is used;
     * ads are turned off and stats are recorded. Otherwise the flow flag is cleared and the stored
     * rate always replaces the controller's rate. tv_id and album_id start at 0 and are filled in
     * by preparePlayMethod.
     */
    protected void init(Object... objs) {
        mStartTime = System.currentTimeMillis();
        int tv_id = 0, album_id = 0;
        boolean ifIgnory = false;
        if (!StringUtils.isEmptyArray(objs)) {
            ifIgnory = (Boolean) objs[0];
        }
        initStat();
        VideoController.getInstance().doEvent(1036);
        VideoController.getInstance().getStat()
                .setIsVip(!StringUtils.isEmpty(Utility.getVipUid()));
        VideoController.getInstance().getStat()
                .setUserType(SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", -1));
        if (isFromMini) {
            if (VideoController.getInstance().getCurRateType() == 0) {
                VideoController.getInstance().setCurRateType(SharedPreferencesFactory.getUserCurrentRateType());
            }
            AdsClientController.getInstance().setNotPlayAD();
            VideoController.getInstance().getStat().statIsAlbumSkipOnPlayFromMini();
            VideoController.getInstance().getStat()
                    .statResTypeOnPrepareData(VideoController.getInstance().getCurRateType());
        } else {
            VideoController.getInstance().setFlowFlag(false);
            VideoController.getInstance().setCurRateType(SharedPreferencesFactory.getUserCurrentRateType());
        }
        preparePlayMethod(tv_id, album_id, ifIgnory);
    }

    /**
     * Without a download object, playback is online: the loading panel shows its right side, the
     * activity finishes if there is no album, and the ids come from T (when present) and A. With a
     * download object, ifIgnory is forced true, the ids come from D, D's title and any positive
     * duration are copied into T, and the play address becomes downloadFileDir plus fileName (for
     * example "/d/" + "a.mp4" gives "/d/a.mp4") before OffUser starts.
     */
    protected void preparePlayMethod(int tv_id, int album_id, boolean ifIgnory) {
        if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().ifNullDObject()) {
            setLoadingInfo(true);
            if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().ifNullAObject()) {
                PlayTools.finishPlayActivity(getThis());
                return;
            } else {
                if (VideoController.getInstance().getE().getT() != null) {
                    tv_id = VideoController.getInstance().getE().getT()._id;
                }
                album_id = VideoController.getInstance().getE().getA()._id;
            }
        } else {
            ifIgnory = true;
            setLoadingInfo(false);
            tv_id = VideoController.getInstance().getE().getD().tvId;
            album_id = VideoController.getInstance().getE().getD().albumId;
            if (VideoController.getInstance().getE().getT() != null) {
                VideoController.getInstance().getE().getT()._n = VideoController.getInstance().getE().getD().text;
                if (VideoController.getInstance().getE().getD().videoDuration > 0) {
                    VideoController.getInstance().getE().getT()._dn = VideoController.getInstance().getE().getD().videoDuration
                            + "";
                }
            }
            VideoController.getInstance().getE().setPlayAddr(VideoController.getInstance().getE().getD().downloadFileDir
                    + VideoController.getInstance().getE().getD().fileName);
            playOffMp4();
        }
        // With no network, only the album id is recorded in stats and no album request is made,
        // including for online playback.
        if (NetWorkTypeUtils.getNetworkStatus(getThis()) == NetWorkTypeUtils.NetworkStatus.OFF) {
            VideoController.getInstance().getStat().setAlbumId(album_id);
        } else if (isFromMini
                && !VideoController.getInstance().getE().ifNullTObject()
                && (VideoController.getInstance().getE().ifNullTObject() || VideoController.getInstance().getE()
                .getT().res != null)) {
            // This branch starts playMp4 only for online playback; for a downloaded file it does
            // nothing further, since OffUser is already running.
            if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().ifNullDObject()) {
                if (VideoController.getInstance().getStat() != null) {
                    VideoController.getInstance().getStat().statIsStartLoadSuccess();
                    VideoController.getInstance().getStat().statLoadTimeOnStartLoad();
                    VideoController.getInstance().getStat().setAlbumId(album_id);
                }
                if (VideoController.getInstance().getE() != null
                        && !VideoController.getInstance().getE().ifNullAObject()
                        && VideoController.getInstance().getE().getA()._cid == 6
                        || VideoController.getInstance().getE().getA()._cid == 14) {
                    VideoController.getInstance().doEvent(1021);
                }
                playMp4();
            }
        } else {
            // This is also reached after a downloaded file has started, when the network is on and
            // the mini-player case did not apply.
            getAlbum(tv_id, album_id, ifIgnory);
        }
    }

    /**
     * The tv_id form is used when the album exists and its _cid is neither 4 nor 12, or when there
     * is no T. Otherwise a positive tv_id still uses the tv_id form, and a tv_id of 0 requests by
     * T's order with a null tv id. Example: _cid 4, tv_id 0 and T._od 3 call getAlbum(album_id,
     * ifIgnory, null, 3).
     */
    private void getAlbum(int tv_id, int album_id, boolean ifIgnory) {
        if ((!VideoController.getInstance().getE().ifNullAObject()
                && VideoController.getInstance().getE().getA()._cid != 4
                && VideoController.getInstance().getE().getA()._cid != 12)
                || VideoController.getInstance().getE().getT() == null) {
            VideoController.getInstance().getAlbum(album_id, ifIgnory, tv_id);
        } else {
            if (tv_id > 0) {
                VideoController.getInstance().getAlbum(album_id, ifIgnory, tv_id);
            } else {
                VideoController.getInstance().getAlbum(album_id, ifIgnory, null,
                        VideoController.getInstance().getE().getT()._od);
            }
        }
    }

    /**
     * isLocal selects OffUser for a downloaded file; false builds an online Mp4User, subject to
     * playMp4's screen check.
     */
    protected void playVideo(boolean isLocal) {
        if (isLocal) {
            playOffMp4();
        } else {
            playMp4();
        }
    }

    /**
     * A fresh Mp4User is built only when the screen is unlocked and PowerManager reports it on;
     * otherwise mUser is set to null so that unlockReceiverMethod rebuilds the user later. The
     * receiver is given the user before onUserCreate runs.
     */
    protected void playMp4(Object... objs) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!mScreenLocked && pm.isScreenOn()) {
            mUser = new Mp4User(this);
            mNetWorkReciever.setUser(mUser);
            mUser.onUserCreate();
        } else {
            mUser = null;
        }
    }

    /**
     * Unlike playMp4, this checks no screen state and does not hand the user to mNetWorkReciever.
     */
    protected void playOffMp4(Object... objs) {
        statOnPlayOffMp4();
        mUser = new OffUser(this);
        mUser.onUserCreate();
    }

    /**
     * 判断当前是不是百度入口.
     */
    private boolean isPlayFromBaiduSearch;

    /**
     * Besides the reset below, only initIntent (controller string 1041 equal to "1") and
     * onDestroyMethod (controller string 1024 equal to 261) set this flag.
     */
    @Override
    public boolean getIsInBaiDuAladin() {
        return isPlayFromBaiduSearch;
    }

    @Override
    protected void resetIsInBaiDuAladin() {
        isPlayFromBaiduSearch = false;
    }

    /**
     * 判断当前是不是微信入口.
     */
    private boolean isPlayFromWeiXinShare;

    /**
     * Besides the reset below, only initIntent (an accepted URI) and onDestroyMethod (controller
     * string 1024 equal to 262) set this flag.
     */
    @Override
    protected boolean getIsInWeiXinShare() {
        return isPlayFromWeiXinShare;
    }

    @Override
    protected void resetIsInWeiXinShare() {
        isPlayFromWeiXinShare = false;
    }

    /**
     * 判断当前是否存在MINI状态.
     */
    private boolean isFromMini;
    /**
     * Keyed by action, so each action maps to one receiver. It is created lazily by the
     * two-argument registerBroadCast and kept through onStop so onResume can register its entries
     * again; onDestroyMethod drops it.
     */
    protected Map<String, BroadcastReceiver> receiverMap;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroyMethod();
    }

    /**
     * Controller string 1024 is parsed with 257 as the fallback given to toInt, which matches
     * neither case. 261 sets isPlayFromBaiduSearch and 262 sets isPlayFromWeiXinShare, both before
     * the controller is destroyed. Receivers are not unregistered here; onStopMethod has already
     * done that.
     */
    protected void onDestroyMethod() {
        mDownloadMap = null;
        mVideoInfoView = null;
        mAlertDialog = null;
        VideoController.getInstance().doEvent(1020);
        if (StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 261) {
            isPlayFromBaiduSearch = true;
        } else if (StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 262) {
            isPlayFromWeiXinShare = true;
        }
        VideoController.getInstance().onDestroy();
        if (receiverMap != null) {
            receiverMap = null;
        }
        if (mPlayRootLayout != null) {
            mPlayRootLayout = null;
        }
    }

    /**
     * Always returns true, so every key is consumed here, and back never reaches the default
     * handling that would finish the activity. The elapsed time since init is computed for the
     * back-key log.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long mRa = System.currentTimeMillis() - mStartTime;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.log("onkeydown", mRa);
                keyBackMethod();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                keyVolumeMethod(event);
                break;
        }
        return true;
    }

    protected long mStartTime;

    /**
     * A back press within 3000 ms of the last init does nothing. Example: init at t, back at
     * t+2500 returns true and is ignored; at t+3500, with the open-flow dialog not shown,
     * backMethod runs and false is returned. onKeyDown ignores this result.
     */
    protected boolean keyBackMethod() {
        if (System.currentTimeMillis() - mStartTime >= 3000 && !showOpenDirectionFlowButton()) {
            backMethod();
            return false;
        }
        return true;
    }

    /**
     * The return intent is built from controller values 1048 (action), 1051 (data URI) and 1050
     * (type), marked KEY_INTENT_LOCAL_DATA, and PlayTools decides where to go. This method does
     * not call finish itself.
     */
    protected void backMethod() {
        VideoController.getInstance().doEvent(1058, this, "m_Pla",
                getString(ResourcesTool.getResourceIdForString("phone_baidu_player_back")));
        VideoController.getInstance().doEvent(21059);
        int type = VideoController.getInstance().getInt(1050);
        String action = VideoController.getInstance().getString(1048);
        String data = VideoController.getInstance().getString(1051);
        Intent intent = new Intent(action);
        intent.putExtra("KEY_INTENT_LOCAL_DATA", true);
        intent.setData(Uri.parse(data));
        PlayTools.checkIfShowMainActivity(getThis(), type, intent);
    }

    protected boolean keyVolumeMethod(KeyEvent event) {
        return mUser != null ? mUser.onUserActionSoundEvent(event) : false;
    }

    /**
     * Besides being reset where it is declared, isFromMini is cleared only here, and only when an
     * info view exists.
     */
    protected void removeVideoInfo() {
        if (mVideoInfoView != null) {
            isFromMini = false;
            mVideoInfoView.removeAll();
        }
    }

    private VideoInfoView getVideoInfoView() {
        return mVideoInfoView;
    }

    /**
     * The user sees every touch first, and the event is still passed to the default handler
     * afterwards.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mUser != null) {
            mUser.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * The orientation is fixed to landscape before super.onResume. While a dialog is pending and
     * there is no user, it is shown again and onResumeMethod, with its receiver re-registration,
     * is skipped for this resume.
     */
    @Override
    protected void onResume() {
        VideoController.getInstance().doEvent(1058, this, "onResume",
                "onResume");
        IRMonitor mIRMonitor;
        mIRMonitor = IRMonitor.getInstance(this);
        mIRMonitor.onResume();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onResume();
        if (mAlertDialog != null && mUser == null) {
            mAlertDialog.show();
        } else {
            onResumeMethod();
        }
    }

    /**
     * Event 1029 is fired with false here and with true in onPauseMethod. Playback resumes only
     * when the screen is not locked and the keyguard is not in restricted input mode.
     * directionFlowChange is evaluated only when a user exists; when it returns true it has
     * already destroyed the user and restarted the flow, so the user is not resumed.
     */
    protected void onResumeMethod() {
        VideoController.getInstance().doEvent(1029, false);
        reRegisterBroadCast();
        if (!mScreenLocked) {
            mRuningOnScreen = true;

            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            boolean key = keyguardManager.inKeyguardRestrictedInputMode();

            if (!key) { // 屏幕未锁定时才恢复播放
                if (mUser != null && !directionFlowChange()) {
                    mUser.onUserResume();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoController.getInstance().doEvent(1058, this, "onPause",
                "onPause");
        IRMonitor mIRMonitor;
        mIRMonitor = IRMonitor.getInstance(this);
        mIRMonitor.onPause();
        DebugLog.log("dragon", "onPause");
        onPauseMethod();
    }

    /**
     * The dialog is hidden rather than dismissed so that onResume can show the same instance
     * again. The charge popup is dismissed only when a user exists.
     */
    protected void onPauseMethod() {
        VideoController.getInstance().doEvent(1029, true);
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.hide();
        }
        if (mUser != null) {
            if (mChargePopupWindow != null) {
                mChargePopupWindow.dismissPopWindow();
            }
            mUser.onUserPause();
            DebugLog.log("dragon", "onPause mUser.onUserPause()");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.log("dragon", "onStop");
        onStopMethod();
    }

    /**
     * Receivers are unregistered but receiverMap is kept, so reRegisterBroadCast can restore them
     * on the next resume.
     */
    protected void onStopMethod() {
        mRuningOnScreen = false;
        unRegisterBroadCast();
    }

    /**
     * 动态注册广播.
     *
     * @param hasAdd 提供给暂停后再注册时使用
     */
    protected void registerBroadCast(BroadcastReceiver br, String action, boolean hasAdd) {
        // With hasAdd true, an action already in the map is skipped, so the first registration for
        // that action wins. With hasAdd false the receiver is registered regardless, which is how
        // reRegisterBroadCast restores receivers after onStop. The instanceof test rejects a null
        // receiver. receiverMap must already exist; only the two-argument overload creates it.
        if (!receiverMap.containsKey(action) || !hasAdd) {
            if (br instanceof BroadcastReceiver) {
                receiverMap.put(action, br);
                registerReceiver(br, new IntentFilter(action));
                DebugLog.log("registerBroadCast", action);
            }
        }
    }

    /**
     * Creates the map on first use, so callers through this overload need not set it up.
     */
    protected void registerBroadCast(BroadcastReceiver br, String action) {
        if (receiverMap == null) {
            receiverMap = new HashMap<String, BroadcastReceiver>();
        }
        registerBroadCast(br, action, true);
    }

    /**
     * Unregistering a receiver that is not currently registered throws; the exception is caught
     * and logged with the same message, and the loop moves on to the next action. The map itself
     * is left intact.
     */
    private void unRegisterBroadCast() {
        if (receiverMap != null && receiverMap.size() != 0) {
            Iterator<String> mIt = receiverMap.keySet().iterator();
            while (mIt.hasNext()) {
                String action = mIt.next();
                try {
                    unregisterReceiver(receiverMap.get(action));
                    DebugLog.log("unRegisterBroadCast", action);
                } catch (Exception e) {
                    DebugLog.log("unRegisterBroadCast", action);
                }
            }
        }
    }

    /**
     * Putting a new value for a key that already exists is not a structural change to a HashMap,
     * so calling registerBroadCast while iterating keySet does not break the iterator.
     */
    private void reRegisterBroadCast() {
        if (receiverMap != null && receiverMap.size() != 0) {
            Iterator<String> mIt = receiverMap.keySet().iterator();
            while (mIt.hasNext()) {
                String action = mIt.next();
                registerBroadCast(receiverMap.get(action), action, false);
            }
        }
    }

    /**
     * Broadcasts to the welcome screen and then finishes, leaving the rest of onCreateMethod
     * unrun.
     */
    private void sendStartWelcomeActivityBroadCast() {
        Intent intent = new Intent("android.intent.action.qiyivideo.welcomeactivity");
        intent.putExtra("BaiduDataString", true);
        sendBroadcast(intent);
        finish();
    }

    /**
     * No PowerManager wake lock is taken; only the window's keep-screen-on flag is set, and any
     * exception is just printed.
     */
    protected void acquireWakeLock() {
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void set_E(PlayExtraObject e) {
    }

    @Override
    public Constants.CLIENT_TYPE getClientType() {
        return mClientType;
    }

    /**
     * Gives anonymous listeners and helpers the activity reference; subclasses can override it.
     */
    protected Activity getThis() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return getThis();
    }

    @Override
    public AbstractUser getMUser() {
        return mUser;
    }

    /**
     * msg.obj must be a Register, because it is cast without a check.
     */
    @Override
    public void onDelegateDoRegister(Message msg) {
        getChargePopupWindow().doRegisterResult((Register) msg.obj);
    }

    /**
     * The popup is anchored to mPlayRootLayout. If the user is not paused, message 10 is sent to
     * its control handler. getMUser must be non-null here.
     */
    @Override
    public boolean onDelegateShowChargePopupWindow() {
        if(getChargePopupWindow() == null) {
          return false;
        }
        getChargePopupWindow().show(mPlayRootLayout);
        if (!getMUser().isPause()) {
            getMUser().mControlHandler.sendEmptyMessage(10);
        }
        return true;
    }

    /**
     * Same action as onDelegateUpdateCharegeProductView; msg.obj must be a ProductResult.
     */
    @Override
    public void onDelegateDoVipChargeGroup(Message msg) {
        getChargePopupWindow().updateCharegeProductView((ProductResult) msg.obj);
    }

    /**
     * Same action as onDelegateChangeToStep2; msg.obj is passed on without a cast.
     */
    @Override
    public void onDelegateDoGetChargeMsg(Message msg) {
        getChargePopupWindow().changeToStep2(msg.obj);
    }

    @Override
    public HashMap<String, DownloadObject> onDelegateGetDList() {
      if(mDownloadMap != null) {
        return mDownloadMap;
      }
      return null;
    }

    @Override
    public void onDelegateSetDList(HashMap<String, DownloadObject> list) {
        mDownloadMap = list;
    }

    @Override
    public void onDelegateSetViewInfos(boolean isAfterGetAlbum) {
        if (getVideoInfoView() != null) {
            getVideoInfoView().setViewInfos(isAfterGetAlbum);
        }
    }

    @Override
    public void onDelegateSetPreviewImage(Object object) {
        setPreviewImage(object);
    }

    @Override
    public void onDelegateRemoveVideoInfo() {
        removeVideoInfo();
    }

    @Override
    public void onDelegateInit(Object... objs) {
        init(objs);
    }

    @Override
    public void onDelegateInitByCheckNetwork(Object... objs) {
        initByCheckNetwork(objs);
    }

    /**
     * 6006 and any code not listed start playMp4. 6007 stores an authentication-fail dialog in
     * mAlertDialog: one button finishes the activity, the other plays and clears the dialog
     * reference. 6008 only shows a toast and returns without playing.
     */
    @Override
    public void onDelegatePlayMp4(int what) {
        switch (what) {
            case 6006:
                playMp4();
                break;
            case 6007:
                mAlertDialog = UITools.alertDialog(getThis(),
                        ResourcesTool.getResourceIdForString("text_authentication_fail"),
                        ResourcesTool.getResourceIdForString("dialog_default_ok"),
                        ResourcesTool.getResourceIdForString("dialog_2g3g_ok_2"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PlayTools.finishPlayActivity(getThis());
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                playMp4();
                                mAlertDialog = null;
                            }
                        });
                break;
            case 6008:
                UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString("text_flow_lower"));
                return;
            default:
                playMp4();
        }
    }

    @Override
    public View onDelegateGetPlayRootLayout() {
        return mPlayRootLayout;
    }

    @Override
    public boolean onDelegateIsScreenLocked() {
        return mScreenLocked;
    }

    @Override
    public void onDelegateRegisterBroadCast(BroadcastReceiver br, String action) {
        registerBroadCast(br, action);
    }

    @Override
    public boolean onDelegateChargePopupWindowIsNULL() {
        return getChargePopupWindow() == null;
    }

    @Override
    public void onDelegateDoLoginResult(int msg) {
        getChargePopupWindow().doLoginResult(msg);
    }

    @Override
    public void onDelegateUpdateCharegeProductView(Message msg) {
        getChargePopupWindow().updateCharegeProductView((ProductResult) msg.obj);
    }

    @Override
    public void onDelegateChangeToStep2(Message msg) {
        getChargePopupWindow().changeToStep2(msg.obj);
    }

    /**
     * mProgressView must already be set by setLoadingInfo. When the panel is hidden,
     * setLoadingInfo fires event 1021 for a _cid other than 6 or 14, and this block fires it for 6
     * or 14, so with an album present exactly one fires. Example: _cid 6 is skipped there and
     * fired here. MP4 switches the rate by URL; TS and TSHW re-authenticate when the play address
     * contains "php" and otherwise rebuild the player.
     */
    @Override
    public void onDelegateRateChanage(QYVedioLib.VIDEO_DECODE_TYPE videoType) {
        if (mProgressView.getVisibility() == View.GONE) {
            setLoadingInfo(true);
            if (VideoController.getInstance().getE().getA()._cid == 6
                    || VideoController.getInstance().getE().getA()._cid == 14) {
                VideoController.getInstance().doEvent(1021);
            }
            mProgressView.setVisibility(View.VISIBLE);
        }
        VideoController.getInstance().getStat()
                .statResTypeOnPrepareData(VideoController.getInstance().getCurRateType());
        switch (videoType) {
            case TYPE_MP4:
                VideoController.getInstance().changeRateForMp4URL();
                break;
            case TYPE_TS:
            case TYPE_TSHW:
                if (VideoController.getInstance().getE().getPlayAddr().indexOf("php") > -1) {
                    VideoController.getInstance().changeRateForVipAuthen(
                            VideoController.getInstance().getE().getPlayAddr());
                } else {
                    playMp4();
                }
                break;
        }
    }

    /**
     * Acts only for online playback, that is when E has no download object. With flow open (1) the
     * controller checks the user code; otherwise P2P is paused and the non-forced 3G prompt runs.
     * For a downloaded file or a null E nothing happens, and checkNetWork still returns false.
     */
    private void checkDirectionFlow() {
        if (VideoController.getInstance().getE() != null
                && VideoController.getInstance().getE().ifNullDObject()) {
            if (DirectionalFlowTools.getInstance().getIsOpen() == 1) {
                VideoController.getInstance().checkDirectionalFlowByUsercode();
            } else {
                P2PTools.pauseP2P();
                alertDialog3g(false);
            }
        }
    }

    /**
     * The dialog appears when the receiver still wants a prompt or ishow forces one. Its continue
     * button calls init and clears mAlertDialog, and its cancel button finishes the activity; in
     * that case false is returned. Otherwise init runs at once and true is returned. Callers in
     * this file ignore the result.
     */
    private boolean alertDialog3g(boolean ishow) {
        if (mNetWorkReciever.isPromptRemainWithNetworkChange() || ishow) {
            mAlertDialog = UITools.alertDialog(getThis(), ResourcesTool.getResourceIdForString("dialog_2g3g"),
                    ResourcesTool.getResourceIdForString("dialog_2g3g_ok"),
                    ResourcesTool.getResourceIdForString("dialog_2g3g_cancelplay"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            init();
                            mAlertDialog = null;
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PlayTools.finishPlayActivity(getThis());
                        }
                    });
            return false;
        }
        init();
        return true;
    }

    /**
     * 0 and 5 re-check the order, 2 and 3 call init, and 6 forces the 3G prompt. 1 shows a
     * no-order dialog: details fires event 1020 with 1 and finishes, while cancel forces the 3G
     * prompt. 4 shows an authentication-fail dialog that either finishes or calls init. Other
     * codes do nothing, although the log line above still dereferences E.
     */
    @Override
    public void onDelegateDirectionFlow(int what) {
        DebugLog.log("DirectionalTool msg:",
                what + ":::" + VideoController.getInstance().getE().getPlayAddr());
        switch (what) {
            case 0:
                VideoController.getInstance().checkDirectionFlowOrder();
                break;
            case 1:
                mAlertDialog = UITools.alertDialog(getThis(),
                        ResourcesTool.getResourceIdForString("text_player_no_order"),
                        ResourcesTool.getResourceIdForString("btn_text_detail"),
                        ResourcesTool.getResourceIdForString("dialog_default_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VideoController.getInstance().doEvent(1020, 1);
                                finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                alertDialog3g(true);
                            }
                        });
                break;
            case 2:
            case 3:
                init();
                break;
            case 4:
                mAlertDialog = UITools.alertDialog(getThis(),
                        ResourcesTool.getResourceIdForString("text_authentication_fail"),
                        ResourcesTool.getResourceIdForString("dialog_default_ok"),
                        ResourcesTool.getResourceIdForString("dialog_2g3g_ok_2"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PlayTools.finishPlayActivity(getThis());
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                init();
                            }
                        });
                break;
            case 5:
                VideoController.getInstance().checkDirectionFlowOrder();
                break;
            case 6:
                alertDialog3g(true);
                break;
        }
    }

    /*
     * 切换网络
     */
    public boolean directionFlowChange() {
        // On 3G or WIFI with a downloaded file, it either does nothing (mini player with T res) or
        // forces a new album fetch, and returns false; a null E also returns false. Next, if the
        // receiver's recorded status differs from the current one: WIFI destroys the user and
        // returns the flow to default; 3G destroys the user and then checks the flow URL (order
        // status 2 or 3) or the network. Both return true. Example: recorded 3G, now WIFI, online
        // E returns true.
        if ((NetWorkTypeUtils.getNetworkStatus(this) == NetWorkTypeUtils.NetworkStatus.MOBILE_3G)
                || (NetWorkTypeUtils.getNetworkStatus(this) == NetWorkTypeUtils.NetworkStatus.WIFI)) {
            if (VideoController.getInstance().getE() == null) {
                return false;
            } else if (!VideoController.getInstance().getE().ifNullDObject()) {
                if (isFromMini
                        && !VideoController.getInstance().getE().ifNullTObject()
                        && (VideoController.getInstance().getE().ifNullTObject() || VideoController
                        .getInstance().getE().getT().res != null)) {
                    return false;
                } else {
                    getAlbum(VideoController.getInstance().getE().getD().tvId, VideoController.getInstance().getE()
                            .getD().albumId, true);
                    return false;
                }
            }
        }
        if (mNetWorkReciever.getCurrentNetworkStatus() != null
                && mNetWorkReciever.getCurrentNetworkStatus() != NetWorkTypeUtils
                .getNetworkStatus(getThis())) {
            if (NetWorkTypeUtils.getNetworkStatus(getThis()) == NetWorkTypeUtils.NetworkStatus.WIFI) {
                if (mUser != null) {
                    mUser.onUserDestroy(true);
                }
                VideoController.getInstance().setFlowFlag(false);
                VideoController.getInstance().directionFlowChangeToDefault();
                return true;
            } else if (NetWorkTypeUtils.getNetworkStatus(getThis()) == NetWorkTypeUtils.NetworkStatus.MOBILE_3G) {
                if (mUser != null) {
                    mUser.onUserDestroy(true);
                }
                if (DirectionalFlowTools.getInstance().getOrderStatus() == 3
                        || DirectionalFlowTools.getInstance().getOrderStatus() == 2) {
                    VideoController.getInstance().checkDirectionFlowURL();
                } else {
                    checkNetWork();
                }
                return true;
            } else {
                if (VideoController.getInstance().getE().ifNullDObject()) {
                    if (mUser != null) {
                        mUser.onUserPause();
                    }
                    checkNetWork();
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Shown only when flow isOpen is 0 and the stored "show_open" value is 0. The dialog cannot be
     * cancelled and its checkbox starts checked. Either button saves 1 if the box is checked and 0
     * if not, then finishes; details also fires event 1020 with 1. Returning true keeps
     * keyBackMethod from calling backMethod. Example: leaving the box checked saves 1, so later
     * back presses after 3000 ms go straight to backMethod.
     */
    private boolean showOpenDirectionFlowButton() {
        if (DirectionalFlowTools.getInstance().getIsOpen() == 0 &&
                StringUtils.toInt(SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "show_open", 0), 0) == 0
                ) {
            AlertDialog.Builder mDialog = new AlertDialog.Builder(getThis());
            View view = UIUtils.inflateView(getThis(), ResourcesTool.getResourceIdForLayout("directionflow_open_checklayout"), null);
            final CheckBox mcheckBox = (CheckBox) view.findViewById(ResourcesTool.getResourceIdForID("showDirectionTimes"));
            mcheckBox.setChecked(true);
            mDialog.setView(view);
            mDialog.setMessage(ResourcesTool.getResourceIdForString("text_player_exit_3g"));
            mDialog.setNegativeButton(ResourcesTool.getResourceIdForString("dialog_default_cancel"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "show_open", mcheckBox.isChecked() ? 1 : 0);
                            finish();
                        }
                    });
            mDialog.setPositiveButton(ResourcesTool.getResourceIdForString("btn_text_detail"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "show_open", mcheckBox.isChecked() ? 1 : 0);
                    VideoController.getInstance().doEvent(1020, 1);
                    finish();
                }
            });
            mDialog.setCancelable(false);
            mDialog.show();
            return true;
        }
        return false;
    }
}
