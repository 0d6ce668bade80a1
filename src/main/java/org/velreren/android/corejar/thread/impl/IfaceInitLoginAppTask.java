/*
 * Builds the GET URL for the initLogin interface from device, network, account and caller-supplied
 * values, then parses the JSON reply into the InitApp instance shared through QYVedioLib.mInitApp.
 * paras checks response.header.respcode first. It then copies the initapp block into application
 * settings, saving some of them to SharedPreferences. Last, it reads the result block and, when
 * its code is A00000, copies user and VIP data. Because it edits the shared instance in place,
 * fields set before an early return or an exception stay on that object. getUrl reads params[0] as
 * init_type, [1] login, [2] softc, [3] gps, [4] tsh, [7] auth and [8] isCrash.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.InitApp;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.oldcache.Utils;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceInitLoginAppTask extends BaseIfaceDataTask{

	@Override
	protected int getMethod() {
		return 4164;
	}
	
	@Override
	protected String getUrl(Context mContext, Object...  params) {
		// Only id, ua and ts pass through StringUtils.encoding. Every other value is appended as
		// it is, and access_type and network both receive the same network type.
		StringBuffer requestUrl = new StringBuffer(URLConstants.getIFACE_URI());
		requestUrl.append("initLogin").append("?")
		
		.append("id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext))).append("&")
		.append("key").append("=").append(QYVedioLib.param_mkey_phone).append("&")
		.append("version").append("=").append(QYVedioLib.getClientVersion(mContext)).append("&")
		.append("os").append("=").append(Utility.getOSVersionInfo()).append("&")
		.append("ua").append("=").append(StringUtils.encoding(Utility.getMobileModel())).append("&")
		.append("access_type").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext)).append("&")
		.append("network").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext)).append("&")
		.append("login").append("=").append(params[1]).append("&")
		.append("resolution").append("=").append(Utility.getResolution(null)).append("&")
		.append("include_all").append("=").append(1).append("&")
		.append("init_type").append("=").append(params[0]).append("&")
		.append("getvr").append("=").append("1").append("&")
		.append("isLogin").append("=").append(QYVedioLib.getUserInfo().getUserStatus() == UserInfo.USER_STATUS.LOGIN ? 1 : 0).append("&")
		.append("softc").append("=").append(params[2]).append("&")
		.append("ts").append("=").append(StringUtils.encoding(Utility.getTSTypeFormat())).append("&")
		.append("gps").append("=").append(!StringUtils.isEmptyArray(params, 4) ? StringUtils.toStr(params[3], "") : "").append("&")
		.append("type=json").append("&")
		.append("udid").append("=").append(QYVedioLib.getOpenUDID()).append("&")
		.append("tsh").append("=").append(params[4]).append("&")
		.append("hwd").append("=").append((QYVedioLib.isSupportHWDecodeUseNative ? 1 : 0)).append("&")
		.append("ppid").append("=").append(QYVedioLib.getUserInfo().getLoginResponse() == null ? "" : QYVedioLib.getUserInfo().getLoginResponse().getUserId()).append("&")
		.append("openudid").append("=").append(QYVedioLib.getOpenUDID()).append("&")
		.append("uniqid").append("=").append(Utility.getMacAddress(mContext)).append("&")
		.append("vip").append("=").append("0").append("&")
		.append("auth").append("=").append(!StringUtils.isEmptyArray(params,8) ? StringUtils.toStr(params[7], "") : " ").append("&")
		.append("usertype").append("=").append(SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", -1)).append("&")
		.append("adappid").append("=").append("1").append("&")
		.append("platform").append("=").append(Constants.PLATFORM_TYPE.GPHONE).append("&")
		.append("cpu").append("=").append(Utility.getCpuClock()).append("&")
		.append("gpu").append("=").append("").append("&")
		.append("scdensity").append("=").append(Utility.getScreenDensity()).append("&")
		.append("size").append("=").append(Utility.getScreenSize()).append("&")
		.append("sign").append("=").append(Utils.getPublicKey(mContext)).append("&")
		.append("isCrash").append("=").append(!StringUtils.isEmptyArray(params, 9) ? StringUtils.toStr(params[8], "") : "");
		// the query string carries the auth token, so only the path is logged
		DebugLog.log("IfaceInitLoginAppTask", "IfaceInitLoginAppTask", "requestUrl = " + requestUrl.substring(0, requestUrl.indexOf("?")));
		return requestUrl.toString();
	}
	
	@Override
	public Object paras(Context mContext, Object obj) {
		// A null or an Integer means there is no response text to parse, and both give null.
		if (obj != null && !(obj instanceof Integer)) {
			// This is the live shared object, so other holders of QYVedioLib.mInitApp see each
			// field as it is written.
			final InitApp mInitApp = QYVedioLib.mInitApp;
			String result = (String) obj;
			DebugLog.log("IfaceInitLoginAppTask","IfaceInitLoginAppTask","result length = " + result.length());
			
			JSONObject jsonObject = null;
			try {
				try {
					jsonObject = new JSONObject(result);
				} catch (Exception e1) {
					e1.printStackTrace();
					// When the text is not valid JSON, null is returned before any field of
					// mInitApp changes.
					return null;
				}
				
				// 接口调用基础信息部分
				JSONObject responseObj = readObj(jsonObject, "response");
				
				JSONObject headerObj = readObj(responseObj, "header");
				// respcode is stored before the check, so a caller can read a non-zero code from
				// the returned object.
				mInitApp.respcode = readInt(headerObj, "respcode");
				
				if (mInitApp.respcode != 0) {
					return mInitApp;
				}
				
				// The result block is fetched here but only used after all the initapp fields are
				// applied.
				JSONObject resultObj = readObj(responseObj, "result");
				
				JSONObject initObj = readObj(responseObj, "initapp");
				// Without initapp, the user login fields from result are not read either.
				if (initObj == null){
					return mInitApp;
				}
				
				// 广告策略字段
				mInitApp.nldl = readString(initObj, "nldl");//非联通卡用户视频限制时长
				mInitApp.show_ad = readString(initObj, "show_ad");//非联通用户是否开启开机广告
				mInitApp.vldl = readString(initObj, "vldl"); //vip 是否是飞鱼卡
				mInitApp.did = readString(initObj, "did"); //飞鱼卡
				mInitApp.open_qs = readString(initObj, "open_qs"); //飞鱼卡是否开启快视
				mInitApp.dx3g = readString(initObj, "dx3g", ""); //dx3g
				
				// dx3g is saved only when non-empty, so an empty reply leaves the previously
				// stored value in place.
				if (!StringUtils.isEmpty(mInitApp.dx3g)) {
					
					SharedPreferencesFactory.setDirectFlowStats(mContext, mInitApp.dx3g);
				}
				
				mInitApp.open_p2p = readInt(initObj, "open_p2p", 0); //p2p
				mInitApp.vip7 = readInt(initObj, "vip7", 0); //支持独显，其他非独显
				
				// A did longer than 16 characters loses 8 characters from each end. For example,
				// 24 characters become substring(8, 16), which is the middle 8; a value of 16 or
				// fewer is kept whole.
				if (!StringUtils.isEmpty(mInitApp.did) && mInitApp.did.length() > 16) {
					mInitApp.did = mInitApp.did.substring(8, mInitApp.did.length()-8);
				}
				mInitApp.mSign = readString(initObj, "sign", "0");
				
				// 视频播放策略字段
				mInitApp.download_limit = readString(initObj, "download_limit");//检测下载限制
				mInitApp.vip_show_ad = readString(initObj, "vip_show_ad");//vip广告
				mInitApp.cs = readString(initObj, "cs");//是否使用http拉流 1-http
				// 域名ip字段
				mInitApp.tsh_type = readString(initObj, "tsh_type", "");
				mInitApp.setDp(readString(initObj, "dp"));
				mInitApp.tsType = readString(initObj, "ts_type", "");
				mInitApp.open_91 = readString(initObj, "open_91", "0");
				mInitApp.taguptime = readString(initObj, "taguptime", "0");
				
				//广告跳转下载相关
				mInitApp.ad_bin = readString(initObj, "ad_bin", "0"); 
				mInitApp.ad_url = readString(initObj, "ad_url", ""); 
				mInitApp.dname = readString(initObj, "dname", ""); 
				
				//广告轮播开关
				mInitApp.gpad = readInt(initObj, "gpad", 0);
				
				// 广告策略字段
				mInitApp.slots = readString(initObj, "solts");
				mInitApp.sms = readString(initObj, "sms", "");
				
				// As with dx3g, an empty sms value does not overwrite the stored number.
				if (!StringUtils.isEmpty(mInitApp.sms)) {
					
					SharedPreferencesFactory.setRegisterSmsSendNumber(mContext, mInitApp.sms);
				}
				
				// When start is absent, the earlier s_p_d, e_p_d and p_url values on the shared
				// object remain.
				if (initObj.has("start")) {
					JSONObject startADObj = readObj(initObj, "start");
					if (startADObj != null){
						mInitApp.start.s_p_d = readString(startADObj, "s_p_d");
						mInitApp.start.e_p_d = readString(startADObj, "e_p_d");
						mInitApp.start.p_url = readString(startADObj, "p_url");
					}
				} 
				
				// vipvr is URL-decoded as UTF-8 before it is kept and saved.
				mInitApp.vipvr = URLDecoder.decode(readString(initObj, "vipvr"), "utf-8");
				SharedPreferencesFactory.setVipvr(mContext, mInitApp.vipvr);
				if (initObj.has("client")) {
					JSONObject clientObj = readObj(initObj, "client");
					if (clientObj != null){
						// device_type falls back to "2" when the client block lacks it.
						mInitApp.device_type = readString(clientObj, "device_type","2");
						//iclient标识，默认为2。0-->文件头，1-->iclient，2-->但签名认证,3-->多签名认证，默认反回是2
						SharedPreferencesFactory.setDeviceType(mContext,mInitApp.device_type);
					}
					
				} 
				if(initObj.has("btips")){
					mInitApp.bottom_tips_position= readInt(initObj, "btips", 0);
				}
				if (initObj.has("relea_t")) {
					mInitApp.upgrade_percent = readString(initObj, "relea_t");
				}
				
				if (initObj.has("version")) {
					// A fresh Version replaces mInitApp.version only if the version object is
					// read. An exception inside this block is swallowed, so the earlier version is
					// kept and parsing goes on.
					InitApp.Version version = new InitApp.Version();
					try{
						JSONObject versionObj = readObj(initObj, "version");
						if (versionObj != null){
							version.newversion = readString(versionObj, "newversion");
							version.type = readInt(versionObj, "type");
							version.url = readString(versionObj, "url");
							version.changes = readString(versionObj, "changes");
							mInitApp.version = version;
						}
					} catch (Exception e) {
						// a malformed version block is ignored
					}
				}
				
				if (initObj.has("kl")) {
					mInitApp.kl = readString(initObj, "kl");// 获取免疫证书
				}
				
				// A missing result still returns the object, with all initapp fields already
				// applied.
				if (resultObj == null){
					return mInitApp;
				}
				
				JSONObject dataObj = readObj(resultObj,"data");
				mInitApp.mUserLoginCode = readString(resultObj, "code");
				// When the code is not A00000, mUid, mUname, mAuth, mIcon and mVip keep their
				// earlier values.
				if (!StringUtils.isEmpty(mInitApp.mUserLoginCode) && mInitApp.mUserLoginCode.equals("A00000")) {
					mInitApp.mUid = readString(dataObj, "uid");
					mInitApp.mUname = readString(dataObj, "uname");
					mInitApp.mAuth = readString(dataObj, "cookie_qencry");
					mInitApp.mIcon = readString(dataObj, "icon");
					
					// A new Vip is made on each successful login, so an absent vipinfo replaces
					// the old VIP data with an empty object. vipinfo has no code or msg here, so
					// fixed values are filled in. Its keys are payType and vipType, unlike
					// pay_type and v_type in IfaceLoginTask.
					UserInfo.Vip mVip = new UserInfo.Vip();
					if (dataObj.has("vipinfo")) {
						JSONObject vipObj = readObj(dataObj, "vipinfo");
						if (vipObj != null){
							JSONObject deadtimeObj = readObj(vipObj, "deadline");
							mVip.code = "A00000";
							mVip.msg = "";
							mVip.level = readString(vipObj, "level");
							mVip.status = readString(vipObj, "status");
							mVip.pay_type = readString(vipObj, "payType");
							mVip.name = readString(vipObj, "name", "");
							mVip.v_type = readString(vipObj, "vipType");
							mVip.type = readString(vipObj, "type");
							// The expiry date sits nested under deadline.date and defaults to an
							// empty string.
							mVip.deadline = readString(deadtimeObj, "date", "");
							mVip.channel = readString(vipObj, "channel", "");
							
						}
					} 
					
					mInitApp.mVip = mVip;
				}
				
				QYVedioLib.mInitApp = mInitApp;
				return mInitApp;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} 
		return null;
	}

}
