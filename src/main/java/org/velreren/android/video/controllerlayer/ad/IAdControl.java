package org.velreren.android.video.controllerlayer.ad;

import android.app.Activity;

import org.velreren.android.corejar.model.AdServer;

/**
 * What the client tells AdController about its ad set-up.
 */
public interface IAdControl {
	public boolean isShowAd();

	public boolean isShowPPSGAME();

	public AdServer.AD_CHANNEL getAdChannel();

	public void newAdsTopSwitch(Activity activity, String plumePage, Object... adCode);
}
