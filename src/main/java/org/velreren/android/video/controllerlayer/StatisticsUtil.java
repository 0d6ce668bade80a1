/*
 * Counts usage events in a static string array, appends a snapshot of it to a private file, and
 * posts that file to a statistics endpoint. Callers report events through statistics(), which
 * sends each Type to a helper; most helpers bump one key in a "key:count$key:count" string through
 * exploitResult. builder() must run before send() has anything to read, and send() deletes the
 * file only after an HTTP 200. Ad and push events skip the array: AD and PUSH_MSG go to pingback
 * tasks, and NEWAD builds one record and posts it at once through adStatsend.
 */
package org.velreren.android.video.controllerlayer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * 统计 工具类
 * 
 */
public class StatisticsUtil {
	private static final String File_Name = "qiyi_statistics";
	private static final String new_ad_File_Name = "new_ad_qiyi_statistics";
	/**
	 * sendByGetDataNewAd reads this file and returns null while it is null.
	 */
	private static File mNewAdFile = null;
	/**广告位展示 */
	public static final String AD_POSITION_SHOW = "1";
	/**广告位点击*/
	public static final String AD_POSITION_SHOW_CLICK = "2";
	/**广告展示*/
	public static final String AD_SHOW = "3";
	/**广告点击*/
	public static final String AD_SHOW_CLICK = "4";
	/**
	 * Each position is the index of that event's slot in statisticsItem, so it also fixes the
	 * column builder() writes it to. AD, PUSH_MSG and NEWAD are handled without touching the
	 * array, which is why their values can lie beyond its 34 slots.
	 */
	public enum Type{
		UPTIME(1),
		DEVICE_ID(2),
		KEY(3),
		VERSION(4),
		DETAILS_CLICK(9),
		GPS_CLICK(13),
		TAB_CLICK(14),
		DOWNLOAD_CLICK(26),
		COLLECTION_CLICK(27),
		PLAY(28),
		SHARE_CLICK(30),
		CATEGORY_CONNECT_NET_TIME(31),
		AD(101),
		PUSH_MSG(102),
		NEWAD(103);
		private Type(int position){
			this.position = position;
		}
		public int position;
	};
	//连接开始时间
	private static long connectNetStartTime;
	//连接结束时间
	private static long connectNetEndTime;
	//统计项，将要往服务器端发送的内容
	private static String[] statisticsItem;
	/**
	 * Tab button ids in display order. statisticsTabClick turns a match at index i into counter
	 * key i+1, and it needs this set before the first TAB_CLICK.
	 */
	private static int[] tabIds;
	private static Context context;
	static{
		context = QYVedioLib.s_globalContext;
		// Slot 0 is never written out, because builder() starts at 1. Slots that are never
		// assigned stay null and become empty columns.
		statisticsItem = new String[34];
		statisticsItem[Type.UPTIME.position] = "";		
		statisticsItem[Type.DEVICE_ID.position] = Utility.getIMEI(context);
		statisticsItem[Type.KEY.position] = QYVedioLib.param_mkey_phone;
		statisticsItem[Type.VERSION.position] = QYVedioLib.getClientVersion(context);
		
		
		// Nine tab counters whose keys 1..9 match tabIds indexes 0..8. exploitResult can only
		// increment keys that already exist here.
		statisticsItem[Type.TAB_CLICK.position] = "1:0$2:0$3:0$4:0$5:0$6:0$7:0$8:0$9:0";
		// Starts empty so that exploitResult returns null and statisticsDownloadClick adds each
		// new video id itself.
		statisticsItem[Type.DOWNLOAD_CLICK.position] = "";//下载事件特殊处理
		statisticsItem[Type.COLLECTION_CLICK.position] = "0";
		statisticsItem[Type.DETAILS_CLICK.position] = "0";
		statisticsItem[Type.SHARE_CLICK.position] = "1:0$2:0";
		// Null rather than empty, so statisticsConnectTime can start the first entry without a
		// leading "$".
		statisticsItem[Type.CATEGORY_CONNECT_NET_TIME.position] = null;
		statisticsItem[Type.GPS_CLICK.position] = "1:0$2:0$3:0$4:0$5:0$6:0$7:0$8:0";
		statisticsItem[Type.PLAY.position] = "1:0$2:0$3:0$4:0$5:0";
	}
	public static void setTabIds(int[] ids){
		tabIds = ids;
	}
	
