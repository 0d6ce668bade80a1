/*
 * Requests film listings for a GPS position and parses the JSON reply into a GetGpsInfo. getUrl
 * places the gps value from mParam[0], an optional category from mParam[1] and device details
 * (client version, encoded IMEI, model, network type, OS, OpenUDID, MAC) in the query. paras reads
 * response.header for reason, respcode and total, and only when respcode is 0 or 122 fills weight
 * entries and album entries from response.result. Parse errors are caught at three levels, so a
 * partly filled object can come back.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import hessian._A;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.GetGpsInfo;
import org.velreren.android.corejar.model.SearchResult;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 *@description 通过经纬度得到影片信息
 */
public class IfaceGetGpsInfo extends BaseIfaceDataTask
{
		
	@Override
	protected int getMethod()
	{
		return 4152;
	}
	

	@Override
	protected String getUrl(Context mContext, Object... mParam)
	{
		
		// Unlike the pay task, an empty argument array yields a null URL here rather than an empty
		// string.
		if(StringUtils.isEmptyArray(mParam))
			return null;
			
		StringBuffer url = new StringBuffer();
			// Only the IMEI and the mobile model go through StringUtils.encoding; every other
			// value, including the caller's gps and category, is appended as given.
			url.append(URLConstants.getIFACE_URI()).append("getGpsInfo").append("?")
		   .append("key").append("=").append(QYVedioLib.param_mkey_phone).append("&")
		   .append("version").append("=").append(QYVedioLib.getClientVersion(mContext)).append("&")
		   .append("id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext))).append("&")
		   .append("gps").append("=").append(mParam[0]).append("&")
		   .append("category_id").append("=").append(StringUtils.isEmptyArray(mParam,2) ? "" : mParam[1]).append("&")
		   .append("type=json").append("&")
		   .append("ua").append("=").append(StringUtils.encoding(Utility.getMobileModel())).append("&")
		   .append("network").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext)).append("&")
		   .append("os").append("=").append(Utility.getOSVersionInfo()).append("&")
		   .append("udid").append("=").append(QYVedioLib.getOpenUDID()).append("&")
		   .append("openudid").append("=").append(QYVedioLib.getOpenUDID()).append("&")
		   .append("uniqid").append("=").append(Utility.getMacAddress(mContext));
		
		String requestUrl = url.toString();
		DebugLog.log("IfaceGetGpsInfo","requestUrl = " + requestUrl) ;
		
