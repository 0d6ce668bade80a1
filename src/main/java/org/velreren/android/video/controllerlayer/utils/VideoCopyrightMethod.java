package org.velreren.android.video.controllerlayer.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import hessian._A;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IParamName;

public class VideoCopyrightMethod implements IParamName {
	private final static String TAG = "VideoCopyrightMethod";
	private final static int VALID = 1;
	private final static String CATEGORYID = "category_id";
	private final static String TVID = "tv_id";
	private final static String VID = "vid";
	
	/**
	 * @category 根据接口中的m_av判断是否有版权
	 * @param v
	 * @return true如果有版权，否则false
	 */
	public static boolean isHasCopyright(_A v){
		return (v.m_av == VALID);
	}
	
	public static String getURL(int cid, int tvid, String vid){ 
		StringBuffer play = new StringBuffer("http://www.videosite.example/common/ipadplay.html");
		// For example, getURL(2, 123, "abc") ends with "?tv_id=123&vid=abc&category_id=2"; vid is
		// appended as given, without URL encoding.
		play.append("?").
		append(TVID).append("=").append(tvid).
		append("&").append(VID).append("=").append(vid).
		append("&").append(CATEGORYID).append("=").append(cid);
		
		return play.toString();
	}
	
	/**
	 * 通过web播放影片,跳转到浏览器上面播放
	 * @param activity 
	 * @param tvUrl 影片链接
	 */
	public static void playByWeb(Activity activity, String tvUrl){
		if(activity == null) return ;
		
		Intent intent = new Intent();
		// ACTION_VIEW with the URL lets the system choose a handler such as a browser;
		// startActivity throws ActivityNotFoundException if no app can handle it.
		intent.setAction(Intent.ACTION_VIEW);
		DebugLog.log(TAG, "getURL(aObj, tObj) : "+tvUrl);
		Uri content_url = Uri.parse(tvUrl);
		intent.setData(content_url);
		activity.startActivity(intent);
	
	}

}