	/**
	 * 
	 * @param type
	 *            event type
	 * @param buttonId
	 *            中间部分（点击的按钮，tab页标签等..）
	 * @param obj
	 *            扩展字段
	 */
	public static void statistics(final Type type, final int buttonId, final Object... obj) {
		// DEVICE_ID, KEY and VERSION have no case, so reporting them does nothing; their slots are
		// filled once in the static block.
		switch (type) {
		case UPTIME: 
			statisticsUpTime();
			break;
		case TAB_CLICK://导航栏点击
			statisticsTabClick(buttonId);
			break;
		case DOWNLOAD_CLICK://下载
			// The first extra argument must be an Integer. Otherwise the cast throws, and with no
			// extra arguments the array index throws.
			int tvId = (Integer)obj[0];
			statisticsDownloadClick(tvId);
			break;
		case COLLECTION_CLICK://收藏
			statisticsCollectionClick();
			break;
		case SHARE_CLICK://分享
			statisticsShareClick(buttonId);
			break;
		case CATEGORY_CONNECT_NET_TIME:
			statisticsConnectTime(buttonId, obj);
			break;
		case AD:
			statisticsAD(obj);
			break;
		case NEWAD:
			statisticsADNew(obj);
			break;
		case PUSH_MSG:
			statisticsPushMsg(obj);
			break;
		case DETAILS_CLICK://详情
			statisticsDetailsClick();
			break;
		case GPS_CLICK:
			statisticsGpsClick(buttonId);
			break;
		case PLAY:
			statisticsPlay(buttonId);
			break;
		}
	}
	
	/**
	 * Only buttons 3, 4 and 5 are counted; keys 1 and 2 stay at the 0 set in the static block.
	 */
	private static void statisticsPlay(int buttonId){
		String text = statisticsItem[Type.PLAY.position];
		switch (buttonId) {
		case 3:
			String result = exploitResult(text, "3");
			statisticsItem[Type.PLAY.position] = result;
			break;
		case 4:
			
			result = exploitResult(text, "4");
			statisticsItem[Type.PLAY.position] = result;
			break;
		case 5:
			result = exploitResult(text, "5");
			statisticsItem[Type.PLAY.position] = result;
			DebugLog.log("devuser","statistics string:"+statisticsItem[Type.PLAY.position]);
			DebugLog.log("devuser","details statistics string:"+statisticsItem[Type.DETAILS_CLICK.position]);
			break;
		}
	}
	
	private static void statisticsCollectionClick(){
		String countS = statisticsItem[Type.COLLECTION_CLICK.position];
		// Parses the decimal count that began as "0" in the static block and stores it back as a
		// string after adding one.
		int count = Integer.valueOf(countS);
		statisticsItem[Type.COLLECTION_CLICK.position] = String.valueOf(++count);
	}
	
	private static void statisticsDetailsClick(){
		String countS = statisticsItem[Type.DETAILS_CLICK.position];
		int count = Integer.valueOf(countS);
		statisticsItem[Type.DETAILS_CLICK.position] = String.valueOf(++count);
		DebugLog.log("StatisticsUtil", "DetailsClick : "  + statisticsItem[Type.DETAILS_CLICK.position]);
	}
	
	private static void statisticsShareClick(final int btnId){
		String text = statisticsItem[Type.SHARE_CLICK.position];
		//1:0$2:0
		switch (btnId) {
		case 1:
			String result = exploitResult(text, "1");
			statisticsItem[Type.SHARE_CLICK.position] = result;
			break;
		case 2:
			result = exploitResult(text, "2");
			statisticsItem[Type.SHARE_CLICK.position] = result;
			break;
		}
	}
	
	/**
	 * Worked case: slot "" and tvId 154873901 gives null from exploitResult, and the slot becomes
	 * "154873901:1". The same id again is found and raised to 2. Another id is appended as
	 * "$id:1".
	 */
	private static void statisticsDownloadClick(final int tvId){
		String text = statisticsItem[Type.DOWNLOAD_CLICK.position];
		//1:0$2:1$3:0$4:0$5:0$154873901:10
		String result = exploitResult(text, String.valueOf(tvId));
		if(result != null){
			statisticsItem[Type.DOWNLOAD_CLICK.position] = result;
		}else{
			StringBuilder sb = new StringBuilder(text);
			if(sb.length()==0){
				sb.append(tvId+":1");
			}else{
				sb.append("$"+tvId+":1");
			}
			statisticsItem[Type.DOWNLOAD_CLICK.position] = sb.toString();
		}
	}
	