		return requestUrl;
	}

	@Override
	public Object paras(Context mContext,Object obj)
	{
		
		GetGpsInfo mGetGpsInfo = null;
		// A null or Integer argument carries no response text, so null is returned instead of an
		// empty GetGpsInfo.
		if(obj == null || obj instanceof Integer)
		{
		    return mGetGpsInfo;
        }
    	String result = (String)obj;
    	mGetGpsInfo = new GetGpsInfo();
			try
			{
				JSONObject resObj = new JSONObject(result);
				
				JSONObject responseObj = readObj(resObj, "response");
				JSONObject headerObj = readObj(responseObj, "header");
 
				mGetGpsInfo.setReason(readString(headerObj, "reason"));
				mGetGpsInfo.setRespcode(readInt(headerObj, "respcode"));
                
                int respcode = readInt(headerObj, "respcode");
				
                // Only codes 0 and 122 lead on to total and the result lists; any other code
                // leaves just reason and respcode set.
                if(respcode == 0 || respcode == 122){
                
                	mGetGpsInfo.setTotal(readInt(headerObj, "total"));
	                //解析result数据
	                JSONObject resultObj = readObj(responseObj,"result");
	                
					DebugLog.log("IfaceGetGpsInfo", "result = " + result);
	                if(resultObj != null){
	                	
	                	// Weights and albums are parsed in separate try blocks, so a failure while
	                	// reading weights still lets albums be read; weight errors are silent,
	                	// while album errors print a stack trace.
	                	try
		                {
		                    // Weights are read only when the key is present; each entry becomes a
		                    // SearchResult.Weight with its count, category id and category name.
		                    if(resultObj.has("weights"))
		                    {
		                        JSONObject weightsObj = readObj(resultObj,"weights");
		                        JSONArray weightArrObj = readArr(weightsObj,"weight");
		                        if(weightArrObj != null && weightArrObj.length()>0){
		                            for (int i=0; i < weightArrObj.length(); i++)
		                            {
		                                JSONObject weightObj = readObj(weightArrObj, i);
		                                SearchResult.Weight mWeight = new SearchResult.Weight();
		                                mWeight.count=readInt(weightObj, "count");
		                                mWeight.category_id=readInt(weightObj, "category_id");
		                                mWeight.category_name=readString(weightObj, "category_name");
		                                // Entries are added only when the list exists, so if
		                                // wObjList is null every parsed weight is dropped without
		                                // error.
		                                if(mGetGpsInfo.wObjList !=null)
		                                	mGetGpsInfo.wObjList.add(mWeight);
		                                
		                            }
		                        }
		                    }
		                }catch (Exception e)
		                {
		                }
		                catch(Throwable exception)
		                {
		                    throw exception;
		                }
		                
		                try
		                {
		                	JSONObject albumsObj = readObj(resultObj,"albums");
	                        JSONArray  albumArrObj =  readArr(albumsObj,"album");
	                        if(albumArrObj != null && albumArrObj.length()>0){
							    for (int i=0; i < albumArrObj.length(); i++)
							    {
							        JSONObject albumObj = readObj(albumArrObj, i);
							        _A aObj =new _A();
							        // The three-argument reads pass a fallback: -1 for album_id, 0
							        // for isfirstshow, "00:00:00" for duration, "0.0" for score
							        // and an empty string for the text fields.
							        aObj._id = readInt(albumObj,"album_id",-1);
							        aObj.isfirstshow = readInt(albumObj, "isfirstshow", 0);
							        aObj._cid = readInt(albumObj,"category_id");
							        aObj.p_s = readInt(albumObj, "episode_count");
							        aObj._tvs = readInt(albumObj,"tv_sets");
							        aObj._vt = readInt(albumObj,"voters");
							        aObj._dl = readInt(albumObj,"download");
							        aObj._dn = readString(albumObj,"duration","00:00:00");
							        aObj._sc=readString(albumObj,"score","0.0");
							        aObj._t = readString(albumObj,"title", "");
							        aObj._img = readString(albumObj,"img");
							        aObj.year = readString(albumObj,"year","");
							        aObj.tag= readString(albumObj,"tag","");
							        aObj._ma= readString(albumObj,"mainactors","");
							        aObj._da = readString(albumObj,"directors","");
							        aObj.tvfcs = readString(albumObj,"tv_focus");
							        aObj.cn_year= readString(albumObj,"cn_year","");
							        aObj.qiyi_year = readString(albumObj,"qiyi_year","");
							        aObj.fst_time = readString(albumObj,"first_issue_time","");
							        aObj.clm = readString(albumObj,"column_name","");
							        aObj.m_av = readInt(albumObj,"mobile_effective");
							        aObj.p_av = readInt(albumObj,"pad_effective");
				 					aObj.wt_count = readInt(albumObj,"wt_count") ;
							      
							        // As with weights, albums are kept only when aObjList is
							        // non-null.
							        if(mGetGpsInfo.aObjList !=null)  
							        	 mGetGpsInfo.aObjList.add(aObj);
							    }
		                    }
		                }catch (Exception e)
		                {
		                	e.printStackTrace();
		                }
		                catch(Throwable exception)
		                {
		                    throw exception;
		                }	
                }
                }
			}catch (Exception e)
	        {
	        }
	        catch(Throwable exception)
	        {
	            throw exception;
	        }
		
		return mGetGpsInfo;
	}
  

}
