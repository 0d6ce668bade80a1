package org.velreren.android.playercontroller.qiyiadvertising;

/**
 * Follows the playing of the current ad for its UI: its length and whether it has been shown.
 */
public class AdsPlayerController {

	private final AdsClientController.CupidAd mAd = AdsClientController.getInstance().getCurrentAd();
	private boolean mShown;

	/**
	 * @return the ad's length in seconds, 0 without an ad
	 */
	public int getAdsPreTime() {
		return mAd != null ? mAd.mDuration : 0;
	}

	/**
	 * @param second the playing second of the ad, from 1
	 */
	public void updateCurrentTime(int second) {
		if (!mShown && mAd != null && second > 0) {
			mShown = true;
			AdsClientController.getInstance().onAdShown(mAd.getAdId());
		}
	}

	public AdsClientController.CupidAd getCurrentCupidAd() {
		return mAd;
	}
}
