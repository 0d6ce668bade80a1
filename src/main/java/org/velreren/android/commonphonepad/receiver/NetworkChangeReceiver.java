/*
 * Broadcast receiver that reacts to connectivity changes and, for the download UI flag, steers the
 * global download controller. onReceive filters for CONNECTIVITY_ACTION and dispatches on uiFlag,
 * where only DOWNLOAD_UI_FLAG has handling. downloadHandle compares the new status with
 * currentStatus, the last remembered status. From that it decides whether to cancel downloads,
 * prompt the user, pause on losing the network or resume on WiFi. Callers can also read or seed
 * currentStatus through its getter and setter.
 */
package org.velreren.android.commonphonepad.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.velreren.video.cartoon.R;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.SettingController;

/**
 * 网络环境改变的基类Receiver
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final int DOWNLOAD_UI_FLAG = 1;
    protected final String TAG = getClass().getSimpleName();
    protected Activity mActivity;
    protected int uiFlag;
    /**
     * Last status that was neither OFF nor OTHER, unless set directly; it is null until the first
     * such broadcast or a call to the setter.
     */
    protected NetWorkTypeUtils.NetworkStatus currentStatus;

    public NetworkChangeReceiver(Activity acvtivity, int uiFlag) {
        mActivity = acvtivity;
        this.uiFlag = uiFlag;
    }

    /**
     * 下载的事件处理
     * @param context
     */
    private void downloadHandle(Context context) {
        NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
        DebugLog.log(TAG, "network change, status:" + status + ", last status:" + currentStatus);
        if (NetWorkTypeUtils.NetworkStatus.MOBILE_2G == status || NetWorkTypeUtils.NetworkStatus.MOBILE_3G == status) {
            // When settings forbid downloading on mobile, all running tasks are cancelled at once.
            // The global main activity stands in when no activity was given.
            if (!SettingController.allowMobileNetworkDownloadFromSetting(null == mActivity ? CommonGlobalVar.mMainActivity : mActivity))
                ControllerManager.getDownloadController().cancelAllRunnungTask();
            // The prompt is only considered on a move from WiFi or from OFF onto 2G or 3G.
            // Example: WIFI then MOBILE_3G, with a running task and prompting enabled, shows the
            // dialog. OFF can only be here if a caller seeded it through setCurrentNetworkStatus,
            // because OFF is never stored below.
            if (currentStatus == NetWorkTypeUtils.NetworkStatus.WIFI || currentStatus == NetWorkTypeUtils.NetworkStatus.OFF) {
                if (ControllerManager.getDownloadController().existRunningTask()) {
                    // The fallback replaces mActivity for good, so later broadcasts reuse the main
                    // activity.
                    if (null == mActivity)
                        mActivity = CommonGlobalVar.mMainActivity;
                    if (SettingController.isPromptRemainWithNetworkChange(mActivity)) {
                        String title = "";
                        String okStr = mActivity.getString(R.string.dialog_2g3g_ok);
                        String cancleStr = mActivity.getString(R.string.dialog_2g3g_canceldownload);
                        String msg = mActivity.getString(R.string.dialog_2g3g);
                        // The first listener has an empty body; the second cancels all running
                        // tasks.
                        QyBuilder.call(mActivity, title, okStr, cancleStr, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ControllerManager.getDownloadController().cancelAllRunnungTask();
                            }
                        });
                    }
                }
            } else if (currentStatus == NetWorkTypeUtils.NetworkStatus.MOBILE_3G) {
                //TODO possible extention...
            }
        } else if (status == NetWorkTypeUtils.NetworkStatus.OFF || status == NetWorkTypeUtils.NetworkStatus.OTHER) {
            ControllerManager.getDownloadController().onNetworkOff();
        } else if (status == NetWorkTypeUtils.NetworkStatus.WIFI) {
            ControllerManager.getDownloadController().onNetworkResume();
        }
        // OFF and OTHER are not remembered. After WIFI, then OFF, then 3G, currentStatus is still
        // WIFI, so the 3G arrival is handled as leaving WiFi.
        if (status != NetWorkTypeUtils.NetworkStatus.OFF && status != NetWorkTypeUtils.NetworkStatus.OTHER)
            currentStatus = status;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = StringUtils.toStr(intent.getAction(), "");
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Any other uiFlag value leaves the broadcast unhandled.
            switch (uiFlag) {
                case DOWNLOAD_UI_FLAG:
                    downloadHandle(context);
                    break;
            }

        }
    }

    public NetWorkTypeUtils.NetworkStatus getCurrentNetworkStatus() {
        return currentStatus;
    }

    public void setCurrentNetworkStatus(NetWorkTypeUtils.NetworkStatus cStatus) {
        currentStatus = cStatus;
    }

    protected void Log(Object msg){
        DebugLog.log(TAG, msg);
    }
}
