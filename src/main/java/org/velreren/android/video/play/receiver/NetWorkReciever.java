/*
 * Base connectivity receiver for the player. Each CONNECTIVITY_ACTION broadcast calls playHandle,
 * which subclasses implement. It holds the activity and the user it acts on, and the user can be
 * swapped through setUser. It also keeps a last-seen network status that callers set.
 * isPromptRemainWithNetworkChange decides whether a mobile-network prompt is due.
 */
package org.velreren.android.video.play.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

/**
 * Connectivity receiver of the player. It remembers the last network status and leaves the
 * reaction to subclasses.
 */
public abstract class NetWorkReciever extends BroadcastReceiver {

	protected Activity mActivity;
	protected AbstractUser mUser;
	/**
	 * Stays null until setCurrentNetworkStatus is first called.
	 */
	protected NetWorkTypeUtils.NetworkStatus currentStatus;

	public NetWorkReciever(Activity activity, AbstractUser user) {
		mActivity = activity;
		mUser = user;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or any other action is ignored.
		if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			playHandle(context);
		}
	}

	protected abstract void playHandle(Context context);

	public void setUser(AbstractUser user) {
		mUser = user;
	}

	public void setCurrentNetworkStatus(NetWorkTypeUtils.NetworkStatus status) {
		currentStatus = status;
	}

	public NetWorkTypeUtils.NetworkStatus getCurrentNetworkStatus() {
		return currentStatus;
	}

	/**
	 * Whether the mobile-network prompt is due, by the reminder setting: never, once (until the
	 * app exits), or each time (the default).
	 */
	public boolean isPromptRemainWithNetworkChange() {
		// Falls back to VALUE_INIT_REMIND when no reminder setting is stored.
		String remind = SharedPreferencesFactory.getSettingRemain(mActivity, SharedPreferencesFactory.VALUE_INIT_REMIND);
		if (SharedPreferencesFactory.VALUE_SETTING_REMIND_NEVER.equals(remind)) {
			return false;
		}
		if (SharedPreferencesFactory.VALUE_SETTING_REMIND_ONCE.equals(remind)) {
			// In once mode, the already-reminded flag (default "0") blocks every prompt after the
			// first.
			if (SharedPreferencesFactory.VALUE_ALREADY_REMIND.equals(SharedPreferencesFactory.getSettingAlreadyRemind(mActivity, "0"))) {
				return false;
			}
			// The flag is written before returning true, so calling this counts as having shown
			// the prompt.
			SharedPreferencesFactory.setSettingAlreadyRemind(mActivity, SharedPreferencesFactory.VALUE_ALREADY_REMIND);
		}
		return true;
	}
}
