/*
 * Holds process-wide player settings in static fields, plus small helpers used by the player
 * screens. Volume is tracked in two independent pairs: one for normal playback and one for ads.
 * Each pair is a mute flag plus a remembered level, written to the device through Utility with the
 * global context from QYVedioLib. The download helpers search a map whose keys have the form
 * albumid~tvid, as update builds them. The remaining methods set the stream type on the
 * VideoController singleton, or finish or leave the player activity, optionally after a short
 * loading delay.
 */
package org.velreren.android.playercontroller.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.HashMap;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.playercontroller.VideoController;

public class PlayTools {

	private final static String	TAG				= PlayTools.class.getSimpleName();
	/**
	 * Mute flag and remembered level for normal playback. A level of 0 means no level has been
	 * captured yet, and the getters and setVolume fill it in lazily.
	 */
	private static boolean		sSlience		= false;
	private static int			mCurrentVolume	= 0;
	private static float		mBatteryPercent	= 0;

	/**
	 * Ads use their own flag and level, so muting an ad does not overwrite the playback level kept
	 * in mCurrentVolume.
	 */
	private static boolean		sAdsSlience		= false;

	private static int			sAdsCurrentVolume	= 0;

	public static void setAdsSlience(boolean isSlience) {
		sAdsSlience = isSlience;
		setAdsVolume();
	}

	public static boolean getAdsSlience() {
		// The device volume is captured only when ads are not muted and no level is remembered, so
		// a later unmute has a level to restore.
		if (!sAdsSlience && sAdsCurrentVolume == 0) {
			sAdsCurrentVolume = Utility.getCurrentVolume(QYVedioLib.s_globalContext);
		}
		return sAdsSlience;
	}

	public static void setAdsVolume() {
		// With no level known, ads fall back to half of the device maximum, e.g. 7 when the
		// maximum is 15, by integer division.
		if (sAdsCurrentVolume == 0) {
			sAdsCurrentVolume = Utility.getMaxVolume(QYVedioLib.s_globalContext) / 2;
		}
		Utility.setVolume(QYVedioLib.s_globalContext, sAdsSlience ? 0 : sAdsCurrentVolume);
	}

	public static boolean getSlience() {
		// The playback level is captured from the device. If the device is at 0, the ads level is
		// borrowed instead, so unmuting after a silent ad still has a level to restore.
		if (!sSlience && mCurrentVolume == 0) {
			mCurrentVolume = Utility.getCurrentVolume(QYVedioLib.s_globalContext);
			if (mCurrentVolume == 0) {
				mCurrentVolume = sAdsCurrentVolume;
			}
		}
		return sSlience;
	}

	public static void setSlience(boolean isSlience) {
		sSlience = isSlience;
		setVolume();
	}

	public static void changeCurrentVolume(int currentVolume) {

		// Non-positive input keeps the old level, and a larger one is clamped: passing 20 with a
		// maximum of 15 stores 15 and plays at 15.
		mCurrentVolume = currentVolume > 0 ? currentVolume : mCurrentVolume;
		if (mCurrentVolume > Utility.getMaxVolume(QYVedioLib.s_globalContext)) {
			mCurrentVolume = Utility.getMaxVolume(QYVedioLib.s_globalContext);
		}
		// Only exactly 0 mutes: it keeps the stored level and sets the device to 0. A negative
		// value keeps the stored level and unmutes.
		if (currentVolume == 0) {
			sSlience = true;
		} else {
			sSlience = false;
		}
		setVolume();

	}

	public static int getCurrentVolume() {
		return mCurrentVolume;
	}

	private static void setVolume() {
		if (!sSlience && mCurrentVolume == 0) {
			mCurrentVolume = Utility.getMaxVolume(QYVedioLib.s_globalContext) / 2;
		}
		Utility.setVolume(QYVedioLib.s_globalContext, sSlience ? 0 : mCurrentVolume);
	}

	public static void setBatteryPercent(float batteryPercent) {
		mBatteryPercent = batteryPercent;
	}

	public static float getBatteryPercent() {
		return mBatteryPercent;
	}

