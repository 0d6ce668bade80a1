package org.velreren.android.video.controllerlayer;

import android.content.Context;

import org.velreren.android.corejar.factory.SharedPreferencesFactory;

/**
 * Reads the user's settings that other controllers act on.
 */
public class SettingController {

	private Context mContext;

	/**
	 * A new run starts without the "remind once" prompt having been shown.
	 */
	public void init(Context context) {
		mContext = context;
		SharedPreferencesFactory.setSettingAlreadyRemind(mContext, "0");
	}

	/**
	 * Downloads over 2G/3G only when the user ticked the setting; unset means not allowed.
	 */
	public static boolean allowMobileNetworkDownloadFromSetting(Context context) {
		if (context == null) {
			return false;
		}
		return SharedPreferencesFactory.VALUE_SETTING_ALLOW.equals(SharedPreferencesFactory.getSettingAllow(context, "0"));
	}

	/**
	 * Whether to warn that downloads continue on a mobile network. "Each time" and an unset choice
	 * always warn, "once" warns the first time in a run and records it, "never" does not warn.
	 */
	public static boolean isPromptRemainWithNetworkChange(Context context) {
		if (context == null) {
			return false;
		}
		String remind = SharedPreferencesFactory.getSettingRemain(context, SharedPreferencesFactory.VALUE_INIT_REMIND);
		if (SharedPreferencesFactory.VALUE_SETTING_REMIND_NEVER.equals(remind)) {
			return false;
		}
		if (SharedPreferencesFactory.VALUE_SETTING_REMIND_ONCE.equals(remind)) {
			if (SharedPreferencesFactory.VALUE_ALREADY_REMIND.equals(SharedPreferencesFactory.getSettingAlreadyRemind(context, "0"))) {
				return false;
			}
			SharedPreferencesFactory.setSettingAlreadyRemind(context, SharedPreferencesFactory.VALUE_ALREADY_REMIND);
		}
		return true;
	}
}
