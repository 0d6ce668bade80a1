/*
 * Collects per-play view statistics for one video and turns them into one tab-separated record.
 * The constructor fills in device, user and network fields, plus source fields taken from the
 * caller's array. The player then calls the stat* and set* methods as loading, address requests,
 * playback and buffering happen, and each start-time method is paired with its finish method to
 * get an elapsed time. statOnDestroy closes whichever address request is still open.
 * uploadLocalCacheVV passes toString() and the app's files directory to a VVStatTask, unless the
 * record was marked not to be uploaded.
 */
package org.velreren.android.coreplayer.vvstat;

import android.content.Context;
import android.os.AsyncTask;

import java.util.regex.Pattern;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.task.VVStatTask;

/**
 * VV统计
 *
 */
public class Stat {
	private final String TAG = "stat";
	public static final int STATUS_TRUE = 1;
	public static final int STATUS_FALSE = 0;
	public static final int TYPE_ONLINE = 0;
	public static final int TYPE_OFFLINE = 1;
	/**
	 * Starting value for playDuration; statPlayDurationOnFinishPlay keeps the larger value, so any
	 * reported duration above -1000 replaces it.
	 */
	public static final int VIDEO_HISTORY_FINISH = -1000;
	private static final String TAB = "\t";
	private int type;
	private String createTime;
	private String deviceID;
	private String platform;
	private String osVersion;
	private String resolution;
	private String ua;
	private String netWork;
	private String mkey;
	private String uid;
	private String version;
	private long adRequestTime = 0L;
	private long playDuration = VIDEO_HISTORY_FINISH;
	private long loadUseTime;
	private int bufferTimes = 0;
	private long getAlbumUseTime = 0L;
	private long getRealMp4UseTime = 0L;
	private int tvid;
	private String fromSubType;
	private int fromType;
	private int categoryId;
	private String leafCategoryId;
	private int resType;
	private int isAlbumSuccess;
	private int isPlaySuccess;
	private int isStartLoad;
	private int isStartPlay;
	private int isAd;
	private long getAlbumStartTime = 0L;
	private long getRealMp4StartTime = 0L;
	private long loadStartTime = 0L;
	/**
	 * The address request that is currently open; statOnDestroy reads it to decide which elapsed
	 * time to close.
	 */
	private REQUEST_STATUS currentStatus;
	/**
	 * These values are stored in isAlbumSuccess, and the failure value 0 also serves as the false
	 * state of the other is* flags.
	 */
	private static final int STATUS_GET_ALBUM_SUCCESS = 1;
	private static final int STATUS_GET_ALBUM_FAILURE = 0;
	private static final int STATUS_SKIP_GET_ALBUM = 2;
	private static final int STATUS_GET_ALBUM_PLAYADDRISNULL = 3;
	private static final int STATUS_GET_ALBUM_PLAYADDRFORMATERROR = 4;
	private boolean mIsP2P;

	// PPS
	private String mGps;
	private long mRealPlayTime;
	private int mAlbumId;
	private int mGetAlumResponseCode;
	private int mPayType;
	private int mVideoPlayerType;
	private String mVideoFileType;
	private String macAddress;
	private String openUDID;
	private String mPhoneNum;
	private boolean mIsVip;
	private int mUserType;
	private boolean mIsFee;
	private String Passportid;

	private static final String PLAYURL_TYPE_MP4 = ".mp4";
	private static final String PLAYURL_TYPE_M3U8 = ".m3u";
	private static final String PLAYURL_TYPE_PHP = ".php";
	
	//VV是否上传
	private boolean mCurrentVVUpload;

	private static enum REQUEST_STATUS {
		GET_ALBUM, GET_REAL_MP4, FINISH_REQUEST;
	}

	/**
	 * Static, so it holds the files directory of the most recently constructed Stat and is shared
	 * by all instances.
	 */
	private static String mVVFilePath;
	private VVStatTask vvStatTask;

