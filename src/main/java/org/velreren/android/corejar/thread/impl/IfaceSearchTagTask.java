/*
 * Asks the music host for the tag list tied to one ppuid and maps each entry of the reply's
 * top-level "data" array into a SearchTag. getUrl builds the query and logs it, and paras logs the
 * raw response before parsing. Unlike the iface tasks, there is no response/header/respcode
 * envelope here: the only check is whether "data" has entries.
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
import org.velreren.android.corejar.model.SearchTag;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceSearchTagTask extends BaseIfaceDataTask
{

	public IfaceSearchTagTask()
	{
	}
	
	/**
	 * Method code 4134.
	 */
	@Override
	protected int getMethod() 
	{
		return 4134;
	}

	@Override
	protected String getUrl(Context mContext, Object... params)
	{
		// Only params[0], the ppuid, is required; a rejected array gives a null URL.
		if(!StringUtils.isEmptyArray(params, 1))
		{
			// params[0]: ppuid
			
			StringBuffer url = new StringBuffer(URLConstants.getMusicHost_URI());
			// Query starts with "?ii=tlist" on the music host URI, so every later parameter is
			// joined with "&".
			url.append("?ii=tlist");
			url.append("&key=").append(QYVedioLib.param_mkey_phone);
	        url.append("&version=").append(QYVedioLib.getClientVersion(mContext));	
	        url.append("&did=").append(getDID());
	        url.append("&area=").append("mv01");
	        url.append("&ppuid=").append(params[0]);
	        url.append("&platform=").append(33);
	        url.append("&ua=").append(Utility.getMobileModel());
	        // uid is the device IMEI passed through StringUtils.encoding.
	        url.append("&uid=").append(StringUtils.encoding(Utility.getIMEI(mContext)));
	        // area "mv01" and cid "5" are fixed values sent on every request.
	        url.append("&cid=").append("5");
	        url.append("&type=json");
	        url.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
	        url.append("&").append("ppid").append("=").append(QYVedioLib.getUserInfo().getLoginResponse() == null?"":QYVedioLib.getUserInfo().getLoginResponse().getUserId());
	        url.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
	        url.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));
	        // The full URL, including device identifiers, is written through DebugLog.
	        DebugLog.log("IfaceSearchTagTask", "uri.toString():"+url.toString());
			return url.toString();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object paras(Context mContext, Object obj)
	{
		List<SearchTag> mRObjList = null;
		// Null or Integer input skips parsing and returns null.
		if(obj != null && !(obj instanceof Integer))
		{
			String result = (String)obj;
			DebugLog.log("IfaceSearchTagTask", " paras result:"+result);
			try
			{
				JSONObject resObj = new JSONObject(result);
				JSONArray responseData = readArr(resObj, "data");
				// An absent or empty "data" array returns null, so callers never receive an empty
				// tag list from a parsed reply.
				if(responseData == null || responseData.length() == 0)
					return null;
				
				mRObjList = new ArrayList<SearchTag>();
				for(int i = 0; i < responseData.length(); i++) 
				{
					// Each array element becomes one SearchTag holding only tagname and tagid;
					// other fields in the element are ignored.
					JSONObject dObj = responseData.getJSONObject(i);
					if(dObj != null)
					{
						SearchTag rcObj = new SearchTag();
						rcObj.tagname = readString(dObj, "tagname");
						rcObj.tagid = readString(dObj, "tagid");
						mRObjList.add(rcObj);
					}
				}
			}
			catch (Exception e)
			{
				// Any parse failure discards tags already collected and returns null.
				mRObjList = null;
			}
			catch (Throwable e)
			{
				throw e;
			}
		}
		
		return mRObjList;
	}
}
