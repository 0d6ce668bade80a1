/*
 * Mp4 player user for cartoons that uses CartoonPlayControlPanel and forwards recommendation
 * updates to it.
 */
package org.velreren.android.video.play.cartoon;

import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.video.play.impl.mp4.Mp4User;

public class CartoonPlayerUser extends Mp4User {

    public CartoonPlayerUser(IDelegatePlayerSDK mDelegater) {
        super(mDelegater);
    }
    
    @Override
    protected void newPlayControlPanel() {
        // An existing cartoon panel is only redrawn; a missing panel or one of another type is
        // replaced with a new cartoon panel.
        if(mControlPanel != null && (mControlPanel instanceof CartoonPlayControlPanel)){
            mControlPanel.onDraw();
        }else{
            mControlPanel = new CartoonPlayControlPanel(getActivity(),this);
        }
    }
    
    @Override
    public void onRecommendUpdate(Object obj,int count){
        // Updates that arrive while there is no panel are dropped.
        if (mControlPanel != null) {
            mControlPanel.updateRecommend(obj,count);
        }
    }

}