	/**
	 * mForStatistics carries the play source (see initExtra), and id sets the initial type. Every
	 * is* flag starts at 0, the request state starts at GET_ALBUM and upload is enabled, so a
	 * record is uploadable unless a later call turns upload off.
	 */
	public Stat(Context context, String mkey, String uid,
			Object[] mForStatistics, int id) {
		this.mkey = mkey;
		this.uid = uid;
		initExtra(mForStatistics);
		this.type = id;
		this.mCurrentVVUpload = true;
		this.createTime = Utility.formatDate();
		this.deviceID = StringUtils.encoding(Utility.getIMEI(context));
		this.platform = Utility.getPlatFormType();
		this.osVersion = Utility.getOSVersionInfo();
		this.ua = Utility.getMobileModel();
		this.version = QYVedioLib.getClientVersion(context);
		this.resolution = Utility.getResolution(null);
		this.playDuration = VIDEO_HISTORY_FINISH;
		this.isAlbumSuccess = STATUS_GET_ALBUM_FAILURE;
		this.isPlaySuccess = STATUS_GET_ALBUM_FAILURE;
		this.isStartLoad = STATUS_GET_ALBUM_FAILURE;
		this.isStartPlay = STATUS_GET_ALBUM_FAILURE;
		this.isAd = STATUS_GET_ALBUM_FAILURE;
		this.currentStatus = REQUEST_STATUS.GET_ALBUM;
		this.openUDID = QYVedioLib.getOpenUDID();
		this.macAddress = Utility.getMacAddress(context);
		// 获取Passportid
		this.Passportid = getPPUid();
		// 初始化VV信息
		initVVInfo(context);
		// 设置网络类型
		setNetWork(context);
	}

	private void initVVInfo(Context context) {
		mVVFilePath = context.getFilesDir().getAbsolutePath();
		vvStatTask = new VVStatTask();
	}

	private void setNetWork(Context context) {
		this.netWork = NetWorkTypeUtils.getNetWorkType(context);
		// An empty network type is written as "0" in the record.
		if (StringUtils.isEmpty(netWork)) {
			netWork = "0";
		}
	}

	/**
	 * 获取Passport ID
	 */
	private String getPPUid() {
		// Returns the logged-in user's ID, or an empty string when there is no user info or the
		// user is not logged in.
		String passportUid = "";
		if (QYVedioLib.getUserInfo() == null) {
			passportUid = "";
		} else if (QYVedioLib.getUserInfo().getUserStatus() == UserInfo.USER_STATUS.LOGIN) {
			passportUid = QYVedioLib.getUserInfo()
					.getLoginResponse().getUserId();
		} else {
			passportUid = "";
		}
		return passportUid;
	}

	/**
	 * Reads up to four positional entries: source type (default 1), sub-type, category ID (default
	 * 0) and leaf category ID (default empty). Each later entry is read only when
	 * StringUtils.isEmptyArray reports the array as non-empty for that length.
	 */
	private void initExtra(Object[] mForStatistics) {
		if (!StringUtils.isEmptyArray(mForStatistics)) {
			fromType = StringUtils.toInt(mForStatistics[0], 1);
		}
		if (!StringUtils.isEmptyArray(mForStatistics, 2)) {
			// For the listed source types the sub-type is kept as a string. For all other types it
			// is parsed to an int and back, so a value that does not parse becomes "0".
			switch (fromType) {
			case 4:
			case 7:
			case 9:
			case 13:
			case 14:
			case 22:
			case 35:
				fromSubType = StringUtils.toStr(mForStatistics[1], "0");
				break;
			default:
				fromSubType = StringUtils.toInt(mForStatistics[1], 0) + "";
				break;
			}
		}
		if (!StringUtils.isEmptyArray(mForStatistics, 3)) {
			categoryId = StringUtils.toInt(mForStatistics[2], 0);
		}
		if (!StringUtils.isEmptyArray(mForStatistics, 4)) {
			leafCategoryId = StringUtils.toStr(mForStatistics[3], "");
		} else {
			leafCategoryId = "";
		}
	}

	public void statOnLineTypeOnPrepareData() {
		this.type = TYPE_ONLINE;
	}

	public void statOffLineTypeOnPrepareData() {
		this.type = TYPE_OFFLINE;
	}

	public void statTvIdOnPrepareData(int tvid) {
		this.tvid = tvid;
	}

