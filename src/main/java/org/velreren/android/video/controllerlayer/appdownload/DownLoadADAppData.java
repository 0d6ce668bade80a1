package org.velreren.android.video.controllerlayer.appdownload;

import android.content.Context;

/**
 * One promoted-app download: where it comes from, the apk name and its notification.
 */
public class DownLoadADAppData {
	public static enum DownloadStatus {
		DEFAULT, WAITING, DOWNLOADING, FINISHED, ERROR, INSTALLAPP
	}

	/** the download url, also the queue key */
	public String _id;
	public String url;
	public String apkname;
	public String ch_name;
	public int notifyId;
	public Context context;
	public DownLoadTaskNotification downLoadTaskNotification;
	/** the apk was kept on the sd card rather than in the app's files */
	public boolean isSaveSdCard = false;
}
