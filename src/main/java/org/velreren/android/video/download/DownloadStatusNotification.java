/*
 * Posts one download status notification through the download service, always under the same id,
 * so each new notice replaces the last and notificationCancel clears it. The start and
 * storage-full methods first read the network status through the service's application context. If
 * there is no status or it is OFF, they post the no-network notice instead, which opens wireless
 * settings when tapped. Otherwise they build a single-top launcher intent carrying the
 * download-page flag and post only for certain client types. sendNotification reads
 * CommonGlobalVar.mDownloadService without a null check, so any path into it needs that service to
 * be set.
 */
package org.velreren.android.video.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velreren.video.cartoon.R;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.controllerlayer.offlinedownload.IDownloadStatusNotification;

public class DownloadStatusNotification implements
	IDownloadStatusNotification {

    /**
     * A resource id is reused as the notification id; notify and cancel must pass the same value
     * for cancel to remove the posted notice.
     */
    private static final int APP_NOTIFICATION_ID = R.string.app_name;
    /**
     * The key string differs from the field name, so anything reading this extra must use the
     * string value.
     */
    public static final String GO_DOWNLOAD_UI_FLAG = "GO_DOWNLOAD_PAGE_FLAG";

    /**
     * Unlike the other public methods, this one does not check mDownloadService first, so calling
     * it with no service set fails inside sendNotification.
     */
    public void notificationNetworkOff() {
	sendNotification(R.string.phone_download_notification_no_net,
		R.string.phone_download_notification_no_net_content,
		R.drawable.qiyi_icon,
		new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS),
		Notification.DEFAULT_SOUND);
    }

    public void notificationStart() {
	if (CommonGlobalVar.mDownloadService != null) {
	    NetWorkTypeUtils.NetworkStatus nStatus = NetWorkTypeUtils
		    .getNetworkStatus(CommonGlobalVar.mDownloadService.getApplicationContext());
	    if (nStatus == null || NetWorkTypeUtils.NetworkStatus.OFF.equals(nStatus)) {
		notificationNetworkOff();
		return;
	    }

	    Intent intent = new Intent();
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    Constants.CLIENT_TYPE type = QYVedioLib.getInstance().getClientType();
	    // The target activity is set only for these two client types. Any other type gets no
	    // notification at all, because of the matching check below.
	    if (type == Constants.CLIENT_TYPE.BASE_LINE_PHONE || type == Constants.CLIENT_TYPE.CARTOON) {
		intent.setClass(CommonGlobalVar.mDownloadService, MainActivity.class);
	    }
	    intent.putExtra(GO_DOWNLOAD_UI_FLAG, true);
	    if (type == Constants.CLIENT_TYPE.BASE_LINE_PHONE || type == Constants.CLIENT_TYPE.CARTOON) {

		sendNotification(R.string.phone_download_notification_loading,
			R.string.phone_download_notification_loading_content,
			R.drawable.qiyi_icon,
			intent, Notification.DEFAULT_SOUND);
	    }

	}

    }

    public void notificationExceedSdcard() {
	if (CommonGlobalVar.mDownloadService != null) {
	    NetWorkTypeUtils.NetworkStatus nStatus = NetWorkTypeUtils
		    .getNetworkStatus(CommonGlobalVar.mDownloadService.getApplicationContext());
	    if (nStatus == null || NetWorkTypeUtils.NetworkStatus.OFF.equals(nStatus)) {
		notificationNetworkOff();
		return;
	    }

	    Intent intent = new Intent();
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    Constants.CLIENT_TYPE type = QYVedioLib.getInstance().getClientType();
	    // Only CARTOON is handled here, so a BASE_LINE_PHONE client, which does get the start
	    // notice, gets no storage-full notice.
	    if (type == Constants.CLIENT_TYPE.CARTOON) {
		intent.setClass(CommonGlobalVar.mDownloadService, MainActivity.class);
	    }
	    intent.putExtra(GO_DOWNLOAD_UI_FLAG, true);
	    if(type == Constants.CLIENT_TYPE.CARTOON){
    		// The body text is the same one the start notice uses; only the ticker and title text
    		// differ.
    		sendNotification(R.string.phone_download_scard_space_no,
    			R.string.phone_download_notification_loading_content,
    			R.drawable.qiyi_icon,
    			intent, Notification.DEFAULT_SOUND);
	    }

	}
    }

    public void notificationCancel() {
	if (CommonGlobalVar.mDownloadService != null) {
	    NotificationManager mNM = (NotificationManager) CommonGlobalVar.mDownloadService.getSystemService(Context.NOTIFICATION_SERVICE);
	    mNM.cancel(APP_NOTIFICATION_ID);
	}
    }

    private void sendNotification(int iTickerText, int iContentText, int iIcon,
	    Intent actIntentFrom, int iDevice) {
	// A null intent posts nothing and reports nothing.
	if (actIntentFrom == null) {
	    return;
	}

	NotificationManager mNM = (NotificationManager)CommonGlobalVar.mDownloadService.getSystemService(Context.NOTIFICATION_SERVICE);
	// Request code 0 with no flags means that if an equal intent already has a PendingIntent, it
	// is reused with its original extras.
	PendingIntent contentIntent = PendingIntent.getActivity(
		CommonGlobalVar.mDownloadService, 0, actIntentFrom,
		0);
	Notification notification = new Notification();
	notification.icon = iIcon;
	notification.tickerText = CommonGlobalVar.mDownloadService.getText(iTickerText);
	// DEFAULT_SOUND is passed in here, so the system default sound plays on each post.
	notification.defaults = iDevice;
	notification.when = System.currentTimeMillis();
	// The ticker text also serves as the title in the expanded view.
	notification.setLatestEventInfo(CommonGlobalVar.mDownloadService,
		notification.tickerText,
		CommonGlobalVar.mDownloadService.getText(iContentText),
		contentIntent);

	mNM.notify(APP_NOTIFICATION_ID, notification);
    }
}