	public void statResTypeOnPrepareData(int resType) {
		this.resType = resType;
	}

	// 日志项16:开始加载统计-----成功
	public void statIsStartLoadSuccess() {
		this.isStartLoad = STATUS_TRUE;
	}

	// 日志项16:开始加载统计-----失败
	public void statIsStartLoadFailure() {
		this.isStartLoad = STATUS_GET_ALBUM_FAILURE;
	}

	// 日志项17:开始播放统计-----成功
	public void statIsStartPlaySuccess() {
		this.isStartPlay = STATUS_TRUE;
		// A successful start turns upload back on, undoing an earlier setCurrentVVNotUpload or
		// statIsAlbumSkipOnPlayFromMini.
		if (!mCurrentVVUpload) {
			mCurrentVVUpload = true;
		}
	}

	// 日志项17:开始播放统计-----失败
	public void statIsStartPlayFailure() {
		this.isStartPlay = STATUS_GET_ALBUM_FAILURE;
	}

	// 日志项18:完整播放统计-----成功
	public void statIsPlaySuccess() {
		this.isPlaySuccess = STATUS_TRUE;
	}

	// 日志项18:完整播放统计-----失败
	public void statIsPlayFailure() {
		this.isPlaySuccess = STATUS_GET_ALBUM_FAILURE;
	}

	public void statPlayDurationOnFinishPlay(long playDuration) {
		// Keeps the largest duration reported; for example, reports of 120 and then 90 leave 120.
		this.playDuration = playDuration > this.playDuration ? playDuration
				: this.playDuration;
		
	}

	public void statAddBufferTimes() {
		this.bufferTimes++;
	}

	/**
	 * Overwrites the count built up by statAddBufferTimes.
	 */
	public void statBufferTimesOnFinishPlay(int bufferTimes) {
		this.bufferTimes = bufferTimes;
	}

	// 日志项21------开始加载时间
	public void statLoadTimeOnStartLoad() {
		this.loadStartTime = System.currentTimeMillis();
	}
	public void statLoadTimeOnFinishLoad() {
		// Stays 0 if statLoadTimeOnStartLoad was never called, instead of measuring from the
		// epoch.
		this.loadUseTime = loadStartTime != 0 ? (System.currentTimeMillis() - this.loadStartTime)
				: 0;
	}
	
	public long getLoadTimeOnfinishLoad() {
		// Unlike statLoadTimeOnFinishLoad, this does not check for a missing start time and does
		// not store the result.
		return System.currentTimeMillis() - this.loadStartTime;
	}
	

	/**
	 * Sets the load time directly from the caller's value, replacing any time measured here.
	 */
	public void statLoadTimeOnFinishLoad(int loadUseTime) {
		this.loadUseTime = loadUseTime;
	}

	// 日志项12 开始获取播放地址时间
	public void statAblumTimeOnStartRequest() {
		this.getAlbumStartTime = System.currentTimeMillis();
		// Marks the address request as open so that statOnDestroy can close it.
		this.currentStatus = REQUEST_STATUS.GET_ALBUM;
	}

	// 日志项13 结束获取播放地址时间
	public void statAblumTimeOnFinishRequest() {
		this.getAlbumUseTime = getAlbumStartTime != 0 ? (System
				.currentTimeMillis() - this.getAlbumStartTime) : 0;
	}

	// 日志项14 开始获取真实mp4时间
	public void statRealMp4TimeOnStartRequest() {
		this.getRealMp4StartTime = System.currentTimeMillis();
		this.currentStatus = REQUEST_STATUS.GET_REAL_MP4;
	}

	// 日志项15 结束获取真实mp4时间
	public void statRealMp4TimeOnFinishRequest() {
		this.getRealMp4UseTime = getRealMp4StartTime != 0 ? System
				.currentTimeMillis() - getRealMp4StartTime : 0;
		
		// Finishing the MP4 request ends request tracking, so a later statOnDestroy changes
		// nothing.
		this.currentStatus = REQUEST_STATUS.FINISH_REQUEST;
	}
	

