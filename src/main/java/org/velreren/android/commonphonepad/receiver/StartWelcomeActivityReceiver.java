/*
 * Opens WelcomeActivity when the intent's boolean extra is true. NEW_TASK is added because the
 * start comes from a receiver's context, not from an activity.
 */
package org.velreren.android.commonphonepad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velreren.video.cartoon.WelcomeActivity;

public class StartWelcomeActivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isShow = intent.getBooleanExtra("BaiduDataString", false);
		if (isShow) {
			Intent startWelcomIntent = new Intent(context,
					WelcomeActivity.class);
			startWelcomIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startWelcomIntent);
		}
	}

}
