/*
 * Listens for battery-changed broadcasts, stores the charge fraction in PlayTools and forwards the
 * raw level and scale to the user's control handler.
 */
package org.velreren.android.video.play.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

/**
 * Keeps the battery level for the player panel and tells the user to redraw it (message 15,
 * arg1 level, arg2 scale).
 */
public class BatteryChangedReceiver extends BroadcastReceiver {

	private AbstractUser mUser;

	public BatteryChangedReceiver(AbstractUser user) {
		mUser = user;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			return;
		}
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		// Scale defaults to 100, so a missing extra reads the level as a percentage: level 45
		// gives 0.45.
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Guards against dividing by a scale of 0 or less; in that case the stored fraction keeps
		// its old value, but the message is still sent.
		if (scale > 0) {
			PlayTools.setBatteryPercent((float) level / scale);
		}
		// Nothing is sent when no user or handler is attached.
		if (mUser != null && mUser.mControlHandler != null) {
			mUser.mControlHandler.obtainMessage(15, level, scale).sendToTarget();
		}
	}
}