	public void statSetCurrentStatusFinishRequest() {
		this.currentStatus = REQUEST_STATUS.FINISH_REQUEST;
	}

	// 日志项15 是否用视频地址
	public void statIsAlbumRequest(String playUrl) {
		// A null or empty URL is recorded as status 3.
		if (StringUtils.isEmpty(playUrl)) {
			statIsAlbumPlayAddrNull();
		} else {
			playUrl = playUrl.toLowerCase();
			if (playUrl.matches(".*" + "("+Pattern.quote(PLAYURL_TYPE_MP4)+"|"+Pattern.quote(PLAYURL_TYPE_M3U8)+"|"+Pattern.quote(PLAYURL_TYPE_PHP)+")" + ".*")) {
				statIsAlbumSuccessOnFinishRequest();
				// A loopback address in a matching URL marks the play as P2P. Nothing in this
				// class clears the flag once it is set.
				if(playUrl.indexOf("127.0.0.1") > -1){
					this.mIsP2P = true;
				}
			} else {
				statIsAlbumPlayAddrFormatError();
			}
		}
	}

	// 日志项15 是否用视频地址 成功
	private void statIsAlbumSuccessOnFinishRequest() {
		this.isAlbumSuccess = STATUS_GET_ALBUM_SUCCESS;
	}

	// 日志项15 是否用视频地址 失败
	private void statIsAlbumFailureOnFinishRequest() {
		this.isAlbumSuccess = STATUS_GET_ALBUM_FAILURE;
	}

	// 日志项15 是否用视频地址 失败 playAddr为空
	private void statIsAlbumPlayAddrNull() {
		this.isAlbumSuccess = STATUS_GET_ALBUM_PLAYADDRISNULL;
	}

	// 日志项15 是否用视频地址 失败 playAddrFormat错误
	private void statIsAlbumPlayAddrFormatError() {
		this.isAlbumSuccess = STATUS_GET_ALBUM_PLAYADDRFORMATERROR;
	}

	// 日志项15 是否用视频地址 跳过获取，当前VV不上传
	public void statIsAlbumSkipOnPlayFromMini() {
		// statOnDestroy keeps the skip status, and toString writes 0 as its album request time.
		this.isAlbumSuccess = STATUS_SKIP_GET_ALBUM;
		this.mCurrentVVUpload = false;
	}

	public void setAlbumId(int albumId) {
		mAlbumId = albumId;
	}

	public void setGetAlbumResponseCode(int responseCode) {
		mGetAlumResponseCode = responseCode;
	}

	public void setGPS(String gps) {
		this.mGps = gps;
	}

	public void setPayType(int payType) {
		this.mPayType = payType;
	}

	public void setPhoneNum(String phoneNum) {
		this.mPhoneNum = phoneNum;
	}

	public void setVideoPlayerType(int type) {
		this.mVideoPlayerType = type;
	}

	public void setVideoFileType(String type) {
		this.mVideoFileType = type;
	}

	public void setIsVip(boolean isVip) {
		this.mIsVip = isVip;
	}

	public void setUserType(int userType) {
		this.mUserType = userType;
	}

	public void setIsFee(boolean isFee) {
		this.mIsFee = isFee;
	}

	public void setRealPlayTime(long currentTime) {
		// Adds the given time to the running total rather than replacing it.
		this.mRealPlayTime += currentTime;
	}
	
	// 日志项是否启动广告
	public void setIsAd() {
		isAd = STATUS_TRUE;
	}
	
	public void statOnDestroy() {
		// If the address request is still open, its time is closed and its result is set to
		// failure unless it was skipped. If the MP4 request is still open, only its time is
		// closed.
		if (currentStatus == REQUEST_STATUS.GET_ALBUM) {
			statAblumTimeOnFinishRequest();
			if (this.isAlbumSuccess != STATUS_SKIP_GET_ALBUM) {
				statIsAlbumFailureOnFinishRequest();
			}
		} else if (currentStatus == REQUEST_STATUS.GET_REAL_MP4) {
			statRealMp4TimeOnFinishRequest();
		}
	}
	
	public void setCurrentVVNotUpload() {
		this.mCurrentVVUpload = false;
	}
	
