/*
 * Builds the GET URL for the general search-suggestion endpoint and turns its JSON reply into a
 * list of SearchSuggest entries. getUrl adds the keyword and page size to the base interface URI,
 * along with client version, device and login identifiers. paras goes down response → header →
 * result → suggests → suggest. It stops with null unless respcode is 0, and it copies the
 * result-level event_id into every entry.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.SearchSuggest;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceSearchSuggestTask extends BaseIfaceDataTask
{

	public IfaceSearchSuggestTask()
	{
	}
	
	/**
	 * Overrides the base task's method code; this variant uses 4100, while the cartoon and music
	 * variants both use 4137.
	 */
	@Override
	protected int getMethod() 
	{
		return 4100;
	}

	@Override
	protected String getUrl(Context mContext, Object... params)
	{
		// Expects params[0] as keyword and params[1] as page size; when StringUtils.isEmptyArray
		// rejects them, no URL is built and null is returned.
		if(!StringUtils.isEmptyArray(params, 2))
		{
			// params[0]: keyword, params[1]: page size
			StringBuffer url = new StringBuffer(URLConstants.getIFACE_URI());
	        url.append("suggestIface");
	        url.append("?key=").append(QYVedioLib.param_mkey_phone);
	        url.append("&version=").append(QYVedioLib.getClientVersion(mContext));	
	        url.append("&did=").append(getDID());	        
	        // The keyword is appended exactly as passed through StringBuffer.append(Object), so a
	        // caller must encode it if it may hold reserved URL characters.
	        url.append("&keyword=").append(params[0]);
	        url.append("&page_size=").append(params[1]);
	        url.append("&type=json");
	        url.append("&").append("platform").append("=").append("33");
	        // udid and openudid below both carry the same getOpenUDID value.
	        url.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
	        // ppid is the logged-in user id, or an empty value when there is no login response.
	        url.append("&").append("ppid").append("=").append(QYVedioLib.getUserInfo().getLoginResponse() == null?"":QYVedioLib.getUserInfo().getLoginResponse().getUserId());
	        url.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
	        url.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));
			
			return url.toString();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object paras(Context mContext, Object obj)
	{
		ArrayList<SearchSuggest> mList = null;
		// A null or Integer input skips parsing entirely and returns null; anything else is cast
		// to String, so a non-String object throws ClassCastException outside the try.
		if(obj != null && !(obj instanceof Integer))
		{
			String result = (String)obj;
			// The list exists before parsing, so a respcode-0 reply with an empty suggest array
			// yields an empty list, not null.
			mList = new ArrayList<SearchSuggest>();
			try
			{
				JSONObject responseObj = new JSONObject(result).getJSONObject("response");
				JSONObject headerObj = responseObj.getJSONObject("header");
				// Any respcode other than 0, for example 1, abandons the partly built list and
				// returns null.
				int resultType = readInt(headerObj, "respcode");
				if(resultType != 0)
					return null;
				
				JSONObject resultObj = responseObj.getJSONObject("result");
				if(resultObj == null)
					return null;
				
				JSONObject suggestsObj = resultObj.getJSONObject("suggests");
				// event_id is read once from result and stamped onto every suggestion built below.
				String event_id = readString(resultObj, "event_id");
				if(suggestsObj == null)
					return null;
				
				JSONArray suggestObjArray = suggestsObj.getJSONArray("suggest");
				if(suggestObjArray == null)
					return null;
				
				for(int i = 0; i < suggestObjArray.length(); i++)
				{
					JSONObject sObj = suggestObjArray.getJSONObject(i);
					if(sObj != null)
					{
						SearchSuggest s = new SearchSuggest();
						s.setRecentAid(readInt(sObj, "recentAid"));
						s.setAid(readInt(sObj, "aid"));
						s.setCname(readString(sObj, "cname"));
						s.setAname(readString(sObj, "aname"));
						s.setEvent_id(event_id);
						s.setPurchase(readInt(sObj, "purchase"));
						mList.add(s);
					}
				}
			}
			catch (Exception e)
			{
				// Any parse failure, such as a missing "response" key that makes getJSONObject
				// throw, discards the list already collected and yields null.
				mList = null;
			}
			catch (Throwable e)
			{
				throw e;
			}
		}
		
		
		return mList;
	}
}
