/*
 * Fetches search hot words through iface11 and returns them as a list of SearchHotWord, each
 * holding a keyword and a category id. getUrl needs at least one argument, which it uses as
 * page_size. paras reads response.header.respcode, requires response.result, and then takes the
 * entries from response.category_keywords.category_keyword.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.SearchHotWord;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceSearchHotWordsTask extends BaseIfaceDataTask
{

	@Override
	protected int getMethod() {
		return 4101;
	}
	
	@Override
	protected String getUrl(Context mContext, Object... params) {
		// Stays null when params is empty, so no request URL is produced.
		String uri = null;
		if (!StringUtils.isEmptyArray(params)) 
		{
			StringBuffer uriBuffer = new StringBuffer(URLConstants.getIFACE_URI());
			uriBuffer.append("iface11");
			uriBuffer.append("?key=").append(QYVedioLib.param_mkey_phone);
			uriBuffer.append("&version=").append(QYVedioLib.getClientVersion(mContext));
			uriBuffer.append("&did=").append(getDID());
			uriBuffer.append("&page_size=").append(params[0]);
			uriBuffer.append("&type=json");
			uriBuffer.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
			// ppid is empty when getLoginResponse returns null; otherwise it is the user id from
			// that response.
			uriBuffer.append("&").append("ppid").append("=").append(
					QYVedioLib.getUserInfo().getLoginResponse()==null?
							"":QYVedioLib.getUserInfo().getLoginResponse().getUserId());
			uriBuffer.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
			uriBuffer.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));
			DebugLog.log("IfaceSearchHotWordsTask","uri:" + uriBuffer.toString());
			uri = uriBuffer.toString();
		}
		return uri;
	}

	
	@Override
	public Object paras(Context mContext, Object obj)
	{
		ArrayList<SearchHotWord> mRObj = null;;
		if (obj != null) {
			if (!(obj instanceof Integer)) {
				String result = (String) obj;
				DebugLog.log("IfaceSearchHotWordsTask","paras result:" + result);
				JSONObject responseData;
				// The list is created before parsing, so a well-formed reply whose
				// category_keyword array is empty returns an empty list rather than null.
				mRObj = new ArrayList<SearchHotWord>();
				try 
				{
					JSONObject json = new JSONObject(result);
					responseData = json.getJSONObject("response");
					// 解析 header，得到返回的信息，做后续的判断
					JSONObject headerObj = responseData.getJSONObject("header");
					int respcode = readInt(headerObj, "respcode");
					if (respcode != 0) {
						return null;
					}
					// 1、要求存在 result 字段
					if (responseData.getJSONObject("result") == null) return null;
					
					// 2、热词分类数据取自 response 节点下的 category_keywords
					JSONObject resultObj_data=responseData.getJSONObject("category_keywords");
					if (resultObj_data == null) return null;
					
					JSONArray resultArray=resultObj_data.getJSONArray("category_keyword");
					if (resultArray==null) return null;
					
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject  resultObj_current=resultArray.getJSONObject(i);
						if (resultObj_current != null) 
						{
							SearchHotWord mSearchHotWord=new SearchHotWord();
							mSearchHotWord.setKeyword(readString(resultObj_current,"keyword"));
							mSearchHotWord.setCategory_id(readInt(resultObj_current,"category_id"));
							mRObj.add(mSearchHotWord);
							DebugLog.log("searchhotword", mSearchHotWord.getKeyword()+" | "+mSearchHotWord.getCategory_id());
						}
					}
					if (mRObj!=null) 
					{
						return mRObj;
					}
				} catch (Exception e) 
				{
					// A parse error discards the entries already collected, so callers get either
					// a complete list or null.
					mRObj = null;	
				} 
			}
		}
		return mRObj;
	}

}
