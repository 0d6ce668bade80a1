package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * One offline download (a row of download_tbl). It travels inside PlayExtraObject, so it is
 * Serializable.
 */
public class DownloadObject implements Serializable {
	private static final long serialVersionUID = 5127760823374390451L;

	/**
	 * Stored in the database by ordinal, so keep the order.
	 */
	public static enum DownloadStatus {
		DEFAULT, WAITING, DOWNLOADING, FINISHED, ERROR
	}

	/**
	 * Where a finished file came from; null means this app's own download.
	 */
	public static enum DownloadSource {
		DOWNLOAD_91
	}

	public int _id;
	public int albumId;
	public int tvId;
	public String imgUrl = "";
	public String fileName = "";
	public long fileSize;
	public String text = "";
	public DownloadStatus status = DownloadStatus.DEFAULT;
	/** percent, 0 to 100 */
	public float progress;
	/** the real file address resolved from fDownloadRequestUrl */
	public String downloadRequestUrl = "";
	public String downloadFileDir = "";
	/** 1 when the file is complete */
	public int promptCode;
	/** the dispatch address the download starts from */
	public String fDownloadRequestUrl = "";
	public int episode;
	public long videoDuration;
	public String clm;
	public DownloadSource downloadSource;
}
