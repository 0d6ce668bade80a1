package org.velreren.android.video.animation;

import android.os.Handler;

/**
 * Posts the item index as the message what, so the handler animates that item.
 */
public class ImageRunnable implements Runnable {
	private int mIndex;
	private Handler mHandler;

	public ImageRunnable(int index, Handler handler) {
		mIndex = index;
		mHandler = handler;
	}

	@Override
	public void run() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(mIndex);
		}
	}
}
