/*
 * Fetches suggestions for a keyword from a different interface path and returns the server's
 * "suggests" value as a single String, not as parsed objects. getUrl adds client type, platform
 * and phone model to the usual key, version and device identifiers, but no ppid. paras requires
 * respcode 0 and maps an empty or failed result to null.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceSearchSuggestTaskForMusic extends BaseIfaceDataTask
{

	public IfaceSearchSuggestTaskForMusic()
	{
	}
	
	/**
	 * Shares method code 4137 with the cartoon suggestion task.
	 */
	@Override
	protected int getMethod() 
	{
		return 4137;
	}

	@Override
	protected String getUrl(Context mContext, Object... params)
	{
		// params[0] is the keyword and params[1] the page size; a rejected array gives a null URL.
		if(!StringUtils.isEmptyArray(params, 2))
		{
			// params[0]: keyword, params[1]: page size
			StringBuffer url = new StringBuffer(URLConstants.getIFACE_URI());
	        url.append("iface34");
	        url.append("?key=").append(QYVedioLib.param_mkey_phone);
	        url.append("&version=").append(QYVedioLib.getClientVersion(mContext));	
	        url.append("&did=").append(getDID());
	        // client_type is fixed at 7 and platform at 33 here, written before the keyword,
	        // unlike in the other suggestion tasks.
	        url.append("&client_type=").append(7);
	        url.append("&platform=").append(33);
	        url.append("&ua=").append(Utility.getMobileModel());	        
	        // Keyword appended unencoded.
	        url.append("&keyword=").append(params[0]);
	        url.append("&page_size=").append(params[1]);
	        url.append("&type=json");
	        url.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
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
		// Stays null for null or Integer input, so callers get null rather than an empty string in
		// those cases.
		String suggests = null;
		if(obj != null && !(obj instanceof Integer))
		{
			String result = (String)obj;
			try
			{
				JSONObject responseObj = new JSONObject(result).getJSONObject("response");
				JSONObject headerObj = responseObj.getJSONObject("header");
				int resultType = readInt(headerObj, "respcode");
				// Non-zero respcode returns null before result is read.
				if(resultType != 0)
					return null;
				JSONObject resultObj = responseObj.getJSONObject("result");
				if(resultObj == null)
					return null;
				// "suggests" is read as a raw String and handed back unparsed; callers must
				// interpret its format.
				suggests = readString(resultObj, "suggests");
				// Normalises an empty value to null, so callers only need to test for null.
				if(StringUtils.isEmpty(suggests)){
					suggests=null;
				}
			}
			catch (Exception e)
			{
				// Any parse failure yields null.
				suggests = null;
			}
			catch (Throwable e)
			{
				throw e;
			}
		}
		return suggests;
	}
}
