/*
 * Mutable holder of one push notification's inputs, read by PushMsgNotification when it builds the
 * notice. Each setter stores its value and returns the same instance, so callers chain them after
 * getPushMsgNotificationInfo. Fields left unset stay at 0 or null.
 */
package org.velreren.android.video.controllerlayer.pushmessage;

import android.app.PendingIntent;
import android.widget.RemoteViews;

/**
 * Everything one push notification is built from. The setters return this, so a notice is
 * described in one chain.
 */
public class PushMsgNotificationInfo {
	private int mIcon;
	/**
	 * Notification flag bits. FLAG_AUTO_CANCEL among them makes the notice cancel on tap, and
	 * every bit is OR-ed onto the built notification.
	 */
	private int mFlags;
	/**
	 * Notification default bits passed to setDefaults.
	 */
	private int mDefaults;
	/**
	 * Id used for posting; reusing an id replaces the notice already shown under it.
	 */
	private int mNotificationId;
	private String mTickerText;
	private PendingIntent mPendingIntent;
	private RemoteViews mRemoteViews;

	/**
	 * Returns a fresh instance on every call, so no state is shared between notices.
	 */
	public static PushMsgNotificationInfo getPushMsgNotificationInfo() {
		return new PushMsgNotificationInfo();
	}

	public PushMsgNotificationInfo setIcon(int icon) {
		mIcon = icon;
		return this;
	}

	public PushMsgNotificationInfo setFlags(int flags) {
		mFlags = flags;
		return this;
	}

	public PushMsgNotificationInfo setDefaults(int defaults) {
		mDefaults = defaults;
		return this;
	}

	public PushMsgNotificationInfo setNotificationId(int notificationId) {
		mNotificationId = notificationId;
		return this;
	}

	public PushMsgNotificationInfo setTickerText(String tickerText) {
		mTickerText = tickerText;
		return this;
	}

	public PushMsgNotificationInfo setPendingIntent(PendingIntent pendingIntent) {
		mPendingIntent = pendingIntent;
		return this;
	}

	public PushMsgNotificationInfo setRemoteViews(RemoteViews remoteViews) {
		mRemoteViews = remoteViews;
		return this;
	}

	public int getIcon() {
		return mIcon;
	}

	public int getFlags() {
		return mFlags;
	}

	public int getDefaults() {
		return mDefaults;
	}

	public int getNotificationId() {
		return mNotificationId;
	}

	public String getTickerText() {
		return mTickerText;
	}

	public PendingIntent getPendingIntent() {
		return mPendingIntent;
	}

	public RemoteViews getRemoteViews() {
		return mRemoteViews;
	}
}
