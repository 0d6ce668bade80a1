/*
 * Keeps one process-wide instance that runs the download service's lifecycle and owns the shared
 * SingleBackgroundTask. init must be called with a Context before getInstance returns anything but
 * null, and construction loads the saved download records into the task. startAndBindService binds
 * DownloadService. When the binding connects, the service is stored in CommonGlobalVar, the first
 * running download may be queued again, and the task is handed to the download controller.
 * stopAndBingService stops and unbinds the service, and a disconnect cancels the notification and
 * every running task.
 */
package org.velreren.android.commonphonepad.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.velreren.video.cartoon.DownloadService;
import com.velreren.video.cartoon.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StorageCheckor;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.download.SingleBackgroundTask;

public class ServiceFactroy {
    private static final String TAG = "ServiceFactroy";
    /**
     * Set only by init; stays null until then.
     */
    private static ServiceFactroy _instance;
    private Context mContext;
    private SingleBackgroundTask singleTask;
    /**
     * True only while a bindService call has succeeded and not yet been undone, so unbindService
     * runs only for a live binding, since Android throws when unbinding a connection that is not
     * bound.
     */
    private boolean mServiceBound = false;

    public static void init(Context mContext) {
        // Only the first call builds the instance; later calls ignore their Context.
        if(_instance == null) {
            _instance = new ServiceFactroy(mContext);
        }
    }

    private ServiceFactroy(Context mContext) {
        super();
        this.mContext = mContext;
        if(singleTask == null) {
            singleTask = initSingleBackgroundTask();
        }
    }

    public static ServiceFactroy getInstance() {
        return _instance;
    }

    public void stopAndBingService() {
        if(CommonGlobalVar.mDownloadService != null) {
            CommonGlobalVar.mDownloadService.stopSelf();
        }
        if(mContext != null) {
            if(mServiceBound) {
                // The flag is cleared before unbinding, so a second call skips unbindService and
                // only asks to stop the service again.
                mServiceBound = false;
                mContext.unbindService(_connection);
            }
            mContext.stopService(new Intent(mContext, DownloadService.class));
        }
    }

    public void startAndBindService() {
        if(mContext != null) {
            Intent i = new Intent(mContext, DownloadService.class);
            // The OR keeps the flag true when an earlier bind succeeded even if this call returns
            // false; BIND_AUTO_CREATE starts the service if it is not already running.
            mServiceBound = mContext.bindService(i, _connection, Context.BIND_AUTO_CREATE) || mServiceBound;
        }
    }
    public ServiceConnection _connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder sevice) {
            // get the service obj .
            CommonGlobalVar.mDownloadService = ((DownloadService.DownloadBinder) sevice).getService();
            // Rebuilds the task from the database records if none is held yet.
            if(singleTask == null) {
                singleTask = initSingleBackgroundTask();
            }
            int len = 0;
            if(singleTask.getRunningList() != null){
                len = singleTask.getRunningList().size();
            }
            if(len > 0){
                // Only the first running download is resumed; with three running entries, only
                // index 0 reaches addTaskToTaskList.
                DownloadObject dObj = singleTask.getRunningList().get(0);
                boolean exist = StorageCheckor.checkSdcard(mContext);
                if(exist){
                    NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mContext);
                    // Resumes for any network status other than MOBILE_3G and MOBILE_2G; on those
                    // two the download is left alone.
                    if ((NetWorkTypeUtils.NetworkStatus.MOBILE_3G != status) && (NetWorkTypeUtils.NetworkStatus.MOBILE_2G != status)) {
                        ControllerManager.getDownloadController().addTaskToTaskList(dObj);
                    }
                }else{
                    UIUtils.toast(mContext, R.string.phone_download_error_nosdcard);
                }
            }
            // Runs whether or not a download was resumed, so the controller holds the task after
            // every connect.
            ControllerManager.getDownloadController().setSingleBackgroundTask(singleTask);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // cancel the notification.
            ControllerManager.getDownloadController().getDownloadStatusNotification().notificationCancel();
            // cancel running task.
            ControllerManager.getDownloadController().cancelAllRunnungTask();
            // Cleared after the cleanup calls, so later code sees no service once the binding is
            // gone.
            CommonGlobalVar.mDownloadService = null;
        }
    };

    public SingleBackgroundTask getSingleBackgroundTask() {
        return singleTask;
    }

    private SingleBackgroundTask initSingleBackgroundTask() {
        SingleBackgroundTask task = SingleBackgroundTask.getInstance();
        // isPad is true only when device_type is exactly "1".
        boolean isPad = "1".equals(QYVedioLib.mInitApp.device_type);
        Map<Integer, List<DownloadObject>> map = null;
        // The second argument is true when the SD card check fails and false when it passes.
        if(!StorageCheckor.checkSdcard(mContext)){
            map = DataBaseFactory.mDownloadOp.getDownloadRecordByAll(isPad, true);
        }else{
            map = DataBaseFactory.mDownloadOp.getDownloadRecordByAll(isPad, false);
        }

        DebugLog.log(TAG, "getSingleTask() map size:" + (map ==null ? 0 : map.size()));

        // Casting assumes the map values are ArrayLists; any other List type throws
        // ClassCastException. On pad devices only the running list is loaded, and the finished
        // list is skipped.
        if (map != null && map.size() > 0) {
            // key 0: running list, key 1: finished list
            ArrayList<DownloadObject> downloadList = (ArrayList<DownloadObject>) map
                .get(0);
            task.addRunningDownloadList(downloadList);
            if(!isPad) {
                task.setFinishDownloadList((ArrayList<DownloadObject>) map
                    .get(1));
            }
        }

        return task;
    }

    /**
     * A null handler is ignored, so the task keeps its previous handler.
     */
    public void setSingleTaskUICallback(Handler handler) {
        if (handler != null) {
            singleTask.mHandler = handler;
        }
    }

    /**
     * Registers the held task with the download controller again; does nothing while no task
     * exists.
     */
    public void setSingleBackgroundTask() {
        if(singleTask != null) {
            ControllerManager.getDownloadController().setSingleBackgroundTask(singleTask);
        }
    }
}