	/**
	 * 判断该tv是否有下载记录（key形如 albumid~tvid）
	 */
	public static boolean checkTvHasDownload(HashMap<String, DownloadObject> mDownloadMap, int tvid) {
		if (mDownloadMap == null || mDownloadMap.size() == 0) {
			return false;
		}

		// The match is by suffix including the separator, so tvid 25 matches key 100~25 but not
		// 100~125.
		for (String keyString : mDownloadMap.keySet()) {
			if (keyString.endsWith("~" + tvid)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断该专辑是否有下载记录（key形如 albumid~tvid）
	 */
	public static boolean checkAlbumHasDownload(HashMap<String, DownloadObject> mDownloadMap, int albumid) {
		if (mDownloadMap == null || mDownloadMap.size() == 0) {
			return false;
		}

		// The match is by prefix including the separator, so albumid 10 matches key 10~5 but not
		// 110~5.
		for (String keyString : mDownloadMap.keySet()) {
			if (keyString.startsWith(albumid + "~")) {
				return true;
			}
		}

		return false;
	}

	public static boolean isFinishDownload(HashMap<String, DownloadObject> mDownloadMap, int tvid) {
		if (mDownloadMap == null || mDownloadMap.size() == 0) {
			return false;
		}

		// Returns on the first key with a matching tvid, so only that entry's status is checked. A
		// tvid with no entry gives false.
		for (String keyString : mDownloadMap.keySet()) {
			if (keyString.endsWith("~" + tvid)) {
				DownloadObject downloadObject = mDownloadMap.get(keyString);
				return downloadObject.status == DownloadObject.DownloadStatus.FINISHED;
			}
		}
		return false;
	}

	public static HashMap<String, DownloadObject> update(HashMap<String, DownloadObject> mDownloadMap, int albumid,
			int tvid) {
		if (mDownloadMap == null) {
			mDownloadMap = new HashMap<String, DownloadObject>();
		}
		// Keys are built as albumid~tvid, the form the check methods above match against.
		// A null map is replaced by a new one, so callers must keep the returned map.
		mDownloadMap.put(albumid + "~" + tvid, new DownloadObject());
		return mDownloadMap;
	}

	public static void setCurTSType(String ts_type) {
		if(StringUtils.isEmpty(ts_type)){
			VideoController.getInstance().setCurTSType(0);
			return;
		}
		// A comma-separated value uses only its part before the first comma, e.g. "4,8" sets type
		// 4. A null or empty value sets 0.
		if(ts_type.indexOf(",")>-1)
			VideoController.getInstance().setCurTSType(StringUtils.toInt(ts_type.subSequence(0, ts_type.indexOf(",")), 0));
		else
			VideoController.getInstance().setCurTSType(StringUtils.toInt(ts_type,0));
	}

	public static boolean finishPlayActivity(Activity mActivity) {
		if (mActivity == null || mActivity.isFinishing()) {
			return false;
		}
		try {
			mActivity.finish();
		} catch(Exception e) {
		}
		return false;
	}

	public static void backAndfinish(Activity mActivity) {
		mActivity.finish();
	}

	public static void backAndfinishAndJumpHasDialog(final Activity mActivity, final Intent mIntent) {
		LoadMarkor.getInstance().onShow(mActivity, "正在载入...");
		// The Handler is bound to the calling thread's Looper, so this must be called on a thread
		// that has one. The jump runs 500 ms later while the loading marker is showing.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The next activity is started before the marker is dismissed and the current
				// activity is finished.
				mActivity.startActivity(mIntent);
				LoadMarkor.getInstance().onDestory();
				mActivity.finish();
			}

		}, 500);

	}

	public static void backAndfinishAndJump(Activity mActivity, final Intent mIntent) {
		mActivity.startActivity(mIntent);
		mActivity.finish();
	}

	/**
	 * 为0 backAndfinish()，为1 backAndfinishAndJump()，
	 * 为2 backAndfinishAndJumpHasDialog()，其他 backAndfinish()
	 * @param finishType
	 */
	public static void checkIfShowMainActivity(Activity mActivity, int finishType, Intent mIntent) {
		// Only types 1 and 2 use mIntent; 0 and any other value just finish the activity.
		switch (finishType) {
		case 0:
			backAndfinish(mActivity);
			break;
		case 1:
			backAndfinishAndJump(mActivity, mIntent);
			break;
		case 2:
			backAndfinishAndJumpHasDialog(mActivity, mIntent);
			break;

		default:
			backAndfinish(mActivity);
			break;
		}

	}

	/**
	 * 用于判断两者是否为同一专辑
	 */
	public static boolean isContainSameAlbum(PlayExtraObject eObjPlaying, PlayExtraObject eObjFromOnNewIntent) {
		// Any null object or null getA() on either side gives false; otherwise the two album _id
		// values decide.
		if (eObjPlaying != null && eObjPlaying.getA() != null && eObjFromOnNewIntent != null
				&& eObjFromOnNewIntent.getA() != null && eObjPlaying.getA()._id == eObjFromOnNewIntent.getA()._id) {
			return true;
		}
		return false;
	}
}
