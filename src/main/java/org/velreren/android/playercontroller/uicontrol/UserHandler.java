/*
 * Routes handler message codes to AbstractUser hooks on the handler's thread, dropping every
 * message when the user is null or isUserHandlerEnable() is false. onDestroy removes pending
 * messages for the listed codes.
 */
package org.velreren.android.playercontroller.uicontrol;

import android.os.Handler;
import android.os.Message;

public class UserHandler extends Handler implements IUiControl {

	private AbstractUser	mUser;

	public UserHandler(AbstractUser user) {
		super();
		mUser = user;
	}

	@Override
	public void handleMessage(Message msg) {

		// The check runs before the switch, so disabling the user also stops the code 6 progress
		// loop, because the repost is skipped.
		if (mUser == null || !mUser.isUserHandlerEnable())
			return;

		switch (msg.what) {
		case 6:
			mUser.onHandlerActionProgressChanged(msg);
			// 进度刷新每秒重发一次
			this.sendEmptyMessageDelayed(6, 1000);
			break;

		case 14:
			mUser.onHandlerAdsProgressChanged();
			break;
		case 3:

			mUser.onHandlerActionBufferPercent(msg);
			break;
		case 15:
			mUser.onHandlerActionRefreshBattery(msg);
			break;
		case 16:
			mUser.onClickScreen();
			break;

		case 21:
			mUser.gestureDetetorShowOrHiddenPanel();
			break;
		case 17:
		case 18:
		case 22:
			// Volume and seek gestures pass on the code, with arg1 as the value or position and
			// arg2 as the duration.
			mUser.gestureDetectorUpdateVolumn(msg.what, msg.arg1, msg.arg2);
			break;
		case 19:
		case 20:
		case 23:
			mUser.gestureDetectorUpdateSeek(msg.what, msg.arg1, msg.arg2);
			break;

		case 2:
			mUser.onHandlerActionPlayVideoWithOffset(msg);
			break;

		case 4:
			mUser.onHandlerActionShowController(msg);
			break;
		case 5:
			mUser.onHandlerActionHideController(msg);
			break;
		case 10:
			mUser.onHandlerActionForcePause(msg);
			break;
		case 11:
			mUser.onHandlerActionForceResume(msg);
			break;
		case 9:
			mUser.onHandlerActionUpdateUIPanel(msg);
			break;

		default:
			break;
		}

	}

	/**
	 * Always returns false. Codes not removed here can still arrive, but they are dropped once the
	 * user is disabled.
	 */
	public boolean onDestroy(Object... params) {
		removeMessages(3);
		removeMessages(2);
		removeMessages(4);
		removeMessages(5);
		removeMessages(6);
		removeMessages(3);
		removeMessages(8);
		removeMessages(14);
		removeMessages(19);
		removeMessages(20);
		removeMessages(18);
		removeMessages(17);
		removeMessages(21);
		return false;
	}

}
