/*
 * Offline variant of the cartoon player user. After the parent init, it reports a fixed set of
 * offline-playback statistics, but only when VideoController has a stat object.
 */
package org.velreren.android.video.play.cartoon;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.VideoController;

public class CartoonOffUser extends CartoonPlayerUser {

    public CartoonOffUser(IDelegatePlayerSDK mDelegater) {
        super(mDelegater);
    }

    @Override
    protected void init() {
        super.init();
        // stat
        if (VideoController.getInstance().getStat() != null) {
            // Load success is reported only when the network type string comes back empty.
            if (StringUtils.isEmpty(NetWorkTypeUtils.getNetWorkType(QYVedioLib.s_globalContext))) {
                VideoController.getInstance().getStat().statIsStartLoadSuccess();
            }
            VideoController.getInstance().getStat().statOffLineTypeOnPrepareData();
            VideoController.getInstance().getStat().statIsPlayFailure();
            VideoController.getInstance().getStat().statPlayDurationOnFinishPlay(0);
            // Needs getE() and its getD() to be non-null, or this call throws.
            VideoController.getInstance().getStat().statTvIdOnPrepareData(VideoController.getInstance().getE().getD().tvId);

            // The resolution reported defaults to 1, and a stored _res of 0 also maps to 1.
            // Missing video data or a _res of -1 keeps 1; any other value passes through, so _res
            // 4 reports 4.
            int tmp = 1;
            if (VideoController.getInstance().getE().getT() != null
                    && VideoController.getInstance().getE().getT()._res != -1) {
                if (VideoController.getInstance().getE().getT()._res == 0) {
                    tmp = 1;
                } else {
                    tmp = VideoController.getInstance().getE().getT()._res;
                }
            }
            VideoController.getInstance().getStat().statResTypeOnPrepareData(tmp);
        }
    }
    
}
