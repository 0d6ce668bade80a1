/*
 * Abstract agent for the mini player that adds one hook per floating-window event to the player
 * agent. The event hooks take a flag, the PlayExtraObject and a target Handler. The list getters
 * (RC, download, channel) and the location hook take a flag and a Handler but no PlayExtraObject.
 */
package org.velreren.android.video.controllerlayer.playimpl;

import android.os.Handler;

import org.velreren.android.corejar.model.PlayExtraObject;

/**
 * Agent of the mini (floating) player: the player agent plus the floating-window events.
 */
public abstract class BaseMiniPlayerAgent extends BasePlayerAgent {

	public abstract void onTopBoardPlay(int flag, PlayExtraObject e, Handler targetHandler, Object[] obj);

	public abstract void onSwitchToHomePage(int flag, PlayExtraObject e, Handler targetHandler, Object[] obj);

	public abstract void onNextTV(int flag, PlayExtraObject e, Handler targetHandler, Object[] obj);

	public abstract void onServiceSuccess(int flag, PlayExtraObject e, Handler targetHandler, Object[] obj);

	/**
	 * Unlike the other event hooks, this one takes no flag.
	 */
	public abstract void onSettingFloatingShow(PlayExtraObject e, Handler targetHandler, Object[] obj);

	public abstract void getGpsDataByBaiduSdk(int flag, Handler targetHandler, Object[] obj);

	public abstract void getRCList(int flag, Handler targetHandler, Object[] obj);

	public abstract void getDownloadList(int flag, Handler targetHandler, Object[] obj);

	public abstract void getChannelList(int flag, Handler targetHandler, Object[] obj);
}