	private static void statisticsTabClick(final int buttonId){
		// Every index whose id equals buttonId is counted. For example, tabIds {10,20,30} with
		// buttonId 20 increments key "2". If a match lies past index 8, exploitResult finds no key
		// and the slot is set to null.
		for(int i=0;i<tabIds.length;i++){
			if(tabIds[i] == (buttonId)){
				String text = statisticsItem[Type.TAB_CLICK.position];
				String result = exploitResult(text, ((i+1)+""));
				statisticsItem[Type.TAB_CLICK.position] = result;
			}
		}
	}
	
	private static void statisticsGpsClick(final int which){
		String text = statisticsItem[Type.GPS_CLICK.position];
		//1:0$2:0$3:0$4:0$5:0$6:0$7:0$8:0
		switch (which) {
		case 7:
			String result = exploitResult(text, "7");
			statisticsItem[Type.GPS_CLICK.position] = result;
			break;
		case 8:
			result = exploitResult(text, "8");
			statisticsItem[Type.GPS_CLICK.position] = result;
			break;
		}
	}
	
	/**
	 * Keeps only the time of the latest UPTIME event, to the second, in the device's default time
	 * zone.
	 */
	private static void statisticsUpTime(){
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);
		statisticsItem[Type.UPTIME.position] = time;
	}
	
	/**
	 * 返回新字符串（没有变化时返回null）
	 * @param text
	 * @param key
	 * @return
	 */
	private static String exploitResult(String text,String key){
		// Parses "k:v$k:v" into a map, increments key and rebuilds the string. It returns null
		// when the text is empty or the key is absent. Each pair needs a ':' followed by an
		// integer, or the parse throws. With duplicate keys the last one wins. Output order
		// follows HashMap iteration, so "1:0$2:0" with key "2" yields the pairs 1:0 and 2:1 in an
		// order that is not fixed.
		String result = null;
		if(StringUtils.isEmpty(text)) return result;
		Map<String, Integer> map = new HashMap<String, Integer>();
		
		//1:0$2:1$3:0$4:0$5:0
		String[] eves = text.split("\\$");
		for(String event:eves){
			String[] items = event.split(":");
			map.put(items[0], Integer.valueOf(items[1]));
		}
		Integer value = map.get(key);
		if(value == null){
			return result;
		}else{
			int count = value.intValue();
			map.put(key, count+1);
			//mapconver to string
			StringBuilder sb = new StringBuilder();
			for(Map.Entry<String, Integer> entry:map.entrySet()){
				sb.append(entry.getKey()+":"+String.valueOf(entry.getValue())+"$");
			}
			// Drops the trailing "$" left by the loop; the map is never empty here because key was
			// found.
			if(sb.length() > 0){
				sb.deleteCharAt(sb.length()-1);
			}
			result = sb.toString();
		}
		return result;
	}
	/**
	 * 将统计文件内容发送到服务器，成功后删除文件
	 */
	public static void send(){
		DebugLog.log("StatisticsUtil", "send");
		// Reads the file on the caller's thread; only the HTTP post runs on the new thread.
		final byte[] data = sendByGetData();
		if(data != null && data.length != 0){
			new Thread(){
				@Override
				public void run() {
					HttpClient httpClient = null;
					try {
						//新建HttpPost对象 
						HttpPost httpPost = new HttpPost(URLConstants.getIFACE_STATICS_URI()); 
						// The body is the raw bytes from sendByGetData, markers included, with no
						// form encoding.
						ByteArrayEntity entity = new ByteArrayEntity(data);
						httpPost.setEntity(entity);
						//新建HttpClient对象 
						httpClient = new DefaultHttpClient(); 
						//获取HTTP响应  
						HttpResponse response = httpClient.execute(httpPost); 
						DebugLog.log("StatisticsUtil", "send--start");
						//判断是否请求成功  
						if(response.getStatusLine().getStatusCode() == 200){ 
							DebugLog.log("StatisticsUtil", "send--success");
							// On any other status, or on an exception, the file is kept, so later
							// builder() lines are appended to it and the next send() posts them
							// all together.
							deleteFile();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if(httpClient != null){
							// Releases the client's connections whether the post succeeded or
							// failed.
							httpClient.getConnectionManager().shutdown();
						}
					}
				}
			}.start();
		}
	}
	
	private static void deleteFile(){
		File file = getFilePath();
		if(file.isFile()){
			file.delete();
		}
	}
	/**
	 * 从文件当中获取数据
	 * @return
	 */
	public static byte[] sendByGetData(){
		// Wraps the file bytes between "databegin---\n" and "dataend---". It returns null if there
		// is no file or the read fails. An empty file still gives the two markers, so send() posts
		// them.
		byte[] data = null;
		File file = getFilePath();
		if(file.isFile()){
			InputStream in = null;
			ByteArrayOutputStream out = null;
			try {
				in = new FileInputStream(file);
				out = new ByteArrayOutputStream();
			    byte[] bytes = new byte[1024];
			    int len = 0;
			    out.write("databegin---\n".getBytes());
			    while((len = in.read(bytes)) != -1){
			    	out.write(bytes, 0, len);
			    }
			    out.write("dataend---".getBytes());
				data = out.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(out != null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return data;
	}
	
	/**
	 * 将各统计项拼成一行，追加到统计文件当中
	 */
	public static void builder(){
		// Joins slots 1..33 into one line, with 32 tabs between columns and a newline after the
		// last, writing null as empty. Nothing in this class resets the counters, so each line
		// carries the running totals.
		StringBuilder sb = new StringBuilder();
		for(int i=1;i<statisticsItem.length;i++){
			String item = "";
			if(statisticsItem[i] == null){
			}else{
				item = statisticsItem[i];
			}
			sb.append(item);
			if(i == statisticsItem.length-1){
				sb.append("\n");
			}else{
				sb.append("\t");
			}
		}
		
		File file = getFilePath();
		try {
			// getFilePath never returns null. An existing file is appended to; otherwise the file
			// is created and written from the start.
			if(file != null && file.isFile()){
				writeToFile(sb.toString(),file,true);
			}else{
				file.createNewFile();
				writeToFile(sb.toString(),file,false);
			}
			DebugLog.log("StatisticsUtil", "build :" + sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static File getFilePath(){
		// context comes from the static block, so it must be non-null before the first build, send
		// or delete.
		File path = context.getFilesDir();
		File file = new File(path, File_Name);
		return file;
	}
	
	/**
	 * 将该事件写入到文件当中
	 * @param text
	 * @param file
	 * @param append
	 */
	private static void writeToFile(final String text,final File file,final boolean append){
		OutputStream out = null;
		try {
			// append true adds to the end; false replaces any existing content. Text is encoded
			// with the platform default charset.
			out = new FileOutputStream(file,append);
			out.write(text.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static void statisticsAD(final Object... obj){
		// Expects at least six extra arguments: obj[0] as a Context, obj[1] as a string and
		// obj[3..5] forwarded, with null passed in place of obj[2]. The last argument is 1 when
		// logged in, else 0.
		if(obj!=null)
		IfaceDataTaskFactory.mIfaceAdPingback.todo((Context)obj[0], obj[1].toString(), null, obj[3], obj[4], obj[5], UserInfoController.isLogin(null) ? 1 : 0);
	}
	private static void statisticsADNew(final Object... obj){
		if(obj == null){
			if(DebugLog.isDebug()){
				DebugLog.log("newad", "statisticsADNew null == obj");
			}
			return;
		}
		// Guards the reads of obj[0], obj[1] and obj[2] below.
		if(StringUtils.isEmptyArray(obj, 3)){
			if(DebugLog.isDebug()){
				DebugLog.log("newad", "statisticsADNew obj is not 3 len");
			}
			return;
		}
		StringBuilder sb = new StringBuilder(50);
		// One tab-separated record: obj[0], a constant 1, obj[1], obj[2], the encoded IMEI, the
		// phone key, the client version, a timestamp, the MAC address and the OpenUDID, ending in
		// a newline. It is posted at once and never written to a file.
		sb.append(obj[0]).append("\t")
		.append("1").append("\t")//spid
		.append(obj[1]).append("\t")//atvci
		.append(obj[2]).append("\t")//posi
		.append(StringUtils.encoding(Utility.getIMEI(context))).append("\t")//devi
		.append(QYVedioLib.param_mkey_phone).append("\t")//as
		.append(QYVedioLib.getClientVersion(context)).append("\t")//pver
		.append(getStringDate()).append("\t")
		.append(Utility.getMacAddress(context)).append("\t")
		.append(QYVedioLib.getOpenUDID()).append("\n");//openudid
		
		if(DebugLog.isDebug()){
			DebugLog.log("ad", "statisticsADNew sb :" + sb.toString());
		}
		adStatsend(sb.toString());
	}
	
	/**
	 * Like sendByGetData but with no begin or end markers, and it reads mNewAdFile instead of the
	 * statistics file.
	 */
	public static byte[] sendByGetDataNewAd(){
		byte[] data = null;
		File file = mNewAdFile;
		if(file != null && file.isFile()){
			InputStream in = null;
			ByteArrayOutputStream out = null;
			try {
				in = new FileInputStream(file);
				out = new ByteArrayOutputStream();
			    byte[] bytes = new byte[1024];
			    int len = 0;
			    while((len = in.read(bytes)) != -1){
			    	out.write(bytes, 0, len);
			    }
				data = out.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(out != null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return data;
	}
	
	public static String getStringDate() {		    
		Date currentTime = new Date();  
	
		// Formats the current time with the device's default locale and time zone; it supplies the
		// timestamp column of new-ad records.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.ms");  
	
		String dateString = formatter.format(currentTime);  
	
		return dateString;  
	
		}
	
	
	private static void statisticsPushMsg(final Object... obj){
		if(obj!=null)
			IfaceDataTaskFactory.mIfacePushMsgPingback.todo((Context)obj[0], obj[1].toString(), null, obj[3], obj[4]);
	}
	
	
	
	/**
	 * @param status 分类的标识
	 * @param obj 为空 成功，记录连接耗时
	 *        不为空 失败，记录-1
	 */
	private static void statisticsConnectTime(int status,final Object... obj){
		//status:value$status:value
		String text = statisticsItem[Type.CATEGORY_CONNECT_NET_TIME.position];
		// Any extra argument marks a failed connection, recorded as -1. With none, the elapsed
		// time is recorded. Unlike exploitResult, entries are always appended, so the same status
		// can appear many times. Example: start 1000 and end 1350 for status 2 gives "2:350", and
		// a later failure for 5 gives "2:350$5:-1".
		if(!StringUtils.isEmptyArray(obj)){//网络连接失败
			if(text==null){
				text = status + ":-1";
			}else{
				text = text + "$" + status + ":-1";
			}
		}else{
			// Uses the most recent values from the two setters below, and both are 0 until set.
			// The difference is cast to int.
			int result = (int)(connectNetEndTime - connectNetStartTime);
			if(text==null){
				text = status + ":" + result;
			}else{
				text = text + "$" + status + ":" + result;
			}
		}
		statisticsItem[Type.CATEGORY_CONNECT_NET_TIME.position] = text;
	}
	
	public static void setCategoryConnectStartTime(long time){
		connectNetStartTime = time;
	}
	
	public static void setCategoryConnectEndTime(long time){
		connectNetEndTime = time;
	}
	/**
	 * 将广告统计数据发送到服务器
	 */
	public static void adStatsend(final String statData){
		DebugLog.log("StatisticsUtil", "adStatsend");
		// Each record is posted once as the form field m_adf on its own thread. There is no retry
		// and no local copy; the status is only logged.
		if(!StringUtils.isEmpty(statData)){
			DebugLog.log("newad", "statdata::::"+statData.toString());
			new Thread(){
				@Override
				public void run() {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(URLConstants.getIFACE_AD_STATICS_URI());
					try {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
						nameValuePairs.add(new BasicNameValuePair("m_adf", statData));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response = httpclient.execute(httppost);
						if(response.getStatusLine().getStatusCode()==200){
							DebugLog.log("newad","send--success");
						}else{
							DebugLog.log("newad","send--failed");
						}
					} catch (Exception e) {
						DebugLog.log("newad","send--Exception");
					} finally {
						// Always releases the client, including after an exception.
						httpclient.getConnectionManager().shutdown();
					}
				}
			}.start();
		}
	}
}
