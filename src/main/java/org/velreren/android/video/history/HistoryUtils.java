/*
 * Builds a playback record (RC) from the album data (getA) and video data (getT) of a
 * PlayExtraObject and stores it so playback can resume later. It first decides whether playback
 * counts as finished, in which case the stored position becomes 0. There are two save paths. With
 * the kill flag, the record goes through a database task whose callback ends the process.
 * Otherwise the record is saved to the data cache and an open PhoneMyRecordUI is refreshed; for
 * logged-in users it is also uploaded and saved again with isUpload = 1.
 */
package org.velreren.android.video.history;

import android.os.Handler;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.TerminalFactory;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveRC;
import org.velreren.android.video.ui.phone.PhoneMyRecordUI;

public class HistoryUtils {
    private static final String TAG = "HistoryUtils";
    private final static long TIMER_RATE = 1000;
    // 播放总长度10秒内 播放完毕,才置0秒,播放完毕
    private final static long TEN_SECOND_END_TIME = 10;
    // 播放总长度30秒内 播放完毕,才置0秒,播放完毕
    private final static long DEFAULT_END_TIME = 30;
    // 影片断点往前推
    private final static long MOVIE_END_TIME = 180;

    /**
     * 保存播放记录，可供断点播放使用
     */
    public  static void saveRC(PlayExtraObject eObject) {
    	// The one-argument form passes false, so the normal cache-save and upload path is taken.
    	saveRC(eObject,false);
    }
    public static void saveRC(PlayExtraObject eObject,boolean isKillProcessFromaladdinv1) {
        // Almost every field comes from the album and video objects, so a missing one drops the
        // record without any save.
        if (eObject == null || eObject.getA() == null || eObject.getT() == null) {
            return;
        }
        // Guests keep an empty user id on the record.
        String uid = "";
        if (UserInfoController.isLogin(null)) {
            uid = QYVedioLib.getUserInfo().getLoginResponse().getUserId();
        }
        long playtime = eObject.getPlayTime();
        RC rcObj = new RC();
        // Stored in seconds, not milliseconds.
        rcObj.addtime = System.currentTimeMillis() / 1000;
        rcObj.tvId = eObject.getT()._id;
        rcObj.videoName = eObject.getT()._n;
        // An unparsable _dn gives 0, which the finish checks below treat as an unknown duration.
        rcObj.videoDuration = StringUtils.toLong(eObject.getT()._dn, 0);
        rcObj.albumId = eObject.getA()._id;
        rcObj.albumName = eObject.getA()._t;
        rcObj.terminalId = TerminalFactory.IPHONE_CLIENT.id;
        rcObj.channelId = eObject.getA()._cid;
        rcObj.userId = uid;
        rcObj.nextVideoUrl = eObject.getPlayAddr();
        // Milliseconds become whole seconds by integer division, and anything up to 1000 ms,
        // including 0, is stored as 1 second: 65400 ms gives 65, and 800 ms gives 1.
        rcObj.videoPlayTime = (playtime > 1000 ? playtime / 1000L : 1);
        rcObj._img = eObject.getA()._img;
        rcObj._sc = eObject.getA()._sc;
        rcObj.tvfcs = eObject.getA().tvfcs;
        rcObj._pc = eObject.getA()._pc;
        rcObj.t_pc = eObject.getA().t_pc;
        
        // Channels 3, 9, 11 and 12 get keyType 1; every other channel gets 0.
        switch (rcObj.channelId) {
            case 3:
            case 9:
            case 11:
            case 12:
                rcObj.keyType = 1;
                break;

            default:
                rcObj.keyType = 0;
                break;
        }

        int cid = eObject.getA()._cid;
        if (eObject.getNextT() != null) {
            if (cid == 12 || cid == 12 || cid == 4 || cid == 2) {
                rcObj.nextTvid = eObject.getNextT()._id;
            }
        }
        // Decides whether the video counts as finished, which stores position 0. With e_t set (not
        // empty and not "-1"), reaching e_t minus 10 s finishes it: e_t "1200" and 1190 s gives 0.
        // Otherwise it finishes when play time + 1 reaches a non-zero duration. A duration of 0
        // (unknown) never finishes it here, so the position is kept.
        if (!"-1".equals(StringUtils.isEmpty(eObject.getT().e_t) ? "-1" : eObject
                .getT().e_t)
                && rcObj.videoPlayTime >= (StringUtils.toInt(eObject.getT().e_t,0)
                    - TEN_SECOND_END_TIME)) {
            // 当播放时间>总时长-10秒，则置播放时间为0，当次退出说明,播放完毕
            rcObj.videoPlayTime = 0;
        } else if (rcObj.videoDuration != 0 && rcObj.videoPlayTime + 1 >= rcObj.videoDuration) {
            // 当播放时间+1秒大于总时长，则置播放时间为0，当次退出说明,播放完毕
            rcObj.videoPlayTime = 0;
        } else if ("-1".equals(StringUtils.isEmpty(eObject.getT().e_t) ? "-1" : eObject
                .getT().e_t)) {
            // Reached only when e_t is empty or "-1" and the +1 s duration check did not finish
            // playback. The margin then depends on the channel: 10 s for channels 4, 5, 7, 10 and
            // 24, 180 s for channel 1, and 30 s otherwise. For example, on channel 1 with a
            // duration of 5400 and 5300 s played, 5300 + 180 ≥ 5400, so the position becomes 0.
            switch (rcObj.channelId) {
                case 4:
                case 5:
                case 7:
                case 10:
                case 24:
                    if (rcObj.videoDuration != 0
                            && rcObj.videoPlayTime + TEN_SECOND_END_TIME >= rcObj.videoDuration) {
                        // 当播放时间+10秒大于总时长，则置播放时间为0，当次退出说明,播放完毕
                        rcObj.videoPlayTime = 0;
                    }
                    break;
                case 1:

                    if (rcObj.videoDuration != 0
                            && rcObj.videoPlayTime + MOVIE_END_TIME >= rcObj.videoDuration) {
                        // 当播放时间+180秒大于总时长，则置播放时间为0，当次退出说明,播放完毕
                        rcObj.videoPlayTime = 0;
                    }
                    break;
                default:
                    if (rcObj.videoDuration != 0
                            && rcObj.videoPlayTime + DEFAULT_END_TIME >= rcObj.videoDuration) {
                        // 当播放时间+30秒大于总时长，则置播放时间为0，当次退出说明,播放完毕
                        rcObj.videoPlayTime = 0;
                    }
                    break;
            }
        }
        // Whenever a next video exists, its id is stored here, whatever the channel.
        if (eObject.getNextT() != null) {
            rcObj.nextTvid = eObject.getNextT()._id;
        }
        
    	// A record whose video name is empty is neither saved nor uploaded.
    	if (!StringUtils.isEmpty(rcObj.videoName)) {
    	    DebugLog.log(TAG, "kill process"+isKillProcessFromaladdinv1);
    	    if(isKillProcessFromaladdinv1){
    	        // The process is killed only inside the save task's callback, whatever its
    	        // response code, so the write runs before the process ends; the kill comes a
    	        // further 250 ms later.
    	        ControllerManager.getRequestController().addDBTask(new DBTaskSaveRC(rcObj, new AbstractTask.CallBack(){

                    @Override
                    public void callBack(int responseCode, Object responseData) {
                        DebugLog.log(TAG, "kill process");
                        Handler  handler=new Handler();
                        handler.postDelayed(new Runnable(){

                            @Override
                            public void run() {
                                DebugLog.log(TAG, "kill process delay");
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                            
                        }, 250);
                    }
    	            
    	        }));
    	    }else{
                DebugLog.log(TAG, "save RC aid : " + rcObj.albumId + " title : "
                        + rcObj.videoName);
                // The local save happens first, so the record exists even when the user is a guest
                // or the upload fails.
                ControllerManager.getDataCacheController().saveData(
                        0, rcObj);
                // A record screen currently shown is resumed so it lists the new entry.
                if (LogicVar.mCurrentAbstractUI != null
                        && LogicVar.mCurrentAbstractUI instanceof PhoneMyRecordUI) {
                    LogicVar.mCurrentAbstractUI.onResume(true);
                }
                // 通知云端
                if (UserInfoController.isLogin(null)) {
                    // The upload callback treats only a String as the first result as success; an
                    // empty result array is ignored.
                    IfaceDataTaskFactory.mIfaceUploadRcTask.todo(CommonGlobalVar.globalContext,
                            TAG,
                            new IDataTask.AbsOnAnyTimeCallBack() {
                                @Override
                                public void onPostExecuteCallBack(Object... objects) {
                                    if (StringUtils.isEmptyArray(objects)) {
                                        return;
                                    }
                                    if (objects[0] instanceof String) {
                                        if (rcObj != null) {
                                            // The same record is saved again with the upload mark,
                                            // and the record screen is refreshed a second time.
                                            rcObj.isUpload = 1;
                                            ControllerManager.getDataCacheController().saveData(
                                                    0, rcObj);
                                            if (LogicVar.mCurrentAbstractUI != null
                                                    && LogicVar.mCurrentAbstractUI instanceof PhoneMyRecordUI) {
                                                LogicVar.mCurrentAbstractUI.onResume(true);
                                            }
                                        }
                                    }
                                }
                            },
                            rcObj);
                }
    	    }
        }
    }
}
