package org.velreren.android.playercontroller.qiyiadvertising;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.kdb.PingBackTask;

/**
 * The in-video ad of the current play. The ad comes with the play address as the resource's
 * ad_str, a JSON object {duration (seconds), finalUrl, clickThroughUrl, adId}; an ad is played only
 * when duration is positive and finalUrl is given. Shows and clicks are kept as pingbacks until
 * sendAdPingBacks posts them to the ad log.
 */
public class AdsClientController {

	private static AdsClientController sInstance;

	private String mImei, mChannel, mAlbumId, mTvId, mVid, mCid;
	private boolean mPlayAD;
	private CupidAd mCurrentAd;
	private final List<String> mPingBacks = new ArrayList<String>();

	public static synchronized AdsClientController getInstance() {
		if (sInstance == null) {
			sInstance = new AdsClientController();
		}
		return sInstance;
	}

	public void init(String imei, String channel, String albumId) {
		mImei = imei;
		mChannel = channel;
		mAlbumId = albumId;
	}

	/**
	 * A new album is being requested; the previous ad no longer applies.
	 */
	public void onRequestMobileServer() {
		mCurrentAd = null;
		mPlayAD = false;
	}

	public void onRequestMobileServerSucceededWithAdData(String adStr, String tvId, String vid, String cid) {
		mTvId = tvId;
		mVid = vid;
		mCid = cid;
		mCurrentAd = null;
		if (StringUtils.isEmpty(adStr)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(adStr);
			CupidAd ad = new CupidAd(json.optString("adId", ""), json.optString("clickThroughUrl", ""),
					json.optString("finalUrl", ""), json.optInt("duration", 0));
			if (ad.mDuration > 0 && !StringUtils.isEmpty(ad.mFinalUrl)) {
				mCurrentAd = ad;
			}
		} catch (Exception e) {
			mCurrentAd = null;
		}
	}

	public String getFinalUrl() {
		return mCurrentAd != null ? mCurrentAd.mFinalUrl : null;
	}

	CupidAd getCurrentAd() {
		return mCurrentAd;
	}

	public boolean isPlayAD() {
		return mPlayAD;
	}

	public void setPlayAD() {
		mPlayAD = true;
	}

	public void setNotPlayAD() {
		mPlayAD = false;
	}

	void onAdShown(String adId) {
		addPingBack("show", adId);
	}

	public void onAdClicked(String adId) {
		addPingBack("click", adId);
	}

	private synchronized void addPingBack(String action, String adId) {
		mPingBacks.add("t=" + action + "&adid=" + adId + "&aid=" + mAlbumId + "&tvid=" + mTvId + "&vid=" + mVid
				+ "&cid=" + mCid + "&channel=" + mChannel + "&udid=" + mImei + "&ts=" + System.currentTimeMillis());
	}

	/**
	 * Hands the pingbacks kept so far to the player's pingback queue (event 1031).
	 */
	public synchronized void sendAdPingBacks() {
		if (mPingBacks.isEmpty()) {
			return;
		}
		StringBuilder data = new StringBuilder();
		for (String line : mPingBacks) {
			data.append(line).append('\n');
		}
		mPingBacks.clear();
		VideoController.getInstance().doEvent(1031, new PingBackTask(URLConstants.getAD_LOG_URI(), 2, data.toString()));
	}

	public static class CupidAd {
		private final String mAdId, mClickThroughUrl;
		final String mFinalUrl;
		final int mDuration;

		CupidAd(String adId, String clickThroughUrl, String finalUrl, int duration) {
			mAdId = adId;
			mClickThroughUrl = clickThroughUrl;
			mFinalUrl = finalUrl;
			mDuration = duration;
		}

		public String getAdId() {
			return mAdId;
		}

		public String getClickThroughUrl() {
			return mClickThroughUrl;
		}
	}
}
