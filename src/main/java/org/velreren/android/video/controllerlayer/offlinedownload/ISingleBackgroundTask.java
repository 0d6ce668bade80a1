package org.velreren.android.video.controllerlayer.offlinedownload;

import java.util.ArrayList;

import org.velreren.android.corejar.model.DownloadObject;

/**
 * The client's list of unfinished downloads, as the download controller drives it.
 */
public interface ISingleBackgroundTask {
	public ArrayList<DownloadObject> getRunningList();

	/**
	 * @return the record id, -1 for null, -2 when the object has no usable address
	 */
	public int addOrUpdateDownloadObject(DownloadObject dObj);

	public void removeDownloadObjectFromDownloadList(DownloadObject dObj);

	public boolean checkDownloadListExceedMax();

	public int getMaxNumber();

	public void updateFinishedList(DownloadObject dObj);

	public void noRefreshUnDownloadUi(boolean noRefreshUnDownload);

	public void notifyUnlocking();

	public void refreshUI();
}
