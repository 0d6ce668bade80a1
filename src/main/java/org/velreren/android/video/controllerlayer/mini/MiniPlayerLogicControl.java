/*
 * Mini player logic keyed by event id: doEventMini and getList take a Handler with their extra
 * arguments, while getInt and getString return a value directly.
 */
package org.velreren.android.video.controllerlayer.mini;

import android.os.Handler;

import org.velreren.android.corejar.model.PlayExtraObject;

/**
 * 迷你（悬浮）播放器的逻辑控制
 */
public interface MiniPlayerLogicControl {

	public void doEventMini(int eventid, PlayExtraObject eObject, Handler handler, Object... params);

	public int getInt(int eventid, Object... params);

	public String getString(int eventid, Object... params);

	public void getList(int eventId, Handler handler, Object... params);
}
