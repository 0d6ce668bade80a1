/*
 * Fetches search hot words through iface35 with client_type 7 and isnew=1, and returns them as a
 * list of HotWords, each pairing a word with an album id. getUrl needs at least one argument,
 * which it uses as page_size, and returns null without one. paras accepts the reply only when
 * response.header.respcode is 0, then reads response.result.keyword and copies each entry's word
 * and album_id.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.HotWords;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * 获取搜索热词（带专辑 id）
 */
public class IfaceSearchHotWordsTaskForMusic extends BaseIfaceDataTask
{

	@Override
	protected int getMethod() {
		return 4136;
	}
	
	@Override
	protected String getUrl(Context mContext, Object... params) {
		String uri = null;
		if (!StringUtils.isEmptyArray(params)) 
		{
			StringBuffer uriBuffer = new StringBuffer(URLConstants.getIFACE_URI());
			uriBuffer.append("iface35");
			uriBuffer.append("?key=").append(QYVedioLib.param_mkey_phone);
			uriBuffer.append("&version=").append(QYVedioLib.getClientVersion(mContext));
			uriBuffer.append("&did=").append(getDID());
			uriBuffer.append("&client_type=").append(7);
			uriBuffer.append("&platform=").append(33);
			uriBuffer.append("&version=").append(QYVedioLib.getClientVersion(mContext));
			uriBuffer.append("&ua=").append(StringUtils.encoding(Utility.getMobileModel()));
			// params[0] is appended through its string form, so an Integer 10 yields page_size=10.
			uriBuffer.append("&page_size=").append(params[0]);
			uriBuffer.append("&type=json");
			uriBuffer.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
			uriBuffer.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
			uriBuffer.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));
			uriBuffer.append("&isnew=1");
			DebugLog.log("IfaceSearchHotWordsTaskForMusic","uri:" + uriBuffer.toString());
			uri = uriBuffer.toString();
		}
		return uri;
	}

	
	@Override
	public Object paras(Context mContext, Object obj)
	{
		JSONObject responseData;
		JSONObject resultObj;
		JSONArray resultArray;
		// Stays null unless the keyword array has at least one element, so an empty keyword array
		// gives the caller null, as a non-zero respcode and a parse error do.
		List<HotWords> mRObjList=null;;
		
		if (obj != null) {
			String result = (String) obj;
			DebugLog.log("IfaceSearchHotWordsTaskForMusic","paras result:" + result);
			try {
				JSONObject json = new JSONObject(result);
				responseData = json.getJSONObject("response");
				// 解析 header，得到返回的信息，做后续的判断
				JSONObject headerObj = responseData.getJSONObject("header");
				int respcode = readInt(headerObj, "respcode");
				if (respcode != 0) {
					return null;
				}
				// 1、获取 result 字段，里面会包含 keyword 数据
				resultObj = responseData.getJSONObject("result");
				if (resultObj == null)
					return null;

				resultArray = readArr(resultObj,"keyword");
				if (resultArray != null && resultArray.length() != 0) {
					mRObjList = new ArrayList<HotWords>();
					JSONObject dObj = null;
					for (int i = 0; i < resultArray.length(); i++) {
						dObj = resultArray.getJSONObject(i);
						if (dObj != null) {
							HotWords rcObj = new HotWords();
							rcObj.hotName = readString(dObj, "word");
							// album_id is kept as the string read from the reply and is not
							// converted to a number.
							rcObj.albumId = readString(dObj, "album_id");
							mRObjList.add(rcObj);
						}
					}
				}
			} catch (Exception e) {
				// Any exception, including the JSONException from getJSONObject when response,
				// header or result is missing, discards the entries already added.
				mRObjList = null;
			}
		}
		return mRObjList;
	}

}
