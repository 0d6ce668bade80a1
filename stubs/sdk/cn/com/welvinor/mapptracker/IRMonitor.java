// Stand-in for the usage tracker cn.com.welvinor.mapptracker.IRMonitor (not available here): one
// monitor per process that accepts the screen's resume and pause and records nothing.
package cn.com.welvinor.mapptracker;

import android.content.Context;

public class IRMonitor {

	private static IRMonitor _instance;

	public static synchronized IRMonitor getInstance(Context context) {
		if (_instance == null) {
			_instance = new IRMonitor();
		}
		return _instance;
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
