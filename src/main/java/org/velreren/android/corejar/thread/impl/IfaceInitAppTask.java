/*
 * Sends the initApp request describing the device, the client and the login state, and merges the
 * reply into the shared QYVedioLib.mInitApp object. Some values are also persisted through
 * SharedPreferencesFactory: the SMS number when it is non-empty, vipvr, and device_type when a
 * client block exists. paras returns that shared object on its early exits (a non-zero respcode or
 * no result). It returns null once parsing finishes or fails, so after a full parse callers read
 * QYVedioLib.mInitApp rather than the return value.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.InitApp;
import org.velreren.android.corejar.utils.HelpFunction;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceInitAppTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4097;
	}

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		// The caller's arguments fill fixed slots: paras[0] is init_type, paras[1] isLogin,
		// paras[2] softc, paras[3] gps and paras[4] tsh. paras[4] is read without a length check,
		// so fewer than five arguments throw ArrayIndexOutOfBoundsException. access_type and
		// network both carry the same network type value.
		StringBuffer mSB = new StringBuffer(URLConstants.getIFACE_URI())
				.append("initApp").append("?").append("id").append("=")
				.append(StringUtils.encoding(Utility.getIMEI(mContext)))
				.append("&").append("key").append("=")
				.append(QYVedioLib.param_mkey_phone).append("&")
				.append("version").append("=")
				.append(QYVedioLib.getClientVersion(mContext)).append("&")
				.append("os").append("=").append(Utility.getOSVersionInfo())
				.append("&").append("ua").append("=")
				.append(StringUtils.encoding(Utility.getMobileModel()))
				.append("&").append("access_type").append("=")
				.append(NetWorkTypeUtils.getNetWorkType(mContext)).append("&")
				.append("network").append("=")
				.append(NetWorkTypeUtils.getNetWorkType(mContext)).append("&")
				.append("isLogin").append("=").append(paras[1]).append("&")
				.append("resolution").append("=")
				.append(Utility.getResolution(null)).append("&")
				.append("include_all").append("=").append(1).append("&")
				.append("init_type").append("=").append(paras[0]).append("&")
				.append("getvr").append("=").append("1").append("&")
				.append("softc").append("=").append(paras[2]).append("&")
				.append("ts").append("=")
				.append(StringUtils.encoding(HelpFunction.getTSTypeFormat()))
				.append("&").append("gps").append("=")
				.append(!StringUtils.isEmptyArray(paras, 4) ? StringUtils.toStr(paras[3], "") : "").append("&")
				.append("type=json").append("&").append("udid").append("=")
				.append(QYVedioLib.getOpenUDID()).append("&").append("tsh")
				.append("=").append(paras[4]).append("&").append("hwd")
				.append("=").append(QYVedioLib.isSupportHWDecodeUseNative ? 1 : 0).append("&")
				// 记录用户的登录ID
				.append("ppid").append("=")
				.append(QYVedioLib.getUserInfo().getLoginResponse() == null ? "" : QYVedioLib.getUserInfo().getLoginResponse().getUserId())
				.append("&")
				.append("openudid").append("=").append(QYVedioLib.getOpenUDID())
				.append("&").append("uniqid").append("=")
				.append(Utility.getMacAddress(mContext));
		String requestUrl = mSB.toString();
		DebugLog.log("IfaceInitAppTask", "IfaceInitAppTask", "requestUrl = " + requestUrl);
		return requestUrl;
	}

	@Override
	public Object paras(Context mContext, Object response) {
		if (response == null || response instanceof Integer) {
			return null;
		}
		// mInitApp is the shared instance and is edited in place, so fields set below are visible
		// through QYVedioLib.mInitApp before the final assignment.
		InitApp mInitApp = QYVedioLib.mInitApp;
		String result = (String) response;
		DebugLog.log("IfaceInitAppTask", "IfaceInitAppTask", "result = " + result);
		JSONObject resObj = null;
		try {
			resObj = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			JSONObject responseObj = readObj(resObj, "response");
			JSONObject headerObj = readObj(responseObj, "header");
			int respcode = readInt(headerObj, "respcode");
			// respcode is stored before the check, so callers can see why parsing stopped.
			mInitApp.respcode = respcode;
			if (respcode != 0) {
				return mInitApp;
			}
			JSONObject resultObj = readObj(responseObj, "result");
			if (resultObj == null) {
				return mInitApp;
			}
			mInitApp.nldl = readString(resultObj, "nldl");
			mInitApp.show_ad = readString(resultObj, "show_ad");
			mInitApp.vldl = readString(resultObj, "vldl");
			mInitApp.did = readString(resultObj, "did");
			mInitApp.open_qs = readString(resultObj, "open_qs");

			// 去掉did首尾各8个字符
			if(!StringUtils.isEmpty(mInitApp.did) && mInitApp.did.length() > 16){
				// For example, a 20-character did keeps characters 8 to 11. A did of 16 characters
				// or fewer is kept whole, because trimming it would leave nothing or throw.
				mInitApp.did = mInitApp.did.substring(8, mInitApp.did.length()-8);
			}

			mInitApp.download_limit = readString(resultObj, "download_limit");
			mInitApp.vip_show_ad = readString(resultObj, "vip_show_ad");
			mInitApp.cs = readString(resultObj, "cs");
			mInitApp.tsh_type = readString(resultObj, "tsh_type", "");
			mInitApp.setDp(readString(resultObj, "dp"));
			mInitApp.tsType = readString(resultObj, "ts_type", "");
			mInitApp.open_91 = readString(resultObj, "open_91", "0");
			mInitApp.taguptime = readString(resultObj, "taguptime", "0");
			// 外挂卡
			mInitApp.ad_bin = readString(resultObj, "ad_bin", "0");
			mInitApp.ad_url = readString(resultObj, "ad_url", "");
			// 广告开关参数
			mInitApp.gpad = readInt(resultObj, "gpad", 0);
			// 注册短信的发送号码
			mInitApp.sms = readString(resultObj, "sms", "");
			// An empty sms value leaves the stored number untouched rather than clearing it.
			if (!StringUtils.isEmpty(mInitApp.sms)) {
				SharedPreferencesFactory.setRegisterSmsSendNumber(mContext,
						mInitApp.sms);
			}
			// start is optional. When it is absent, the existing start values on the shared object
			// stay as they were.
			if (resultObj.has("start")) {
				JSONObject startObj = readObj(resultObj, "start");
				if (startObj != null) {
					mInitApp.start.s_p_d = readString(startObj, "s_p_d");
					mInitApp.start.e_p_d = readString(startObj, "e_p_d");
					mInitApp.start.p_url = readString(startObj, "p_url");
				}
			}
			// vipvr arrives URL-encoded and is decoded as UTF-8. A failure here jumps to the outer
			// catch and skips every field after this point.
			mInitApp.vipvr = URLDecoder.decode(readString(resultObj, "vipvr"),
					"utf-8");

			// 将VIP的全局码流存到SharedPreferences中
			SharedPreferencesFactory.setVipvr(mContext, mInitApp.vipvr);

			// 客户端显示时区分是pad还是手机，默认为2
			if (resultObj.has("client")) {
				JSONObject clientObj = readObj(resultObj, "client");
				if (clientObj != null) {
					// The value, including the fallback, is persisted to SharedPreferences so that
					// later reads outside this object see it.
					mInitApp.device_type = readString(clientObj, "device_type",
							"2");
					SharedPreferencesFactory.setDeviceType(mContext,
							mInitApp.device_type);
				}
			}

			// 底部播放面板tips的位置
			if (resultObj.has("btips")) {
				mInitApp.bottom_tips_position = readInt(resultObj, "btips", 0);
			}

			// 更新提示里的发布时间信息
			if (resultObj.has("relea_t")) {
				// relea_t is stored in upgrade_percent as a string, without conversion.
				mInitApp.upgrade_percent = readString(resultObj, "relea_t");
			}
			if (resultObj.has("version")) {
				// A fresh Version replaces the old one only when the version object parses. Its
				// own catch keeps a bad version block from aborting the final assignment.
				InitApp.Version ver = new InitApp.Version();
				try {
					JSONObject verObj = readObj(resultObj, "version");
					if (verObj != null) {
						ver.newversion = readString(verObj, "newversion");
						ver.type = readInt(verObj, "type");
						ver.url = readString(verObj, "url");
						ver.changes = readString(verObj, "changes");
						mInitApp.version = ver;
					}
				} catch (Exception err) {
				}
			}
			// This reassigns the same object it was read from, and the method still returns null
			// after a full parse.
			QYVedioLib.mInitApp = mInitApp;
		} catch (Exception err) {
			err.printStackTrace();
		}
		return null;
	}
}
