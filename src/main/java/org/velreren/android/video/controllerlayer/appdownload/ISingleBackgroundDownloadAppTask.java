package org.velreren.android.video.controllerlayer.appdownload;

import java.util.Map;

/**
 * The queue of app downloads, keyed by the download url.
 */
public interface ISingleBackgroundDownloadAppTask {
	public int getMaxNumber();

	public Map<String, DownloadAppThread> getRunningList();

	public boolean checkDownloadListExceedMax();

	public void removeDownloadObjectFromDownloadList(DownloadAppThread dObj);

	public void updateFinishedList(DownloadAppThread dObj);

	public void noRefreshUnDownloadUi(boolean noRefreshUnDownload);

	public void notifyUnlocking();

	/**
	 * @return the number of queued downloads after adding
	 */
	public int addOrUpdateDownloadObject(DownloadAppThread dObj);

	public void refreshUI();

	public boolean isScanThreadCanStart();

	public void startScanThread();

	public void onTaskDestory();
}
