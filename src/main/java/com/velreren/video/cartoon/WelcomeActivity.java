/*
 * Shows a launch screen, loads the home page data and then opens MainActivity. onResume checks the
 * network and either shows a non-cancelable mobile-data warning or calls launch directly; the
 * warning's OK button posts START_LAUNCH, which closes it and calls launch. launch requests init
 * info when online, then reads the cached index ViewObject through a DB task whose callback goes
 * online (ads, then cached or remote data) or offline (a dialog). Each successful route ends in
 * lauchMainActivity, which shows the boot image and posts INTENT_MAIN_ACTIVITY two seconds later.
 * The flags iskillProcess, showMainActivity and sendStatistics are shared between lifecycle
 * callbacks and mHandler to decide whether that delayed message still starts MainActivity.
 */
package com.velreren.video.cartoon;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hessian.ViewObject;

import java.util.Calendar;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.StatisticsUtil;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetViewObject;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;
import org.velreren.android.video.controllerlayer.pushmessage.PushMsgHandler;
import org.velreren.android.video.controllerlayer.utils.ClientTypeMethod;
import org.velreren.android.video.controllerlayer.utils.CommonMethod;

public class WelcomeActivity extends Activity {
    private RelativeLayout topLayout = null;

    /**
     * Set in both launch and onResume; the DB callback reads it to choose the online or offline
     * route, and onResume reads it before rescheduling a start.
     */
    private boolean ifNetWork = false;

    /**
     * Message code that starts MainActivity; START_LAUNCH below is the code posted by the
     * warning's OK button.
     */
    private static final int INTENT_MAIN_ACTIVITY = 0x100;

    protected static final int START_LAUNCH = 0x101;

    private FrameLayout bootFrameImg = null;

    private ImageView bootImage = null;

    private LinearLayout qiyi_progress = null;

    /**
     * Set by the back key or the warning's cancel button; it stops mHandler from starting
     * MainActivity and makes onDestroy kill the process.
     */
    private boolean iskillProcess = false;

    /**
     * Set in onPause; while true, a due INTENT_MAIN_ACTIVITY neither starts MainActivity nor
     * finishes, and onResume clears it and may post the message again.
     */
    private boolean showMainActivity = false;

    /**
     * Delay in milliseconds used when onResume reschedules a start skipped while paused.
     */
    private static final int BOOT_IMG_SHOW_TIME = 2000;

    /**
     * Cleared on the first pause, so statistics go out only if the activity was never paused
     * before the start message ran.
     */
    private boolean sendStatistics = true;

    /**
     * Stays null until showaltdlg runs; START_LAUNCH dismisses it.
     */
    private Dialog altDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 客户端类型(默认phone)
        if (ClientTypeMethod.clientTypeIsPhone(getApplicationContext())) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // 记录开始时间
        StatisticsUtil.setCategoryConnectStartTime(Calendar.getInstance().getTimeInMillis());
        setContentView(R.layout.main_launch);
        findViews();

