/*
 * Turns touch gestures on the player into Handler messages: double tap 16, single tap 21, vertical
 * drags 17/18 and horizontal drags 19/20 with a step count. doWhat records which gesture the
 * current touch sequence started, and onDown resets it, so one drag cannot switch between the
 * vertical and horizontal kinds. onTouch must see ACTION_UP to send the final horizontal message
 * and the delayed 22/23 messages.
 */
package org.velreren.android.video.play.tools;

import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.velreren.android.playercontroller.uicontrol.IUiControl;

public class ScreenGestureDetectorListener extends GestureDetector.SimpleOnGestureListener
		implements IUiControl {

	/**
	 * 0 means nothing yet since down, 1 vertical drag, 3 tap, 4 double tap, 19/20 horizontal drag.
	 */
	private int doWhat;
	private Handler mHandler;
	private int mSeekTo;
	/**
	 * Raw coordinate of the last reported step; it is compared with Y for vertical drags and with
	 * X for horizontal ones.
	 */
	public float onScrollDistance;
	/**
	 * Signed vertical offset from the down point at the last report, used to detect reversals.
	 */
	private float mDistance;

	public ScreenGestureDetectorListener(Handler handler) {
		mHandler = handler;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		doWhat = 4;
		mHandler.sendEmptyMessage(16);
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		doWhat = 0;
		onScrollDistance = 0;
		mDistance = 0;
		return super.onDown(e);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		if (e1 == null || e2 == null)
			return false;

		// Multi-finger scrolls are consumed without sending anything.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
				&& e1.getPointerCount() > 1)
			return true;

		if (Math.abs(e1.getRawY() - e2.getRawY()) > Math.abs(e1.getRawX()
				- e2.getRawX())) {

			if (Math.abs(e2.getRawY() - onScrollDistance) > GestureDetectorParams.mVolumnUpdateByY) {

				if (doWhat != 19 && doWhat != 20) {
					if (e1.getRawY() > e2.getRawY()) {
						// The message follows the latest movement. For example, offset 30 after 0
						// sends 17; dropping back to 20 sends 18.
						mHandler.obtainMessage(
								mDistance > e1.getRawY() - e2.getRawY() ? 18
										: 17, 1, 0)
								.sendToTarget();
					} else if (e1.getRawY() < e2.getRawY()) {
						mHandler.obtainMessage(
								mDistance < e1.getRawY() - e2.getRawY() ? 17
										: 18, 1, 0)
								.sendToTarget();
					}
					onScrollDistance = e2.getRawY();
					mDistance = e1.getRawY() - e2.getRawY();
					doWhat = 1;
				}
			}
		} else {
			if (Math.abs(e2.getRawX() - onScrollDistance) > GestureDetectorParams.mSeekUpdateByX) {
				if (doWhat != 1) {

					// Step count is the drag length divided by the threshold and capped at 60;
					// with a threshold of 10, a 250-pixel drag gives 25.
					mSeekTo = (int) Math.abs(e1.getRawX() - e2.getRawX())
							/ GestureDetectorParams.mSeekUpdateByX;
					mSeekTo = mSeekTo > 60 ? 60 : mSeekTo;

					if (e1.getRawX() > e2.getRawX()) {
						mHandler.obtainMessage(19, mSeekTo,
								0).sendToTarget();
						doWhat = 19;
					} else {
						mHandler.obtainMessage(20, mSeekTo, 0)
								.sendToTarget();
						doWhat = 20;
					}
				}
			}
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {

		super.onShowPress(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap counts only if no other gesture happened in this touch sequence.
		if (doWhat == 0) {
			doWhat = 3;
			mHandler.obtainMessage(21).sendToTarget();
		}
		return super.onSingleTapUp(e);
	}

	// 屏幕触摸控制快进、快退、跳转、音量
	public boolean onTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (doWhat == 20 || doWhat == 19) {
				// arg2 is 1 here and 0 during the drag, which marks the final seek value.
				mHandler.obtainMessage(doWhat, mSeekTo, 1).sendToTarget();
				mHandler.sendEmptyMessageDelayed(23, 1000);
			}
			if (doWhat == 1) {
				mHandler.sendEmptyMessageDelayed(22, 1000);
			}
			break;
		}
		return true;
	}

}
