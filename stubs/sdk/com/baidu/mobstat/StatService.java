// Stand-in for Baidu's statistics SDK class com.baidu.mobstat.StatService (not available here):
// every call is accepted and nothing is sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAppChannel(String channel) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