        Utility.getResolution(this);// 计算px
    }

    private void findViews() {
        topLayout = (RelativeLayout) findViewById(R.id.mainLauchTopLayout);
        // setOnClickListener makes a view clickable, so setClickable(false) has to come after it
        // to switch that back off.
        if (null != topLayout) {
            topLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            topLayout.setClickable(false);
        }
        bootFrameImg = (FrameLayout) findViewById(R.id.frameBootImg);
        bootImage = (ImageView) findViewById(R.id.bootImage);
        qiyi_progress = (LinearLayout) findViewById(R.id.qiyi_progress);
    }

    // 发送启动请求
    private void launch() {
        // Device type from preferences, "-1" when none is stored.
        QYVedioLib.mInitApp.device_type = SharedPreferencesFactory.getDeviceType(getThis(), "-1");
        // 假定推送消息不能在其他页面(非退出)
        PushMsgHandler.getInstance(CommonGlobalVar.globalContext).setAppQuitCanPushMsg(false);
        // Checked again here because launch is also reached from START_LAUNCH, after the user has
        // answered the warning.
        ifNetWork = NetWorkTypeUtils.getAvailableNetWorkInfo(getThis()) != null;
        String gpsInfo = "";
        if (ifNetWork) {// 有网络
                        // 请求初始化
            CommonMethod.requestInitInfo(getIntent().getIntExtra("KEY_INIT_TYPE", 0), gpsInfo, getApplicationContext()); // 请求initinfo
        }
        // 请求本地本地主页数据库
        ControllerManager
                .getRequestController().addDBTask(new DBTaskGetViewObject(CategoryFactory.INDEX, 0, new AbstractTask.CallBack() {
                    @Override
                    public void callBack(int responseCode, Object responseData) {
                        CommonGlobalVar.mViewObject = (ViewObject) responseData;
                        LogicVar.hasLocalData = !ViewObjectFactory.isEmptyViewObject(CommonGlobalVar.mViewObject);
                        if (ifNetWork) {// 有网络==>非使用本地数据(请求三方请求主页数据)
                            underNetWork();
                        } else {
                            off();
                        }
                    }
                }));
    }

    private void underNetWork() {
        // Ad info is requested before the page data so it runs whether or not cached data exists.
        CommonMethod.requestAdInfo();
        requestMainPageData();
    }

    /**
     * 没有网络
     */
    private void off() {
        // Offline dialog: the positive label depends on hasLocalData, yet its action always opens
        // MainActivity with whatever data is cached; the negative button kills the process.
        QyBuilder.call(getThis(), "", LogicVar.hasLocalData ? getString(R.string.dialog_2g3g_ok_2) : getString(R.string.dialog_exit),
                getString(R.string.dialog_default_cancel), getString(R.string.dialog_network_off), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击确定
                        // 使用本地数据
                        lauchMainActivity(false);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 退出应用
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
    }

    // 请求主页数据
    private void requestMainPageData() {
        // With cached data the app opens at once; otherwise it waits for a remote fetch of the
        // index page.
        if (LogicVar.hasLocalData) {
            // 有本地数据进入本地数据页
            lauchMainActivity(false);
        } else {// 无本地数据进入无内容页
            lauchIfNoLocalData();
        }
    }

    private void lauchMainActivity(boolean ifLauchDownloadPage) {
        // Hides the progress view and shows the boot image; the empty listener followed by
        // setClickable(false) leaves it non-clickable.
        qiyi_progress.setVisibility(View.GONE);
        bootFrameImg.setVisibility(View.VISIBLE);
        bootFrameImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bootFrameImg.setClickable(false);
        // The thread only posts a delayed message; mHandler was created on the main thread, so the
        // start itself runs there two seconds later.
        new Thread(new Runnable() {
            public void run() {
                    mHandler.sendEmptyMessageDelayed(INTENT_MAIN_ACTIVITY, 2000);
            }
        }).start();
    }

    // 本地无数据
    private void lauchIfNoLocalData() {
        // Fetches the index page remotely with the listed fields; an empty result or empty
        // ViewObject is routed to onNetWorkException, so both outcomes still open MainActivity.
        ControllerManager.getIface2DataHessianHandler().handGetViewObjectRequst("", CategoryFactory.INDEX, (byte) 1, 0, true,
                "_pc, t_pc,is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn", new IDataTask.AbsOnAnyTimeCallBack() { // 更新
                    public void onPostExecuteCallBack(Object... objects) {
                        // 同步进入 == 异常处理 == 正常处理
                        if (StringUtils.isEmptyArray(objects, 0) || ViewObjectFactory.isEmptyViewObject(objects[0])) {
                            onNetWorkException();
                        } else {// 正常情况
                            CommonGlobalVar.mViewObject = (ViewObject) objects[0];
                            // ifStore records whether the remote fetch succeeded: true here, false
                            // in onNetWorkException.
                            LogicVar.ifStore = true;
                            lauchMainActivity(false);
                        }
                    }

                    public void onNetWorkException(Object... objects) {
                        LogicVar.ifStore = false;
                        lauchMainActivity(true);
                    }
                });

    }
    private Activity getThis() {
        return WelcomeActivity.this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back marks the process for killing and finishes; the event is consumed by returning
        // true, other keys fall through to the default handling.
        boolean b = true;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            iskillProcess = true;
            finish();
            break;
        default:
            b = super.onKeyDown(keyCode, event);
            break;
        }
        return b;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case INTENT_MAIN_ACTIVITY:
                // Example: paused at 1.5 s, the message arrives at 2 s with showMainActivity true,
                // so nothing starts and the activity stays; onResume posts it again with a fresh 2
                // s delay.
                if (!iskillProcess) {
                        if(sendStatistics){
                            StatisticsUtil.send();
                        }
                        if(!showMainActivity){
                            Intent intent = new Intent(getThis(), MainActivity.class);
                            startActivity(intent);
                        }
                    }
                if (!showMainActivity) {
                    finish();
                }
                break;
            case START_LAUNCH:
                // START_LAUNCH is only posted from the warning's OK button, so altDialog has been
                // created by then.
                altDialog.dismiss();
                launch();
                break;
            default:
                break;
            }
        }
    };

    protected void onDestroy() {
        super.onDestroy();
        // Killing the process only after super.onDestroy lets the activity's teardown finish
        // before the process ends.
        if (iskillProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    protected void onResume() {
        super.onResume();
        // A stored client type of 1, also the default, selects portrait; any other value selects
        // landscape.
        if (SharedPreferencesFactory.getClientType(getThis(), 1) == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        NetworkInfo mNetworkInfo = NetWorkTypeUtils.getAvailableNetWorkInfo(getThis());
        ifNetWork = mNetworkInfo != null;

        // Defaults to true, so the warning shows until the user ticks the dialog's checkbox.
        boolean retaltdlg = SharedPreferencesFactory.get(getApplicationContext(), "MOBILE_NET", true);

        // The warning appears only on a 2G or 3G connection with the preference still true; Wi-Fi,
        // other connections and no network go straight to launch, which runs again on every
        // resume.
        if (null != mNetworkInfo && (NetWorkTypeUtils.getNetworkStatus(this) == (NetWorkTypeUtils.NetworkStatus.MOBILE_2G) || (NetWorkTypeUtils.getNetworkStatus(this) == NetWorkTypeUtils.NetworkStatus.MOBILE_3G)) && retaltdlg) {
            showaltdlg();
        } else {
            launch();
        }

        // A start skipped while paused is scheduled again here, but only when a network is
        // present and the mobile-data warning is not waiting for an answer. Otherwise only the
        // flag is reset.
        if (!iskillProcess && showMainActivity) {
            if (ifNetWork && (altDialog == null || !altDialog.isShowing())) {
                showMainActivity = false;
                mHandler.sendEmptyMessageDelayed(INTENT_MAIN_ACTIVITY, BOOT_IMG_SHOW_TIME);
            } else {
                showMainActivity = false;
            }
        }

    }


    private void showaltdlg() {
        // a warning still open from before a pause stays the only one
        if (altDialog != null && altDialog.isShowing()) {
            return;
        }
        // Not cancelable, so only its two buttons can close it.
        altDialog = new Dialog(this);
        altDialog.setContentView(R.layout.dataaltdialog);
        altDialog.setCancelable(false);
        final CheckBox altcheckbox = (CheckBox) altDialog.findViewById(R.id.dataaltcheck);
        Button altbtok = (Button) altDialog.findViewById(R.id.altdlgbtok);
        altbtok.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A ticked checkbox stores false, so the warning is skipped on later starts;
                // unticked keeps it on.
                if (altcheckbox.isChecked()) {
                    SharedPreferencesFactory.set(getApplicationContext(), "MOBILE_NET", false);
                } else {
                    SharedPreferencesFactory.set(getApplicationContext(), "MOBILE_NET", true);
                }
                // 关闭流量提示框并启动
                mHandler.sendEmptyMessage(START_LAUNCH);
            }
        });
        Button altbtcancel = (Button) altDialog.findViewById(R.id.altdlgbtcancel);
        altbtcancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Finishing with iskillProcess set leads onDestroy to kill the process.
                iskillProcess = true;
                finish();
            }
        });
        altDialog.show();
    }

    protected void onPause() {
        super.onPause();
        // Marks a pending start to be skipped and turns off statistics for the rest of this
        // activity's life.
        showMainActivity = true;
        sendStatistics = false;
    }
}
