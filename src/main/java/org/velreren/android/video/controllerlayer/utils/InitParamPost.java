/*
 * Reports device and app details to the startup log endpoint once per postData call. getInitParam
 * gathers values from Utility, ClientTypeMethod, the network state and android.os.Build into a
 * JSON object, and postData encodes that object and POSTs it on a new thread. The Context must be
 * an Activity, because the display resolution is read through an Activity cast.
 */
package org.velreren.android.video.controllerlayer.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IParamName;
import org.velreren.android.corejar.utils.Base64;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class InitParamPost implements IParamName {

	private Context mContext = null;
	private String url = null;

	public InitParamPost(Context context) {
		this.mContext = context;
		// The endpoint is fixed at construction from the interface base URI, so later changes to
		// that base are not picked up by this instance.
		url = new StringBuffer(URLConstants.getIFACE_URI()).append("logs/startup?v=2").toString();
	}

	/**
	 * Returns at once; the request runs on its own thread, and its result is logged only when the
	 * status is 200.
	 */
	public void postData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Any exception, such as a failed cast or a network error, ends the thread
				// silently and the post is dropped.
				try {

					String strParams = getInitParam();
					// The JSON text becomes GBK bytes and then Base64 with flag 0, and is sent as
					// the single form field "data".
					String params = Base64.encodeToString(strParams.getBytes("GBK"), 0);
					StringEntity entity = new StringEntity("data=" + params);

					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
					HttpPost httpPost = new HttpPost(url);
					entity.setContentType("application/x-www-form-urlencoded");
					httpPost.setEntity(entity);
					HttpResponse response = httpClient.execute(httpPost);
					switch (response.getStatusLine().getStatusCode()) {
						case 200:
							DebugLog.log("startup_log", "send data success!");
							break;
						default:
							break;
					}

				} catch (Exception e) {
				}
			}
		}).start();

	}

	private String getInitParam() {

		JSONObject param = new JSONObject();
		// A JSONException stops the filling, but the fields put so far are still returned.
		try {

			param.put("uuid", Utility.getMacAddress(mContext));

			// Reports "AM" when clientTypeIsPhone is true, so the value follows the current
			// screenSize and the stored type.
			param.put("oem", ClientTypeMethod.clientTypeIsPhone(mContext)?"AM":"AP");

			param.put("macaddress", Utility.getMacAdd(mContext));

			// A Context that is not an Activity throws ClassCastException here, which escapes the
			// JSONException catch and ends postData's thread before anything is sent.
			param.put("lcd", Utility.getResolution_ir((Activity) mContext));

			param.put("platform", Utility.getPlatform_client());

			param.put("iosVersion", Utility.getOSVersionInfo());

			// Only network type "1" is reported as WIFI; every other type, including no network,
			// becomes "3G".
			param.put("nettype", TextUtils.equals(NetWorkTypeUtils.getNetWorkType(mContext), "1") ? "WIFI" : "3G");

			param.put("baseInfo", Utility.getBaseInfo(mContext));

			param.put("appversion", QYVedioLib.getClientVersion(mContext));

			param.put("deviceID", Utility.getAndroid_id(mContext));

			param.put("operator", Utility.getOperator(mContext));

			param.put("timearea", Utility.getTimeArea());

			param.put("iparea", Utility.getIpArea(mContext));

			param.put("bunldId", Utility.getBunldId());
			
			param.put("processor", StringUtils.encoding(Utility.getProcessor()));

			param.put("board", Build.BOARD);

			param.put("brand", Build.BRAND);

			param.put("abi", Build.CPU_ABI);

			param.put("device", Build.DEVICE);

			param.put("display", Build.DISPLAY);

			param.put("host", Build.HOST);

			param.put("label", Build.ID);

			param.put("manufacturer", Build.MANUFACTURER);

			param.put("product", Build.PRODUCT);

			param.put("tags", Build.TAGS);

			param.put("type", Build.TYPE);

			param.put("user", Build.USER);

			param.put("model", Build.MODEL);

			param.put("android_id", Utility.getAndroid_id(mContext));
			
			param.put("isJailBreak", Utility.isJailBreak() ? "1" : "0");

			param.put("userAgent",Utility.getUserAgent(mContext));

		} catch (JSONException e) {
		}

		return param.toString();

	}
}
