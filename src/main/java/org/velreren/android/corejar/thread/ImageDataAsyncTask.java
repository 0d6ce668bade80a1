/*
 * Downloads one image on a background thread, decodes it, and either shows it in an ImageView or
 * hands the outcome to a callback. execute takes the URL as args[0] and an Integer placeholder
 * resource as args[1]. doInBackground fetches through HttpClientWrap, stores a decoded bitmap in
 * the global QYVedioLib cache and the optional ImgCacheMap, and returns the bitmap or a negative
 * Integer code that onPostExecute routes on the UI thread.
 */
package org.velreren.android.corejar.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.http.ByteArrayResponseHandler;
import org.velreren.android.corejar.engine.http.HttpClientWrap;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;

public class ImageDataAsyncTask extends AsyncTask<Object, Integer, Object>
		implements IDataTask {

	protected String url;

	protected final String TAG = this.getClass().getSimpleName();
	protected AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack;

	protected ImageView mImageView;
	protected Bitmap mBitmap;
	protected byte[] _responseBuffer;
	protected int loadingImageResId = 0;
	protected boolean mTagCheckable;
	private Context mContext;
	
	private ImgCacheMap<String, Bitmap> ImageCache = null;
	
	/**
	 * Keeps only the application context, so the running task does not hold on to the Activity.
	 */
	public ImageDataAsyncTask(Activity context, AbsOnAnyTimeCallBack callback,
			ImageView image, ImgCacheMap<String, Bitmap> ImageCacheMap) {
		mContext = context.getApplicationContext();
		mImageView = image;

		mTagCheckable = false;
		this.ImageCache = ImageCacheMap;
		
		setmAbsOnAnyTimeCallBack(callback);
	}
	
	public ImageDataAsyncTask(Context context, AbsOnAnyTimeCallBack callback,
			ImageView image, ImgCacheMap<String, Bitmap> ImageCacheMap) {	
		mContext = context;
		mImageView = image;
		mTagCheckable = false;
		this.ImageCache = ImageCacheMap;
		setmAbsOnAnyTimeCallBack(callback);
	}
	

	public void setmAbsOnAnyTimeCallBack(
			AbsOnAnyTimeCallBack absOnAnyTimeCallBack) {
		this.mAbsOnAnyTimeCallBack = absOnAnyTimeCallBack;
	}

	@Override
	protected Object doInBackground(Object... args) {
		// Failure codes: -1 bad input, -21 no response, -22 non-200 status, the nonzero code from
		// wrapHttpGet, -24 empty body; an exception yields null.
		if (mContext == null || StringUtils.isEmptyArray(args, 2)) {
			return -1;
		}

		// A null args[0] becomes the text "null", which passes the empty check below.
		url = String.valueOf(args[0]);

		DebugLog.log(TAG, "ImageDataAsyncTask::" + url);
		if (StringUtils.isEmpty(url)) {
			return -1;
		}
		// args[1] must be an Integer; this cast sits outside the try block, so another type is not
		// caught here.
		loadingImageResId = (Integer) args[1];
		// get实例
		HttpClientWrap httpClientWrap = null;
		try {
			httpClientWrap = new HttpClientWrap(mContext);
			int statusCode = httpClientWrap.wrapHttpGet(url, new ByteArrayResponseHandler());
			HttpResponse mResponse = httpClientWrap.getHttpResponse();
			if (null == mResponse) {
				return -21;
			}
			// 返回的状态码不为200
			if (mResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return -22;
			}
			// 数据准备是否到达
			if (statusCode != 0) {
				return statusCode;
			}

			// http+返回数据
			_responseBuffer = (byte[]) httpClientWrap.getResponseData();

			if (_responseBuffer == null || _responseBuffer.length < 1)
				return -24;

			// If decoding fails, mBitmap stays null, nothing is cached, and null is returned,
			// which onPostExecute then passes to the callback.
			mBitmap = UIUtils.byteArray2ImgBitmap(mContext, _responseBuffer);

			// 向内存中存放一个 cache
			if (null != mBitmap) {
				QYVedioLib.mImageCacheManager.putCache(url, mBitmap);
				if (ImageCache != null) {
					ImageCache.put(url, mBitmap);
				}
			}
			return mBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every return inside the try, so the client is released even on the early
			// error codes.
			if (httpClientWrap != null) {
				httpClientWrap.release();
				httpClientWrap = null;
			}
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		if (mTagCheckable == false && loadingImageResId != 0) {
			if (null != mImageView) {
				mImageView.setImageResource(loadingImageResId);
				mImageView.setAdjustViewBounds(true);
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// instanceof excludes null, so error codes and null go to the callback; a bitmap goes to
		// the callback only when no ImageView was given.
		if (mImageView != null && result instanceof Bitmap) {
			// With tag checking on, a bitmap whose URL differs from the view's current tag is
			// dropped without calling the callback, so a reused view does not show another URL's
			// image.
			if (mTagCheckable && (result == null || url == null
					|| url.equals(mImageView.getTag()) == false))
				return;
			mImageView.setImageBitmap((Bitmap) result);
		} else if (mAbsOnAnyTimeCallBack != null) {
			mAbsOnAnyTimeCallBack.onPostExecuteCallBack(result);
		}
	}

	public void setTagCheckable(boolean val) {
		this.mTagCheckable = val;
	}
}