	/**
	 * 写本地文件，提交vv
	 */
	public void uploadLocalCacheVV() {
		uploadLocalCacheVV(false);
	}
	
	/**
	 * 写本地文件，提交vv
	 * @param isForceWriteFile 是否强制写文件
	 */
	public void uploadLocalCacheVV(boolean isForceWriteFile) {
		
		// Nothing is sent while upload is disabled.
		if (mCurrentVVUpload) {
			// The record line, the files directory and the force flag are passed as the task's
			// parameters.
			this.getVVStatTask().execute(this.toString(), mVVFilePath, isForceWriteFile);	
		}
	}
	
	/**
	 * Returns the stored task only when its status is FINISHED. Otherwise it returns a new task
	 * that is not stored in the field.
	 */
	private VVStatTask getVVStatTask() {
		
		if (vvStatTask == null) {
			vvStatTask = new VVStatTask();
		}
		
		if (vvStatTask.getStatus() == AsyncTask.Status.FINISHED) {
			return vvStatTask;
		} else {
			return new VVStatTask();
		}
	}
	
	@Override
	public String toString() {
		// Builds the line with fields in a fixed order. Several columns are derived: start-play is
		// written only when it equals start-load, play success and duration only when play
		// started, and album time is 0 for a skipped request. Booleans are written as 1 or 0. For
		// example, isStartLoad 0 with isStartPlay 1 writes 0 for start-play.
		StringBuffer sb = new StringBuffer();
		sb.append(this.type).append(TAB).append(this.createTime).append(TAB)
				.append(this.deviceID).append(TAB)
				.append(this.platform).append(TAB).append(this.osVersion)
				.append(TAB).append(this.resolution).append(TAB)
				.append(this.ua).append(TAB).append(this.netWork).append(TAB)
				.append(this.uid).append(TAB).append(this.mkey).append(TAB)
				.append(this.version).append(TAB).append(this.tvid)
				.append(TAB).append(this.fromType).append(TAB)
				.append(this.fromSubType).append(TAB)
				.append(this.categoryId).append(TAB)
				.append(this.leafCategoryId).append(TAB)
				.append(this.isAd).append(TAB)
				.append(this.adRequestTime).append(TAB)
				.append(this.isStartLoad).append(TAB)
				.append((this.isStartPlay == this.isStartLoad ? this.isStartPlay : 0)).append(TAB)
				.append(this.loadUseTime).append(TAB)
				.append(this.isStartPlay == STATUS_TRUE ? this.isPlaySuccess : 0).append(TAB)
				.append((this.isStartPlay == STATUS_TRUE ? playDuration : 0)).append(TAB)
				.append(this.resType).append(TAB).append(this.bufferTimes)
				.append(TAB).append(this.isAlbumSuccess).append(TAB)
				.append((this.isAlbumSuccess == STATUS_SKIP_GET_ALBUM ? 0 : this.getAlbumUseTime))
				.append(TAB).append(this.getRealMp4UseTime).append(TAB).append(StringUtils.toStr(this.mGps, "")).append(TAB)
				.append(this.mGetAlumResponseCode).append(TAB)
				.append(this.mAlbumId).append(TAB)
				.append(this.mPayType).append(TAB)
				.append(this.mVideoPlayerType).append(TAB)
				.append(StringUtils.toStr(this.mVideoFileType, "")).append(TAB)
				.append(StringUtils.toStr(this.macAddress, "")).append(TAB)
				.append(StringUtils.toStr(this.openUDID, "")).append(TAB)
				.append(StringUtils.toStr(this.mPhoneNum, "")).append(TAB)
				.append(this.mIsVip ? 1 : STATUS_FALSE).append(TAB)
				.append(this.mUserType).append(TAB)
				.append(this.mIsFee ? STATUS_TRUE : STATUS_FALSE).append(TAB)
				.append(this.mRealPlayTime).append(TAB)
				.append(this.mIsP2P?STATUS_TRUE:STATUS_FALSE).append(TAB)
				.append(QYVedioLib.getmAType().ordinal()).append(TAB)
				.append(this.Passportid);

		return sb.toString();
	}
}
