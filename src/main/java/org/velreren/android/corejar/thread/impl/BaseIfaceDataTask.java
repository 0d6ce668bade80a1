package org.velreren.android.corejar.thread.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.http.ByteArrayResponseHandler;
import org.velreren.android.corejar.engine.http.HttpClientWrap;
import org.velreren.android.corejar.syncRequest.SyncRequestManager;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.IParamName;
import org.velreren.android.corejar.thread.IfaceResultCode;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public abstract class BaseIfaceDataTask implements IDataTask, IfaceResultCode,IParamName
{

	protected final String TAG = getClass().getSimpleName();

	protected void Log(Object msg)
	{
		DebugLog.log(TAG, msg);
	}
	
	/**
	 * Shared by every subclass instance: at most four requests run at once and further ones wait
	 * in the queue, and daemon threads do not keep the process alive.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "IfaceDataTask");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Created lazily by the first finished request, under the class lock, and bound to the main
	 * looper so that every callback runs on the UI thread.
	 */
	private static Handler sMainHandler;

	/**
	 * Sends the request of getUrl/getNameValue on a worker thread and answers on the main thread:
	 * the body as a String, or an Integer code (-22 not 200, -23/-24 body unread or empty) to
	 * onPostExecuteCallBack; no answer at all (-21 or null) goes to onNetWorkException. uuid is
	 * marked in the SyncRequestManager until the answer is handed over. Returns false when there
	 * is no url to send.
	 */
	public boolean todo(final Context mContext, final String uuid,
			final IDataTask.AbsOnAnyTimeCallBack mCallBack, Object... mParam)
	{
		// getUrl is called before the context check, so a subclass may receive a null context
		// here.
		final String url = getUrl(mContext, mParam);
		if (mContext == null || StringUtils.isEmpty(url)) {
			return false;
		}
		// Built only for POST subclasses. If encoding fails or getNameValue returns null, this
		// stays null and touchIfaceServer sends a GET of the same url instead.
		HttpEntity postParam = null;
		if (!isGet()) {
			List<? extends NameValuePair> nameValue = getNameValue(mContext, mParam);
			if (nameValue != null) {
				try {
					postParam = new UrlEncodedFormEntity(nameValue, "UTF-8");
				} catch (Exception e) {
					Log("form not encoded: " + e);
				}
			}
		}
		final HttpEntity mPostParam = postParam;
		SyncRequestManager.getInstance().addRequest(uuid);
		if (mCallBack != null) {
			mCallBack.onPreExecuteCallBack();
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Object result = touchIfaceServer(mContext, url, IFACE_TIME_OUT_10, mPostParam);
				// Only a successful body arrives as byte[]; Integer codes and null pass through
				// unchanged.
				if (result instanceof byte[]) {
					result = new String((byte[]) result, Charset.forName("UTF-8"));
				}
				final Object answer = result;
				synchronized (BaseIfaceDataTask.class) {
					if (sMainHandler == null) {
						sMainHandler = new Handler(Looper.getMainLooper());
					}
				}
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Unmarked before the callback runs, so the callback itself can start the
						// same request again.
						SyncRequestManager.getInstance().removeRequest(uuid);
						if (mCallBack == null) {
							return;
						}
						if (answer == null) {
							mCallBack.onNetWorkException();
						} else if (answer.equals(-21)) {
							mCallBack.onNetWorkException(answer);
						} else {
							mCallBack.onPostExecuteCallBack(answer);
						}
					}
				});
			}
		});
		return true;
	}

	/**
	 * The parameters most requests carry: key, version, id, did, ua, os, type=json, udid,
	 * openudid, uniqid and ppid.
	 */
	protected List<NameValuePair> getCommonNameValue(Context mContext)
	{
		// ppid is "" when no one is logged in; every other value goes through maskNull before it
		// is added.
		String[][] params = { { "key", QYVedioLib.param_mkey_phone },
				{ "version", QYVedioLib.getClientVersion(mContext) }, { "id", Utility.getIMEI(mContext) },
				{ "did", getDID() }, { "ua", Utility.getMobileModel() }, { "os", Utility.getOSVersionInfo() },
				{ "type", "json" }, { "udid", QYVedioLib.getOpenUDID() }, { "openudid", QYVedioLib.getOpenUDID() },
				{ "uniqid", Utility.getMacAddress(mContext) },
				{ "ppid", QYVedioLib.getUserInfo().getLoginResponse() == null ? ""
						: QYVedioLib.getUserInfo().getLoginResponse().getUserId() } };
		List<NameValuePair> nameValue = new ArrayList<NameValuePair>();
		for (String[] param : params) {
			nameValue.add(new BasicNameValuePair(param[0], StringUtils.maskNull(param[1])));
		}
		return nameValue;
	}

	/**
	 * getCommonNameValue as a query string.
	 */
	protected String getCommonParams(Context mContext)
	{
		return URLEncodedUtils.format(getCommonNameValue(mContext), "UTF-8");
	}

	/**
	 * getCommonNameValue followed by the given name, value, name, value... (null values sent empty).
	 */
	protected List<NameValuePair> getCommonNameValue(Context mContext, Object... nameValues)
	{
		List<NameValuePair> nameValue = getCommonNameValue(mContext);
		// The condition i + 1 < length drops an unpaired trailing name: for example, ("a", 1, "b")
		// adds only a=1.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			nameValue.add(new BasicNameValuePair(String.valueOf(nameValues[i]), StringUtils.toStr(nameValues[i + 1], "")));
		}
		return nameValue;
	}

	/**
	 * base?common parameters&name=value..., every value url-encoded.
	 */
	protected String getUrlWithParams(Context mContext, String base, Object... nameValues)
	{
		// The common parameters and the extra pairs are encoded in one format call, so a value
		// containing & or = cannot split the query.
		return base + "?" + URLEncodedUtils.format(getCommonNameValue(mContext, nameValues), "UTF-8");
	}

	/**
	 * response.header.respcode of a JSON reply, or -1 when the answer is not one.
	 */
	protected int readRespCode(Object result)
	{
		// Integer codes such as -22, and null, also give -1 here.
		if (!(result instanceof String)) {
			return -1;
		}
		try {
			// readObj returns null for a missing member, and readIntForceDefaultValue turns a null
			// object into -1, so a reply without response or header gives -1 instead of throwing.
			return readIntForceDefaultValue(readObj(readObj(new JSONObject((String) result), "response"), "header"), "respcode", -1);
		} catch (Exception e) {
			return -1;
		}
	}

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
			// A zero or negative value leaves the wrapper's own timeouts in place.
			if(mTimeOut >0 )
			{
				wrap.setConnectionTimeout(mTimeOut);
				wrap.setSocketTimeout(mTimeOut);
			}
			
			int mErrCode = 0;
			
			// A POST subclass whose form could not be built falls through to the GET branch.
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
			
			// Checked before mErrCode, so no response (-21) or a non-200 status (-22) is returned
			// in place of the handler's own error code.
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
			
			// A nonzero handler code is returned unchanged, but only after the response and status
			// checks have passed.
			if(mErrCode != 0)
			{
				return mErrCode;
			}else
			{
				byte[] mResult = (byte[]) wrap.getResponseData();
				// Both a null body and a zero-length body count as empty and give -24.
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
			// Runs on every path, including the early returns with codes, so the wrapper is
			// released once per call.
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
	
	/**
	 * By default no form is sent, so a subclass that returns false from isGet still sends a GET
	 * unless it also overrides this method.
	 */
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
		// Gives "" when the app info or its did is missing, never null.
		return QYVedioLib.mInitApp == null ? "" : (StringUtils.isEmpty(QYVedioLib.mInitApp.did) ? "" : QYVedioLib.mInitApp.did);
	}
	
	protected long readLong(JSONObject jObj,String key)
	{
		return readLong(jObj, key,0);
	}
	
	/**
	 * The default applies only for a null object or an empty key, or when the key's value cannot
	 * be converted; an absent key returns 0 whatever the default.
	 */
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
            // After catch Exception, only Errors are left, and they are rethrown unchanged.
            throw exception;
        }
		return 0;
	}
	
	protected int readInt(JSONObject jObj,String key)
	{
		return readInt(jObj, key,0);
	}
	
	/**
	 * Same rule as readLong: an absent key gives 0, not _defaultValue.
	 */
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
	
	
	/**
	 * Unlike readInt, an absent key also gives _defaultValue: for {} with a default of -1 this
	 * returns -1, where readInt would return 0.
	 */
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
		// An absent key returns _defaultValue, so the two-argument form gives "" for a missing
		// field.
		return _defaultValue;
	}
	
	protected JSONObject readObj(JSONObject jObj, String name) 
	{
		JSONObject data = null;
		try
		{
			// optJSONObject gives null for a missing or non-object member. A null jObj throws a
			// NullPointerException, which is swallowed here, so null comes back in that case too.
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
			// Null comes back for an index out of range, an entry that is not an object, or a null
			// array.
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
			// Null comes back for a missing or non-array member, and for a null jObj.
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
