/*
 * Builds the iface30 GET request for push-message data and turns the JSON reply into one PushMsg.
 * getUrl assembles a query string of client and device identifiers, plus an optional favourite
 * album id taken from the first argument. paras checks response.header.respcode, and only when it
 * is 0 and response.result exists does it fill the set, msg, album and fav parts from the matching
 * result nodes. Once a PushMsg has been created, a parse failure returns the object as filled so
 * far instead of null.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.PushMsg;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * 获取推送消息数据（set、msg、album、fav）
 */
public class IfacePushMsgTask extends BaseIfaceDataTask
{

	@Override
	protected int getMethod() {
		return 4128;
	}

	@Override
	protected String getUrl(Context mContext, Object... params)
	{
		// Only id and ua pass through StringUtils.encoding; the other values are appended as they
		// are. platform is "GPhone" for the GPHONE platform type and "GPad" for any other type.
		// fav_aid is params[0] when the isEmptyArray(params, 1) check fails and is otherwise
		// empty, so a call with no arguments still yields a complete URL.
		StringBuffer urlBuffer = new StringBuffer(URLConstants.getIFACE_URI())
			.append("iface30").append("?")
			.append("key").append("=").append(QYVedioLib.param_mkey_phone).append("&")
			.append("did").append("=").append(getDID()).append("&")
			.append("version").append("=").append(QYVedioLib.getClientVersion(mContext)).append("&")
			.append("id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext))).append("&")
			.append("ua").append("=").append(StringUtils.encoding(Utility.getMobileModel())).append("&")
			.append("os_version").append("=").append(Utility.getOSVersionInfo()).append("&")
			.append("platform").append("=").append(QYVedioLib.getInstance().getPlatformType() == Constants.PLATFORM_TYPE.GPHONE ? "GPhone" : "GPad").append("&")
			.append("req_type").append("=").append(3).append("&")
			.append("fav_aid").append("=").append(StringUtils.isEmptyArray(params, 1) ? "":params[0]).append("&")
			.append("type=json")
			.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID())
			.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID())
			.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));
		
		String requestUrl = urlBuffer.toString();
		DebugLog.log("push_msg_log",IfacePushMsgTask.class.getSimpleName(),"requestUrl = " + requestUrl);
		return requestUrl;
	}
	

	@Override
	public Object paras(Context mContext, Object obj)
	{
		// A null or Integer reply returns null; any other reply is cast to String and parsed.
		if (obj != null) {
			if (!(obj instanceof Integer)) {
				String result = (String) obj;
				
				DebugLog.log("push_msg_log",IfacePushMsgTask.class.getSimpleName(),"result = " + result);
				
				// Created before parsing so each catch below can return it; text that is not valid
				// JSON gives the caller this empty PushMsg, not null.
				PushMsg mPushMsg = new PushMsg();
				
				try {
					JSONObject resObj = new JSONObject(result);
					JSONObject responseObj = readObj(resObj,"response");
					
					// 解析 header，得到返回的信息，做后续的判断
					JSONObject headerObj = readObj(responseObj,"header");
					int respcode = readInt(headerObj,"respcode");
					// A non-zero respcode returns null, unlike the later parse failures, which
					// still return a PushMsg.
					if (respcode != 0) {
						return null;
					}
				
					// 获取 result 字段，里面会包含 set， msg， album， fav
					JSONObject resultObj = readObj(responseObj,"result");
					if (resultObj == null) return null;
					
					// Nodes are copied in the order set, msg, album, fav, so an error inside album
					// keeps set and msg filled and leaves favs empty.
					try {
						// 获取 set 节点数据
						JSONObject setObj = readObj(resultObj,"set");
						if (setObj != null) {
							mPushMsg.set.opentype = readInt(setObj, "opentype");
							mPushMsg.set.type3_sep = readInt(setObj, "type3_sep");
							mPushMsg.set.msg_sep = readInt(setObj, "msg_sep");
						}
						
						// 获取 msg 节点数据
						JSONObject msgObj = readObj(resultObj,"msg");
						if (msgObj != null) {
							mPushMsg.msg.id = readInt(msgObj,"id");
							mPushMsg.msg.title = readString(msgObj, "title");
							mPushMsg.msg.content = readString(msgObj, "content");
							mPushMsg.msg.startdate = readString(msgObj, "startdate");
							mPushMsg.msg.enddate = readString(msgObj, "enddate");
							mPushMsg.msg.hot_aid = readInt(msgObj, "hot_aid");
						}
						
						// 获取 Album 节点数据
						JSONObject albumObj = readObj(resultObj,"album");
						if (albumObj != null) {
							// album_id is the one album integer read with an explicit third
							// argument, -1; most string fields pass their own, such as "00:00:00"
							// for duration and "0.0" for score.
							mPushMsg.pushAlbum._id = readInt(albumObj,
									"album_id",
									-1);
							mPushMsg.pushAlbum._cid = readInt(albumObj,"category_id");
							mPushMsg.pushAlbum.p_s = readInt(albumObj,"episode_count");
							mPushMsg.pushAlbum._tvs = readInt(albumObj,"tv_sets");
							mPushMsg.pushAlbum._vt = readInt(albumObj,"voters");
							mPushMsg.pushAlbum._dl = readInt(albumObj,"download");
							mPushMsg.pushAlbum._dn = readString(albumObj,"duration", "00:00:00");
							mPushMsg.pushAlbum._sc = readString(albumObj,"score", "0.0");
							mPushMsg.pushAlbum._t = readString(albumObj,"title", "");
							mPushMsg.pushAlbum._img = readString(albumObj,"img");
							
							mPushMsg.pushAlbum.year = readString(albumObj,"year","");
							mPushMsg.pushAlbum.tag = readString(albumObj, "tag","");
							mPushMsg.pushAlbum._ma = readString(albumObj,"mainactors", "");
							mPushMsg.pushAlbum._da = readString(albumObj,"directors", "");
							mPushMsg.pushAlbum.tvfcs = readString(albumObj,"tv_focus");
							mPushMsg.pushAlbum.cn_year = readString(albumObj,"cn_year","");
							mPushMsg.pushAlbum.qiyi_year = readString(albumObj,"qiyi_year", "");
							mPushMsg.pushAlbum.fst_time = readString(albumObj, "first_issue_time","");
							mPushMsg.pushAlbum.clm = readString(albumObj, "column_name","");
							mPushMsg.pushAlbum.desc = readString(albumObj, "tv_desc");
						}
						
						// 获取 Fav 节点数据
						JSONArray favArray = readArr(resultObj,"fav");
						if (favArray != null && favArray.length() != 0) {
							for (int i = 0; i < favArray.length(); i++) {
								// The per-entry try lets one bad fav element be logged and skipped
								// without dropping the rest of the list.
								try {
									JSONObject favObj = favArray.getJSONObject(i);
									if (favObj != null) {
										// fav_aid holds two numbers joined by an underscore: for
										// "1024_3" the split gives ["1024", "3"], so albumId is
										// 1024 and a_ps is 3, with -1 passed to toInt as the
										// fallback. Entries that fail the isEmptyArray(favStrArr,
										// 2) check are not added.
										String[] favStrArr = readString(favObj, "fav_aid")
												.split("_");
										if (!StringUtils.isEmptyArray(favStrArr, 2)) {
											PushMsg.Fav fav = new PushMsg.Fav();
											fav.albumId = StringUtils.toInt(favStrArr[0], -1);
											fav.a_ps = StringUtils.toInt(favStrArr[1], -1);
											mPushMsg.favs.add(fav);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						
						DebugLog.log("push_msg_log",IfacePushMsgTask.class.getSimpleName(),mPushMsg.toString());
						
						return mPushMsg;
					} catch (Exception e) {
						e.printStackTrace();
						return mPushMsg;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return mPushMsg;
				}
			}
		}

		return null;
	}

}
