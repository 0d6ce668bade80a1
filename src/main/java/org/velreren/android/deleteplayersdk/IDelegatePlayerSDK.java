/*
 * Declares only abstract calls and holds no state, so it fixes no order among them; what each call
 * does is left to the implementing class. The calls cover reaching the activity and its current
 * user, passing result messages on, setting up views and starting playback, and registering
 * receivers.
 */
package org.velreren.android.deleteplayersdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Message;
import android.view.View;

import java.util.HashMap;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

/**
 * The player screen as seen by the handler agents and users: they reach the activity, its
 * current user and its dialogs only through these calls.
 */
public interface IDelegatePlayerSDK {

	public void set_E(PlayExtraObject e);

	public Constants.CLIENT_TYPE getClientType();

	public Activity getActivity();

	public AbstractUser getMUser();

	/**
	 * Calls taking a Message get the whole android.os.Message, so the implementer chooses which of
	 * what, arg1, arg2 and obj to read.
	 */
	public void onDelegateDoRegister(Message msg);

	public boolean onDelegateShowChargePopupWindow();

	public void onDelegateDoVipChargeGroup(Message msg);

	public void onDelegateDoGetChargeMsg(Message msg);

	/**
	 * Paired with onDelegateSetDList over a map from String keys to DownloadObject values; whether
	 * the map is shared or copied is up to the implementer.
	 */
	public HashMap<String, DownloadObject> onDelegateGetDList();

	public void onDelegateSetDList(HashMap<String, DownloadObject> list);

	public void onDelegateSetViewInfos(boolean isAfterGetAlbum);

	public void onDelegateSetPreviewImage(Object object);

	public void onDelegateRemoveVideoInfo();

	public void onDelegateInit(Object... objs);

	public void onDelegateInitByCheckNetwork(Object... objs);

	public void onDelegatePlayMp4(int what);

	public View onDelegateGetPlayRootLayout();

	public boolean onDelegateIsScreenLocked();

	public void onDelegateRegisterBroadCast(BroadcastReceiver br, String action);

	public boolean onDelegateChargePopupWindowIsNULL();

	public void onDelegateDoLoginResult(int msg);

	public void onDelegateUpdateCharegeProductView(Message msg);

	public void onDelegateChangeToStep2(Message msg);

	public void onDelegateRateChanage(QYVedioLib.VIDEO_DECODE_TYPE videoType);

	public void onDelegateDirectionFlow(int what);
}
