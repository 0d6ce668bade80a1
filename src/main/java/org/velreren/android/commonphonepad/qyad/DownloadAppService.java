/*
 * Android service, both started and bound, that hands download requests to the shared
 * QYADController. onCreate gets the controller singleton and notifies it. Each onStart gets the
 * singleton background download task and gives it to the controller only when the controller has
 * none. It then registers this service with the controller and forwards the start intent as a
 * download task. onDestroy notifies the controller and drops the task reference. Bound clients
 * reach this instance through DownLoadServiceBinder.getService.
 */
package org.velreren.android.commonphonepad.qyad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.controllerlayer.QYADController;
import org.velreren.android.video.controllerlayer.appdownload.SingleBackgroundDownloadAppTask;

public class DownloadAppService extends Service {

    private static String LOG_CLASS_NAME = "DownloadAppService";
    /**
     * Same binder returned for every bind; its getService hands callers this service instance
     * directly.
     */
    private Binder serviceBinder = new DownLoadServiceBinder();
    private SingleBackgroundDownloadAppTask singleTask;
    private QYADController mQYADController = null;

    public class DownLoadServiceBinder extends Binder {
        public DownloadAppService getService() {
            return DownloadAppService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (null == mQYADController) {
            mQYADController = QYADController.getInstance(getContext());
        }
        mQYADController.onServiceCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (null == mQYADController) {
            mQYADController = QYADController.getInstance(getContext());
        }
        if (null == singleTask) {
            singleTask = initSingleBackgroundTask();
        }
        // The task is only set when the controller has none, so a task it already holds is kept.
        if (null == mQYADController.getmISingleBackgroundDownloadAppTask()) {
            mQYADController.setmISingleBackgroundDownloadAppTask(singleTask);
        }
        // Registered on every start so the controller always points at this running instance.
        mQYADController.setDownloadappService(this);
        // The system may pass a null intent to onStart, for example when it restarts the service,
        // so extras are read only when one is present.
        if (intent != null) {
            // A true STOP_SERVICE extra calls stopSelf; the same intent is still passed to
            // addDownLoadTask afterwards.
            final boolean stopFlag = intent.getBooleanExtra("STOP_SERVICE", false);
            if (stopFlag) {
                stopDownloadAppService();
            }
            mQYADController.addDownLoadTask(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQYADController.onServiceDestroy();
        // Cleared so a later onStart fetches the task again through getInstance.
        singleTask = null;
        DebugLog.log(LOG_CLASS_NAME, "onDestroy...................");
    }

    private Context getContext() {
        return this;
    }

    private SingleBackgroundDownloadAppTask initSingleBackgroundTask() {
        return SingleBackgroundDownloadAppTask.getInstance(getContext());
    }

    private void stopDownloadAppService() {
        stopSelf();
    }

}
