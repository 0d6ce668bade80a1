/*
 * Handles the delete-collect message for the cartoon player. Code 21021 closes the play activity.
 * Any other code installs the message's PlayExtraObject in VideoController and restarts
 * initialisation through the network check.
 */
package org.velreren.android.video.play.cartoon;

import android.app.Activity;
import android.os.Message;

import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.video.play.impl.HandlerAgent;

public class CartoonHandlerAgent extends HandlerAgent {

    public CartoonHandlerAgent(IDelegatePlayerSDK mDelegater) {
        super(mDelegater);
    }

    @Override
    public void doDeleteCollect(Message msg) {
        // 21021: 专辑已删除
        if (msg.arg1 == 21021) {
            PlayTools.finishPlayActivity((Activity) mDelegater);
        } else {
            // msg.obj must be a PlayExtraObject here, or the cast throws.
            VideoController.getInstance().setE((PlayExtraObject)msg.obj);
            mDelegater.onDelegateInitByCheckNetwork();
        }
    }

}
