/*
 * A plain record of one play entry whose fields are read and written directly, with no checks or
 * defaults.
 */
package org.velreren.android.corejar.model;

/**
 * One play record (a row of rc_tbl). Times are in seconds.
 */
public class RC extends BaseData {
	private static final long serialVersionUID = 1L;

	public int tvId;
	public String videoId;
	public String videoName;
	/**
	 * The position reached, in the same unit as videoDuration, so videoPlayTime / videoDuration
	 * gives the share watched.
	 */
	public long videoPlayTime;
	public long videoDuration;
	public int albumId;
	public String albumName;
	public long addtime;
	public int terminalId;
	public int channelId;
	public String nextVideoUrl;
	public int allSet;
	public int nextTvid;
	public int isUpload;
	public String userId;
	public String _img;
	public String _sc;
	public String tvfcs;
	public int keyType;
	public int _pc;
	public int t_pc;
}
