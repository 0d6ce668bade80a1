/*
 * Wraps an ADDownloadTaskManager for an app-download service, forwarding service lifecycle calls
 * and download requests to it. getInstance keeps one shared instance, and onServiceDestroy
 * discards it, so the next getInstance builds a fresh controller and task manager. The running
 * Service is registered through setDownloadappService so that stopDownloadappService can stop it.
 */
package org.velreren.android.video.controllerlayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.controllerlayer.appdownload.ADDownloadTaskManager;
import org.velreren.android.video.controllerlayer.appdownload.ISingleBackgroundDownloadAppTask;

public class QYADController {

	public static final boolean CANSAVEINPACKAGESPACE = true;// 是否可以保存在软件默认包空间
	public static final String SAVESDCARDFOLDER = File.separator + "downloadapp";
	private Context mContext;
	public static final int MAXDOWNLOADTHREADCOUNT = 2;

	/**
	 * Shared instance; it keeps the Context from the first getInstance call until release clears
	 * it.
	 */
	private static QYADController _instance;

	private ADDownloadTaskManager mAdTaskManager;

	/**
	 * AD 数据默认获取间隔
	 */
	public static final long GETADDDATADELYTIME = 1000;
	public static final int step1 = 5;

	public static long LASTGETADDATATIME = 0L;

	/**
	 * The public constructor builds its own task manager, so instances made here are separate from
	 * the one getInstance returns.
	 */
	public QYADController(Context c) {
		mContext = c;
		mAdTaskManager = new ADDownloadTaskManager(c);
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; the Context passed on later
	 * calls is ignored while an instance exists.
	 */
	public static synchronized QYADController getInstance(Context c) {
		if (_instance == null) {
			_instance = new QYADController(c);
		}
		return _instance;
	}

	public void onServiceCreate() {
		mAdTaskManager.onServiceCreate();
		DebugLog.log("jin", "onServiceCreate........................");
	}

	public void onServiceStart() {
		mAdTaskManager.onServiceStart();
		DebugLog.log("jin", "onServiceStart.......................");
	}

	/**
	 * The task manager is destroyed first, and then the static reference is cleared so a later
	 * getInstance starts over.
	 */
	public void onServiceDestroy() {
		mAdTaskManager.onServiceDestroy();
		release();
		DebugLog.log("jin", "");
	}

	public void setmISingleBackgroundDownloadAppTask(ISingleBackgroundDownloadAppTask iSingleBackgroundDownloadAppTask) {
		mAdTaskManager.setmISingleBackgroundDownloadAppTask(iSingleBackgroundDownloadAppTask);
	}

	public ISingleBackgroundDownloadAppTask getmISingleBackgroundDownloadAppTask() {
		return mAdTaskManager.getmISingleBackgroundDownloadAppTask();
	}

	public int addDownLoadTask(String chName, String url, int notifyId) {
		return mAdTaskManager.addTask(chName, url, notifyId);
	}

	/**
	 * Returns 0 for a null intent without touching the task manager; missing chName or url extras
	 * arrive as null, and a missing notifyId becomes 0.
	 */
	public int addDownLoadTask(Intent intent) {
		int status = 0;
		if (intent != null) {
			String chName = intent.getStringExtra("chName");
			String url = intent.getStringExtra("url");
			int notifyId = intent.getIntExtra("notifyId", 0);

			status = addDownLoadTask(chName, url, notifyId);

		}
		return status;
	}

	private Service downloadappService = null;

	public Service getDownloadappService() {
		return downloadappService;
	}

	public void setDownloadappService(Service downloadappService) {
		this.downloadappService = downloadappService;
	}

	/**
	 * Does nothing when no service has been registered.
	 */
	public void stopDownloadappService() {
		if (getDownloadappService() != null) {
			getDownloadappService().stopSelf();
		}
	}

	/**
	 * Clears only the static reference; this object and its task manager stay usable by anyone
	 * still holding them.
	 */
	private void release() {
		_instance = null;
	}
}
