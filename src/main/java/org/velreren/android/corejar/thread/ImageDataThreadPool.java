/*
 * Loads images into ImageViews using one thread pool shared by every instance. doTask wraps the
 * URL in a TaskWithResult runnable that downloads on a pool thread, either through HttpClientWrap
 * with caching or, for ad images, through a plain URLConnection without caching. A non-null bitmap
 * is then posted to a TaskHandler bound to the thread that called doTask. The handler sets the
 * bitmap only if the view's tag still equals the URL, so callers must tag the view with its URL.
 */
package org.velreren.android.corejar.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.http.ByteArrayResponseHandler;
import org.velreren.android.corejar.engine.http.HttpClientWrap;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;

public class ImageDataThreadPool {

	
	private static final int minThreadNum = 1;
	private static final int maxThreadNum = 10;
	private static final int aliveThreadTime = 1;
	/**
	 * Pool sizing example: one core thread runs, the next two tasks wait in the queue, and later
	 * tasks start new threads up to 10; with 10 running and 2 queued, DiscardPolicy drops further
	 * tasks silently, so their views are never updated.
	 */
	private static final int queueNum = 2;
	private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(
			queueNum);
	private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
			minThreadNum, maxThreadNum, aliveThreadTime,
			TimeUnit.SECONDS, sWorkQueue, new ThreadPoolExecutor.DiscardPolicy());

	
	
	private Context mContext = null;
	private ImgCacheMap<String, Bitmap> ImageCache = null; 
	public ImageDataThreadPool() {
		// getBitmapStream uses this context; no ImgCacheMap is set here, so only the global cache
		// is filled.
		mContext = QYVedioLib.s_globalContext;
	}
	
	public ImageDataThreadPool(Activity context, ImgCacheMap<String, Bitmap> ImageCache) {
		mContext = context.getApplicationContext();
		this.ImageCache = ImageCache;
	}
	
	public void doTask(String url, ImageView img, boolean isADImg) {
		try {
			// Creating the Handler throws on a thread without a Looper; that exception is caught
			// and printed here, and no download starts.
			loadImage(url, img, isADImg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadImage(String url, ImageView img, boolean isADImg) {
		threadPool.execute(new TaskWithResult(new TaskHandler(url, img), url,
				isADImg));
	}

	private class TaskHandler extends Handler {

		String url;
		ImageView img;

		public TaskHandler(String url, ImageView img) {
			super();
			this.url = url;
			this.img = img;
		}

		@Override
		public void handleMessage(Message msg) {
			DebugLog.log("fff", "img = " + img.getTag() + " | " + url);
			if (url.equals(img.getTag()) == true && msg.obj != null) {
				Bitmap bitmap = (Bitmap) msg.obj;
				img.setImageBitmap(bitmap);
			}
		}
	} 

	private class TaskWithResult implements Runnable {
		private Handler handler;
		private String url;
		private boolean isADImg;

		public TaskWithResult(Handler handler, String url, boolean isADImg) {
			this.url = url;
			this.handler = handler;
			this.isADImg = isADImg;
		}

		public void run() {
			try {

				Message msg = new Message();
				if (isADImg == false)
					msg.obj = getBitmapStream(url);
				else
					msg.obj = getBitmapStream_AD(url);
				// Failures send no message, so the view keeps whatever it showed before.
				if (msg.obj != null) {
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private Object getBitmapStream(String url) {

		DebugLog.log("liuzm", "ImageDataAsyncTask::"+url);
		if(StringUtils.isEmpty(url))
			return null;
		
		Bitmap mBitmap = null;
		byte[] _responseBuffer;		
		// get实例
		HttpClientWrap httpClientWrap = null;
		try {
			httpClientWrap = new HttpClientWrap(mContext);
			int statusCode = httpClientWrap.wrapHttpGet(url, new ByteArrayResponseHandler());
			HttpResponse mResponse = httpClientWrap.getHttpResponse();
			if (null == mResponse) {
				return null;
			}
			// 返回的状态码不为200
			if (mResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			// 数据准备是否到达
			if (statusCode != 0) {
				// Unlike ImageDataAsyncTask, every failure here collapses to null, since the
				// caller only checks for a bitmap.
				return null;
			}

			// http+返回数据
			_responseBuffer = (byte[]) httpClientWrap.getResponseData();

			if (_responseBuffer != null && _responseBuffer.length >= 1) {
				mBitmap = UIUtils.byteArray2ImgBitmap(mContext.getApplicationContext(), _responseBuffer);
			}

			/* 向内存中存放一个 cache */
			if (null != mBitmap) {
				QYVedioLib.mImageCacheManager.putCache(url, mBitmap);
				if (ImageCache != null) {
					ImageCache.put(url, mBitmap);
				}								
				return mBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClientWrap != null) {
				httpClientWrap.release();
				httpClientWrap = null;
			}
		}
		return null;

	}

	/**
	 * Skips the status checks and both caches; decodeStream returns null for undecodable data, and
	 * any exception also ends in null.
	 */
	private Object getBitmapStream_AD(String ImageUrl) {
		Bitmap map = null;
		InputStream ism = null;
		URLConnection conn = null;
		try {
			URL myFileUrl = new URL(ImageUrl);
			conn = myFileUrl.openConnection();
			conn.connect();
			ism = conn.getInputStream();

			map = BitmapFactory.decodeStream(ism);
		} catch (Exception e) {
			map = null;

		} finally {
			if (ism != null) {
				try {
					ism.close();
				} catch (Exception e) {
				}
			}
			// Only HTTP connections can be disconnected; for other URL schemes the stream is just
			// closed.
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
		return map;
	}

}
