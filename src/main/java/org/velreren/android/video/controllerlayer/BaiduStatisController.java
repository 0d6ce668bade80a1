/*
 * Static wrappers that log each call under the "baidu" tag and pass it to Baidu Mobile Statistics'
 * StatService: page resume and pause, the app channel, and labelled custom events.
 */
package org.velreren.android.video.controllerlayer;

import android.content.Context;

import com.baidu.mobstat.StatService;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * @className : 百度统计
 *
 */
public class BaiduStatisController {
	
	public static void onResume(Context context){
		DebugLog.log("baidu","onResume");
		StatService.onResume(context);
	}
	
	public static void onPause(Context context){
		DebugLog.log("baidu", "onPause");
		StatService.onPause(context);
	}
	
	public static void setChannel(String ch){
		DebugLog.log("baidu", "setChannel ch:"+ch);
		StatService.setAppChannel(ch);
	}
	
	/**
	 *百度统计事件
	 * @param context
	 * @param eventid
	 * @param label
	 */
	public static void onEvent(Context context,String eventid,String label){
		DebugLog.log("baidu", "eventid "+eventid);
		DebugLog.log("baidu", "lable "+label);
		StatService.onEvent(context, eventid, label);
	}

	
}
