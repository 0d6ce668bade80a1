/*
 * Reacts to connectivity changes during playback. The constructor records the network status at
 * creation. playHandle then compares each new status with that remembered one, and on a change to
 * WIFI, 3G, 2G or OFF it calls directionFlowChange on the host when the host is an
 * Mp4PlayActivity.
 */
package org.velreren.android.video.play.receiver;

import android.app.Activity;
import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.NetWorkTypeUtils.NetworkStatus;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.play.impl.mp4.Mp4PlayActivity;

public class PlayNetWorkReciever extends NetWorkReciever {

	public PlayNetWorkReciever(Activity activity, AbstractUser mUser) {
		super(activity, mUser);
		// Seeds the baseline so that the first status change can be detected.
		setCurrentNetworkStatus(NetWorkTypeUtils.getNetworkStatus(activity));
	}

	@Override
	protected void playHandle(Context context) {
		NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
		DebugLog.log("PlayNetWorkReciever", "currentStatus===" + currentStatus
				+ "  status==" + status);
		// A null baseline means no reaction until a known status has been stored.
		if (currentStatus != null && currentStatus != status) {
			switch (status) {
			case WIFI:// 变为WIFI的操作
			case MOBILE_3G:
			case MOBILE_2G:
			case OFF://断网
				if (mActivity instanceof Mp4PlayActivity) {
					((Mp4PlayActivity) mActivity).directionFlowChange();
				}
				break;
			}
		}
		// OFF and OTHER are never stored. For example, WIFI to OFF triggers once and keeps WIFI,
		// so a later OFF to WIFI triggers nothing.
		if (status != null && status != NetworkStatus.OFF
				&& status != NetworkStatus.OTHER) {
			currentStatus = status;
		}
	}
}
