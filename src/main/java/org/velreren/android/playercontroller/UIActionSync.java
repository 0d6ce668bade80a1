package org.velreren.android.playercontroller;

import java.util.HashMap;

/**
 * Keeps one request of each kind in flight: isCanRequest grants a request and marks it running
 * until notifyRequestStatusChanged reports it done.
 */
public class UIActionSync {

	public static final int SYNCDOWNLOADREQUEST = 1;

	public enum R_STATUS {
		REQUESTING, DONE
	}

	private final HashMap<Integer, R_STATUS> mStatus = new HashMap<Integer, R_STATUS>();

	public synchronized boolean isCanRequest(int request) {
		if (mStatus.get(request) == R_STATUS.REQUESTING) {
			return false;
		}
		mStatus.put(request, R_STATUS.REQUESTING);
		return true;
	}

	public synchronized void notifyRequestStatusChanged(int request, R_STATUS status) {
		mStatus.put(request, status);
	}
}
