/*
 * Gives every IQiyi lifecycle callback a default that returns false, and adds an exit flow that
 * subclasses start through preExitApp. When mActivity is set, preExitApp shows a confirmation
 * dialog built from string resources, and its OK listener records statistics and then exits. With
 * no activity it exits at once, without a dialog. doExitApp pauses the IRMonitor, resets the
 * already-remind setting, finishes the global main activity and kills the process.
 */
package org.velreren.android.commonphonepad.qybackor;

import android.app.Activity;
import android.content.DialogInterface;

import cn.com.welvinor.mapptracker.IRMonitor;

import com.velreren.video.cartoon.R;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.commonphonepad.IQiyi;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.video.controllerlayer.StatisticsUtil;

public class BaseQyBackor implements IQiyi {

    protected Activity mActivity;
    protected void preExitApp() {
        if (null == mActivity) {
            doExitApp();
            return;
        }

        String title = mActivity.getString(R.string.dialog_exit);
        String okStr = mActivity.getString(R.string.btn_exit_appl_ok);
        String cancleStr = mActivity.getString(R.string.btn_exit_appl_cancle);
        String msg = mActivity.getString(R.string.dialog_exit_appl);
        QyBuilder.call(mActivity, title, okStr, cancleStr, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticsUtil.builder();
                doExitApp();
            }
        }, null);
    }

    private void doExitApp() {
        IRMonitor.getInstance(mActivity).onPause();
        SharedPreferencesFactory.setSettingAlreadyRemind(mActivity, "0");
        // Guarded because the main activity may never have been set, or may already be finishing.
        if (null != CommonGlobalVar.mMainActivity && !CommonGlobalVar.mMainActivity.isFinishing())
            CommonGlobalVar.mMainActivity.finish();

        // Killing the process ends every activity and service in it, so nothing after this call
        // runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onCreate(Object... params) {
        return false;
    }

    @Override
    public boolean onResume(Object... params) {
        return false;
    }

    @Override
    public boolean onDraw(Object... params) {
        return false;
    }

    @Override
    public boolean onPause(Object... params) {
        return false;
    }

    @Override
    public boolean onDestroy() {
        return false;
    }

}
