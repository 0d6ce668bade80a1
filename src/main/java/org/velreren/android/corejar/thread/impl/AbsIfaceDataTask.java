package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.http.ByteArrayResponseHandler;
import org.velreren.android.corejar.engine.http.HttpClientWrap;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.IParamName;
import org.velreren.android.corejar.thread.IfaceResultCode;
import org.velreren.android.corejar.utils.StringUtils;

public abstract class AbsIfaceDataTask implements IDataTask, IfaceResultCode,IParamName
{

	protected final String TAG = getClass().getSimpleName();

	protected void Log(Object msg)
	{
		DebugLog.log(TAG, msg);
	}
	
	public abstract boolean todo(Context mContext, String uuid,
			IDataTask.AbsOnAnyTimeCallBack mCallBack, Object... mParam);

	public Object touchIfaceServer(Context mContext, String url, int mTimeOut, HttpEntity mPostParam)
	{
		if(mContext == null || StringUtils.isEmpty(url))
		{
			return null;
		}
		
		Log("touchIfaceServer::mTimeOut::" + mTimeOut + ", url::" + url);
		
		
		
		HttpClientWrap wrap = null;
		try
		{
			wrap = new HttpClientWrap(mContext);
			if(mTimeOut >0 )
			{
				wrap.setConnectionTimeout(mTimeOut);
				wrap.setSocketTimeout(mTimeOut);
			}
			
			int mErrCode = 0;
			
			if((!isGet()) && mPostParam != null)
			{
				mErrCode = wrap.wrapHttpPost(url, mPostParam, new ByteArrayResponseHandler());
			}else
			{
				if(this.getRequestHeader() != null) {
					mErrCode = wrap.wrapHttpGet(url, new ByteArrayResponseHandler(), this.getRequestHeader());
				} else {
					mErrCode = wrap.wrapHttpGet(url, new ByteArrayResponseHandler());
				}
			}
			
			HttpResponse response = wrap.getHttpResponse();
			if(response == null)
			{
				// no response
				return -21;
			}
			
			if(response.getStatusLine().getStatusCode() != 200)
			{
				// status is not 200
				return -22;
			}
			
			int _contentLength = StringUtils.toInt(wrap.getHeader(response, "Content-Length"), -1); 
			if(_contentLength <= 0)
			{
				_contentLength = StringUtils.toInt(wrap.getHeader(response, "Content-length"), -1); 
			}
			
			if(mErrCode != 0)
			{
				return mErrCode;
			}else
			{
				byte[] mResult = (byte[]) wrap.getResponseData();
				if(mResult == null || mResult.length < 1)
				{
					// empty response body
					return -24;
				}
				
				return mResult;
			}
		}catch (Exception e)
		{}finally
		{
			if(wrap != null)
			{
				wrap.release();
			}
		}
		
		
		return null;
	}
	
	protected abstract int getMethod();
	
	protected abstract String getUrl(Context mContext,Object ... mParam);
	
	public abstract Object paras(Context mContext,Object obj);
	
	protected List<? extends NameValuePair> getNameValue(Context mContext, Object ... mParam)
	{
		return null;
	}
	
	protected boolean isGet()
	{
		return true;
	}
	
	protected boolean ifLoadMarkor()
	{
		return false;
	}
	
	protected Hashtable<String, String> getRequestHeader(){
		return null;
	}
	
	
	protected String getDID()
	{
		return QYVedioLib.mInitApp == null ? "" : (StringUtils.isEmpty(QYVedioLib.mInitApp.did) ? "" : QYVedioLib.mInitApp.did);
	}
	
	protected long readLong(JSONObject jObj,String key)
	{
		return readLong(jObj, key,0);
	}
	
	protected long readLong(JSONObject jObj,String key, long _defaultValue)
	{
		try
		{
			if(jObj == null || StringUtils.isEmpty(key))
			{
				return _defaultValue;
			}
			
			if(jObj.has(key))
			{
				return jObj.optLong(key, _defaultValue);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
        catch(Throwable exception)
        {
            throw exception;
        }
		return 0;
	}
	
	protected int readInt(JSONObject jObj,String key)
	{
		return readInt(jObj, key,0);
	}
	
	protected int readInt(JSONObject jObj,String key, int _defaultValue)
	{
		try
		{
			if(jObj == null || StringUtils.isEmpty(key))
			{
				return _defaultValue;
			}
			
			if(jObj.has(key))
			{
				return jObj.optInt(key, _defaultValue);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
        catch(Throwable exception)
        {
            throw exception;
        }
		return 0;
	}
	
	
	protected int readIntForceDefaultValue(JSONObject jObj,String key,int _defaultValue)
	{
		try
		{
			if(jObj == null || StringUtils.isEmpty(key))
			{
				return _defaultValue;
			}
			
			if(jObj.has(key))
			{
				return jObj.optInt(key, _defaultValue);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
        catch(Throwable exception)
        {
            throw exception;
        }
		return _defaultValue;
	}

	
	protected String readString(JSONObject jObj,String key)
	{
		return readString(jObj, key,"");
	}
	
	protected String readString(JSONObject jObj,String key, String _defaultValue)
	{
		try
		{
			if(jObj == null || StringUtils.isEmpty(key))
			{
				return _defaultValue;
			}
			
			if(jObj.has(key))
			{
				_defaultValue = jObj.optString(key, _defaultValue);
				return StringUtils.maskNull(_defaultValue);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
        catch(Throwable exception)
        {
            throw exception;
        }
		return _defaultValue;
	}
	
	protected JSONObject readObj(JSONObject jObj, String name) 
	{
		JSONObject data = null;
		try
		{
			data =	jObj.optJSONObject(name);
		}catch (Exception e)
		{
		}
        catch(Throwable exception)
        {
            throw exception;
        }
		
		return data;

	}
	
	protected JSONObject readObj(JSONArray jArr, int index) 
	{
		JSONObject data = null;
		try
		{
			data =	jArr.optJSONObject(index);
		}catch (Exception e)
		{
		}
        catch(Throwable exception)
        {
            throw exception;
        }
		
		return data;

	}
	
	protected JSONArray readArr(JSONObject jObj, String name) 
	{
		JSONArray  data = null;
		try
		{
			data =	jObj.optJSONArray(name);
		}catch (Exception e)
		{
		}
        catch(Throwable exception)
        {
            throw exception;
        }
		
		return data;
	}
}
