package org.velreren.android.video.controllerlayer.offlinedownload;

/**
 * Status-bar notices about offline downloads, posted by the client.
 */
public interface IDownloadStatusNotification {
	public void notificationStart();

	public void notificationNetworkOff();

	public void notificationExceedSdcard();

	public void notificationCancel();
}
