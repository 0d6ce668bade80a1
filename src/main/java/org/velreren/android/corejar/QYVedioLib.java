/*
 * Keeps process-wide client settings in static fields: global context, user info, client version,
 * OpenUDID, OEM id, init-app data and app type. A lazily created singleton carries only the
 * platform and client types. initAgent and getOpenUDID both pass whatever s_globalContext holds at
 * call time, so that field should be assigned before they run. Most getters return the stored
 * value as is; the client version, OpenUDID and play type have fallbacks.
 */
package org.velreren.android.corejar;

import android.content.Context;
import android.graphics.Bitmap;

import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.model.InitApp;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.oldcache.ICacheManager;
import org.velreren.android.corejar.syncRequest.SyncRequestManager;
import org.velreren.android.corejar.utils.OpenUDID.OpenUDID_manager;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class QYVedioLib {

	private static QYVedioLib _instance;
	public static Context s_globalContext;
	public static int mPassCopyright = 0;
	private static String mClient_version = null;
	private static String mOpenUDID = null;
	private static int mOEM_IDENTIFIER = -1;
	private static UserInfo mUserInfo = new UserInfo();
	public static InitApp mInitApp = new InitApp();
	public static boolean isSupportHWDecodeUseNative = false;
	private static boolean mIsQiShengOn = false;
	public static SyncRequestManager mSyncRequestManager = SyncRequestManager
			.getInstance();
	public static ICacheManager<Bitmap> mImageCacheManager;
	public static int isPPSGameCount = -1;
	
	/**
	 * 区分app
	 */
	private static Constants.APP_TYPE mAType = Constants.APP_TYPE.QIYI_YS;

	public static String param_mkey_phone;

	public static enum VIDEO_DECODE_TYPE {
		TYPE_TSHW, TYPE_TS, TYPE_MP4, TYPE_LOCAL
	}

	private Constants.PLATFORM_TYPE mPlatformType = Constants.PLATFORM_TYPE.GPHONE;

	private Constants.CLIENT_TYPE mClientType = Constants.CLIENT_TYPE.CARTOON;

	private QYVedioLib() {
	}

	/**
	 * Synchronized, so threads racing on the first call all receive the same instance.
	 */
	public static synchronized QYVedioLib getInstance() {
		if (_instance == null) {
			_instance = new QYVedioLib();
		}
		return _instance;
	}

	/**
	 * 初始化UserInfo和ResourcesTool
	 * 
	 * @param aUserInfo
	 */
	public void initAgent(UserInfo aUserInfo) {
		// A null argument keeps the current user info (initially an empty UserInfo) rather than
		// clearing it.
		if (aUserInfo != null) {
			mUserInfo = aUserInfo;
		}
		ResourcesTool.init(s_globalContext);
	}

	public static void setClientVersion(String version) {
		mClient_version = version;
	}

	/**
	 * Returns the version set through setClientVersion; while that is null or empty, it returns
	 * the version name read from the given context.
	 */
	public static String getClientVersion(Context mContext) {
		return (StringUtils.isEmpty(mClient_version) ? Utility.getVersionName(mContext)
				: mClient_version);
	}

	/**
	 * openudid sync
	 * 
	 * @param context
	 */
	public static void initOpenUDID(final Context context) {
		// Caches the id after the first non-empty lookup; OpenUDID_manager.sync runs only when the
		// manager reports it is not yet initialized.
		if (StringUtils.isEmpty(mOpenUDID)) {
			if (!OpenUDID_manager.isInitialized()) {
				OpenUDID_manager.sync(context);
			}
			mOpenUDID = OpenUDID_manager.getOpenUDID();
		}
	}

	/**
	 * Initializes lazily from the global context while the cached id is empty, so the first call
	 * may perform the sync.
	 */
	public static String getOpenUDID() {
		if (StringUtils.isEmpty(mOpenUDID)) {
			initOpenUDID(s_globalContext);
		}
		return mOpenUDID;
	}

	public void setClientType(Constants.CLIENT_TYPE aType) {
		mClientType = aType;
	}

	public Constants.CLIENT_TYPE getClientType() {
		return mClientType;
	}

	public static void setOEMIdentifer(int oemIdentifer) {
		mOEM_IDENTIFIER = oemIdentifer;
	}

	public static int getOEMIdentifer() {
		return mOEM_IDENTIFIER;
	}

	public void setPlatformType(Constants.PLATFORM_TYPE aPlatformType) {
		mPlatformType = aPlatformType;
	}

	public Constants.PLATFORM_TYPE getPlatformType() {
		return mPlatformType;
	}

	public static UserInfo getUserInfo() {
		return mUserInfo;
	}

	public static void setQiShengOn(boolean isOn) {
		mIsQiShengOn = isOn;
	}

	public static boolean isQiShengOn() {
		return mIsQiShengOn;
	}

	public static boolean isQiShengEnable(String str) {
		// True when the global switch is on, or when the flag string is exactly "1"; a null or
		// empty string counts as off.
		return isQiShengOn() || (!StringUtils.isEmpty(str) && str.equals("1"));
	}

	/**
	 * With native hardware decoding enabled and a tsh_type that is not empty, "-1" or "0", that
	 * tsh_type is returned; otherwise tsType is returned.
	 */
	public static String getPlayTypeUseInitApp() {
		if (isSupportHWDecodeUseNative) {
			if (!(StringUtils.isEmpty(QYVedioLib.mInitApp.tsh_type)
					|| "-1".equals(QYVedioLib.mInitApp.tsh_type) || "0"
					.equals(QYVedioLib.mInitApp.tsh_type))) {
				return QYVedioLib.mInitApp.tsh_type;
			}
			// An unusable tsh_type turns the hardware flag off as a side effect, so later calls go
			// straight to tsType.
			isSupportHWDecodeUseNative = false;
		}
		return QYVedioLib.mInitApp.tsType;
	}

	public static Constants.APP_TYPE getmAType() {
		return mAType;
	}

	public static void setmAType(Constants.APP_TYPE aType) {
		mAType = aType;
	}
	
}
