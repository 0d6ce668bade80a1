package org.velreren.android.video.controllerlayer.offlinedownload;

import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.SimpleUtils;

/**
 * Builds download records. The file name is always the display text plus ".mp4", the same name
 * DownloadTask gives the file once it has the real address.
 */
public class DownloadObjectFactory {

	public static DownloadObject createDownLoadObject(String imgUrl, String downloadFileDir, int promptCode,
			DownloadObject.DownloadStatus status, int albumId, int tvId, String downloadRequestUrl, String text,
			String fDownloadRequestUrl, int episode, String clm, long fileSize, float progress) {
		DownloadObject dObj = new DownloadObject();
		dObj.imgUrl = imgUrl == null ? "" : imgUrl;
		dObj.downloadFileDir = downloadFileDir == null ? "" : downloadFileDir;
		dObj.promptCode = promptCode;
		dObj.status = status;
		dObj.albumId = albumId;
		dObj.tvId = tvId;
		dObj.downloadRequestUrl = downloadRequestUrl == null ? "" : downloadRequestUrl;
		dObj.text = text == null ? "" : text;
		dObj.fileName = SimpleUtils.getDownloadFileName(dObj.text);
		dObj.fDownloadRequestUrl = fDownloadRequestUrl == null ? "" : fDownloadRequestUrl;
		dObj.episode = episode;
		dObj.clm = clm;
		dObj.fileSize = fileSize;
		dObj.progress = progress;
		return dObj;
	}
}
