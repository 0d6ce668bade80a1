package org.velreren.android.video.play.impl.off;

import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.video.play.impl.mp4.Mp4User;

/**
 * User for a downloaded file. Mp4User already plays from the D object; this only records the
 * play as offline.
 */
public class OffUser extends Mp4User {

	public OffUser(IDelegatePlayerSDK mDelegater) {
		super(mDelegater);
	}

	@Override
	protected void init() {
		super.init();
		if (VideoController.getInstance().getStat() != null) {
			VideoController.getInstance().getStat().statOffLineTypeOnPrepareData();
		}
	}
}
