package org.velreren.android.video.controllerlayer.pushmessage;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import hessian._A;

/**
 * What the client supplies to PushMsgHandler: whether pushes are on, the polling interval and the
 * look and target of a push notification.
 */
public interface IPushMsgControl {
	public boolean isPushMsg();

	/**
	 * @return the shortest polling interval in milliseconds
	 */
	public int getDefaultPushMsgInterval();

	public int getNotificationIcon();

	/**
	 * @param type 1 for a plain message, 3 for a new episode of a followed album
	 * @param id the notification id the intent belongs to
	 */
	public PendingIntent getPendingIntent(Context context, _A album, int type, int id);

	public RemoteViews getNotificationRemoteViews(Context context, String title, String content, int type);
}
