/*
 * Builds and posts one status-bar notification from a PushMsgNotificationInfo. It does nothing
 * when the context, the info or the notification service is missing. On Android O and later it
 * posts through a channel that is created on first use. The info supplies the icon, ticker,
 * defaults, flags, optional custom views and the tap intent.
 */
package org.velreren.android.video.controllerlayer.pushmessage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.velreren.video.cartoon.R;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Posts a push message in the status bar. Tapping it fires the info's PendingIntent, which opens
 * the album.
 */
public class PushMsgNotification {
	private static final String TAG = "PushMsgNotification";
	private static final String CHANNEL_ID = "push_msg";

	public static void notificationPushMsgToPlay(Context context, PushMsgNotificationInfo info) {
		if (context == null || info == null) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is created only when absent, so later calls reuse it.
			if (nm.getNotificationChannel(CHANNEL_ID) == null) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getString(R.string.phone_my_setting_push_msg), NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// The ticker text also serves as the content title.
		builder.setSmallIcon(info.getIcon())
				.setTicker(info.getTickerText())
				.setContentTitle(info.getTickerText())
				.setDefaults(info.getDefaults())
				.setWhen(System.currentTimeMillis())
				.setAutoCancel((info.getFlags() & Notification.FLAG_AUTO_CANCEL) != 0);
		if (info.getRemoteViews() != null) {
			builder.setContent(info.getRemoteViews());
		}
		if (info.getPendingIntent() != null) {
			builder.setContentIntent(info.getPendingIntent());
		}
		Notification notification = builder.build();
		// All flag bits from the info are also OR-ed onto the built notification, so bits with no
		// builder setter here still take effect.
		notification.flags |= info.getFlags();
		// Posting again with the same id replaces the earlier notice.
		nm.notify(info.getNotificationId(), notification);
		DebugLog.log("push_msg_log", TAG, "notify id " + info.getNotificationId());
	}
}
