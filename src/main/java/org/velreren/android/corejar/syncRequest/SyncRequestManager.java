package org.velreren.android.corejar.syncRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys of the requests still on their way. A screen asks isCanRequest(key) before sending, so
 * the same request is not sent twice; the tasks mark their key while they run.
 */
public class SyncRequestManager {
	private static SyncRequestManager _instance;
	// key -> number of running requests under it
	private final Map<String, Integer> mRunningKeys = new HashMap<String, Integer>();

	public static synchronized SyncRequestManager getInstance() {
		if (_instance == null) {
			_instance = new SyncRequestManager();
		}
		return _instance;
	}

	public synchronized boolean isCanRequest(String key) {
		return key == null || !mRunningKeys.containsKey(key);
	}

	public synchronized void addRequest(String key) {
		if (key != null && key.length() > 0) {
			Integer count = mRunningKeys.get(key);
			mRunningKeys.put(key, count == null ? 1 : count + 1);
		}
	}

	public synchronized void removeRequest(String key) {
		Integer count = key == null ? null : mRunningKeys.get(key);
		if (count != null) {
			if (count > 1) {
				mRunningKeys.put(key, count - 1);
			} else {
				mRunningKeys.remove(key);
			}
		}
	}
}
