/*
 * Requests the same suggestion endpoint as the general task but keeps only suggestions whose cname
 * equals one fixed category. getUrl builds an identical query from keyword and page size. paras
 * walks response → header → result → suggests → suggest, requires respcode 0, and copies the
 * result-level event_id into each kept entry.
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

public class IfaceSearchSuggestTaskForCartoon extends BaseIfaceDataTask
{

	/**
	 * Compared by exact string equality against each suggestion's cname; only matches reach the
	 * returned list.
	 */
	private static final String CATEGORY_NAME = "动漫";

	public IfaceSearchSuggestTaskForCartoon()
	{
	}
	
	/**
	 * Method code 4137, the same value the music variant returns.
	 */
	@Override
	protected int getMethod() 
	{
		return 4137;
	}

	@Override
	protected String getUrl(Context mContext, Object... params)
	{
		// params[0] is the keyword and params[1] the page size; a rejected params array yields a
		// null URL.
		if(!StringUtils.isEmptyArray(params, 2))
		{
			// params[0]: keyword, params[1]: page size
			StringBuffer url = new StringBuffer(URLConstants.getIFACE_URI());
	        url.append("suggestIface");
	        url.append("?key=").append(QYVedioLib.param_mkey_phone);
	        url.append("&version=").append(QYVedioLib.getClientVersion(mContext));	
	        url.append("&did=").append(getDID());
	        // The keyword goes in unencoded, so callers must supply a URL-safe value.
	        url.append("&keyword=").append(params[0]);
	        url.append("&page_size=").append(params[1]);
	        url.append("&type=json");
	        url.append("&").append("platform").append("=").append("33");
	        url.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
	        // Empty ppid when no login response exists.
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
		// Null or Integer input returns null without parsing.
		if(obj != null && !(obj instanceof Integer))
		{
			String result = (String)obj;
			// Created up front, so a valid reply with no matching category produces an empty list
			// rather than null.
			mList = new ArrayList<SearchSuggest>();
			try
			{
				JSONObject responseObj = new JSONObject(result).getJSONObject("response");
				JSONObject headerObj = responseObj.getJSONObject("header");
				int resultType = readInt(headerObj, "respcode");
				// A non-zero respcode returns null and drops the empty list made above.
				if(resultType != 0)
					return null;
				
				JSONObject resultObj = responseObj.getJSONObject("result");
				if(resultObj == null)
					return null;
				
				JSONObject suggestsObj = resultObj.getJSONObject("suggests");
				// Shared event_id, copied into each kept suggestion.
				String event_id = readString(resultObj, "event_id");
				if(suggestsObj == null)
					return null;
				
				JSONArray suggestObjArray = suggestsObj.getJSONArray("suggest");
				if(suggestObjArray == null)
					return null;
				
				for(int i = 0; i < suggestObjArray.length(); i++)
				{
					JSONObject sObj = suggestObjArray.getJSONObject(i);
					// Filters while iterating: with cnames [X, CATEGORY_NAME, Y] only the second
					// item is turned into a SearchSuggest, giving a one-element list.
					if(sObj != null && readString(sObj, "cname").equals(CATEGORY_NAME))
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
				// Any Exception during parsing makes the whole result null, even if some matches
				// were already added.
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
