package org.velreren.android.coreplayer.utils;

import android.content.Context;
import android.util.Log;

import com.media.ffmpeg.FFMpegPlayer;

import java.io.File;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.StorageCheckor;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

@SuppressWarnings("deprecation")
public class P2PTools {
	private static String mQiyiAppTag = "Gphone";
	private static final String LOCALHOST = "127.0.0.1";
	/**
	 * Set just before the kernel starts, cleared if a kernel call there throws
	 * UnsatisfiedLinkError, and cleared later when kernel_p2pSupported returns false.
	 */
	private static boolean mIsOpen;
	/**
	 * Stays 0 until kernel_getPort runs; both getLocalPlayAddr overloads leave the URL untouched
	 * when it is -1.
	 */
	private static int mPort;
	private static final int mTimeOut = 10;
	private static String mP2PFilePathSdCard;
	private static String mP2PFilePathInternal;
	private static String mP2PFilePath;
	public static final String P2P_CACHE_FILE_PATH = "QIYIVideoP2P";
	public static final String ROOT_FILE_PATH = "/";
	/**
	 * 800 * 1024 * 1024 = 838,860,800 bytes, which fits in an int before widening to long.
	 */
	public static final long P2P_LOWEST_MEMORY_SIZE = 800 * 1024 * 1024;
	
	private static final int MODE_302 = 1;
	private static final int MODE_HTTP = 2;
	private static final int MODE_P2P = 3;
	private static final int MODE_HTTP_AND_P2P = 4;
	
	private static boolean sLoaded = false;
	
	private static boolean loadLibs()
	{
		if(!sLoaded)
		{
			// The flag is set before loading and reset on failure, so a failed load is retried on
			// the next call while a successful one is never repeated.
			sLoaded = true;
			try {
				DebugLog.log("P2PTools", "p2p libs");
				System.loadLibrary("ffmpeg");
				System.loadLibrary("kernel");
			} catch (UnsatisfiedLinkError e) {
				sLoaded = false;
				Log.d("FFMpeg", "Couldn't load lib: " + e.getMessage());
			}
		}
		
		return sLoaded;
	}
	
	public static void initP2P(Context context) {
		if(!mIsOpen){
			try{
				mP2PFilePathSdCard = "/mnt/sdcard" + ROOT_FILE_PATH + P2P_CACHE_FILE_PATH;//p2p 的缓存文件存放在sd卡上
				mP2PFilePathInternal = context.getFilesDir().getAbsolutePath() + ROOT_FILE_PATH + P2P_CACHE_FILE_PATH;//p2pu的缓存文件存放在手机内存上
				// Internal storage is the default; p2pSupported in the condition below may switch
				// it to the external path.
				mP2PFilePath = mP2PFilePathInternal;
				QYVedioLib.getPlayTypeUseInitApp();
				// Order matters: p2pSupported picks the cache path and creates its directory
				// before the app setting and library loading are checked.
				if (p2pSupported(context) && QYVedioLib.mInitApp.open_p2p == 1 && loadLibs()) {
					mIsOpen = true;
					mQiyiAppTag = "Gphone" + "-"
							+ QYVedioLib.getClientVersion(context) + "-"
							+ Utility.getIMEI(context);
					try{
						// The last kernel_start argument is 1 only on the first start recorded in
						// shared preferences; the stored flag makes every later start pass 0.
						if(SharedPreferencesFactory.get(QYVedioLib.s_globalContext, P2P_FIRST_START, 0) == 0){
							FFMpegPlayer.kernel_start(mP2PFilePath, mTimeOut, mQiyiAppTag,1);
							SharedPreferencesFactory.set(QYVedioLib.s_globalContext, P2P_FIRST_START,1);
						}else{
							FFMpegPlayer.kernel_start(mP2PFilePath, mTimeOut, mQiyiAppTag,0);
						}
						FFMpegPlayer.kernel_setmode(MODE_HTTP_AND_P2P);						
						mPort = FFMpegPlayer.kernel_getPort();
						DebugLog.log("P2PTools","doinit:::"+mPort+"::"+mP2PFilePath+"::" );
					}catch(UnsatisfiedLinkError e){
						mIsOpen = false;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public static void pauseP2P()
	{
		if(mIsOpen)
			FFMpegPlayer.kernel_pause();
	}
	public static String getLocalPlayAddr(String addr) {
		if (mIsOpen && mPort != -1) {
			// Only the fixed metadata host is replaced; a URL with any other host comes back
			// unchanged.
			if (addr.indexOf("meta.video.velreren.com") > -1) {
				addr = addr.replace("meta.video.velreren.com", LOCALHOST + ":" + mPort);
			}
			return addr;
		}
		return addr;
	}
	
	public static String getLocalPlayAddr(String addr, long adstime, long startime, long endtime, long recordtime, boolean vip) 
	{		
		if (mIsOpen) {
			if(!FFMpegPlayer.kernel_p2pSupported()){
				mIsOpen = false;
				return addr;
			}
			
			// 128类型不走p2p
			if(SharedPreferencesFactory.getUserCurrentRateType() == 128)
				return addr;
			
			String[] urls = getHostName(addr);
			
			if (StringUtils.isEmptyArray(urls) || mPort == -1)
				return addr;
			
			// String.replace changes every occurrence of the host text, not only the first.
			addr = addr.replace(urls[0], LOCALHOST + ":" + mPort);
			if (vip) 
				setVipInfoP2P(urls);
			
			StringBuilder addrBuilder = new StringBuilder();
			// Parameters are appended with "&" directly, without adding "?".
			addrBuilder.append(addr).append("&host=").append(urls[0]).append("&at=").append(adstime).append("&bt=").append(startime)
			.append("&et=").append(endtime).append("&ht=").append(recordtime).append("&vip=").append(vip ? 1 : 0);
			addr = addrBuilder.toString();
			DebugLog.log("P2P getLocalPlayAddr", addr);
		}
		return addr;
	}
	
	public static void stopP2P()
	{
		DebugLog.log("p2p", "stopp2p");
		if(mIsOpen)
			FFMpegPlayer.kernel_stop();
	}
	
	public static void stopPlayP2P(String host) 
	{
		DebugLog.log("p2p", "stopPlayP2P");
		if(mIsOpen)
			FFMpegPlayer.kernel_stopPlay(host);
	}	
	
	public static void clearCacheP2P() {
		if (mIsOpen) {
			FFMpegPlayer.kernel_clearCache();
			//删除当前未使用的那个p2p缓存目录
			String path = mP2PFilePathSdCard;
			if(mP2PFilePath.equals(mP2PFilePathSdCard)){
				path = mP2PFilePathInternal;
			}
			File file = new File(path);
			
			if(file.exists() && file.isDirectory()){
				// File.delete removes a directory only when it is empty, so a non-empty unused
				// cache directory stays.
				file.delete();
			}
		}
	}

	private static void setVipInfoP2P(String[] urls) {
		if (mIsOpen) {
			// Index 7 is read, so at least eight segments are needed; segments 3, 4, 5 and 7 of
			// the split URL become the four VIP parameters.
			if(urls.length > 7){
				StringBuilder addrBuilder = new StringBuilder();
				addrBuilder.append("&vid=").append(urls[3]).append("&cid=")
				.append(urls[4]).append("&t=").append(urls[5]).append("&QY00001=").append(urls[7]);
				String VIPInfo = addrBuilder.toString();
				DebugLog.log("P2PTools setVipInfoP2P",VIPInfo);
				FFMpegPlayer.kernel_setVIPInfo(VIPInfo);
			}
		}
	}

	public static int removeOfflineP2P(String url) {
		if (mIsOpen) {
			// Returns 0 without touching the kernel when P2P is not open.
			return FFMpegPlayer.kernel_removeOffline(url);
		} else
			return 0;
	}

	public static void preloadNextTVP2P(String nextmd5, int adstime, int starttime, int endtime,
			int recordtime, int duration) {
		if (mIsOpen) {
			FFMpegPlayer.kernel_preload(nextmd5, adstime, starttime, endtime, recordtime, duration);
		}
	}
	
	public static boolean isOpen()
	{
		return mIsOpen;
	}
	
	private static String[] getHostName(String url){
		if(StringUtils.isEmpty(url))
			return null;
		
		// 去掉协议头并截到最后一个"."之前
		if(url.indexOf("://") > -1)
			url = url.substring(url.indexOf("://") + 3, url.lastIndexOf("."));
		
		return url.split("/");
	}
	
	/**
	 * p2p服务是否支持, 判断标准: 1, cpu clock大于1000000; 2, sdCard或者内部存储可用空间大于等于800MB
	 */
	public static boolean p2pSupported(Context context)
	{
		int cpuClock = Utility.getCpuClock();
		// Clock values at or below 1000000 fail before any storage is checked, leaving
		// mP2PFilePath unchanged.
		if(cpuClock <= 1000000) {
			DebugLog.log("P2PTools", "p2p not supported due to cpu clock is lower than 1.2GHz");
			return false;
		}
		
        long sdCardMemSize = StorageCheckor.getAvailableExternalMemorySize();
        DebugLog.log("P2PTools", "sdCard memory size:" + sdCardMemSize / 1024 / 1024 + "MB");
        
        if(sdCardMemSize >= P2P_LOWEST_MEMORY_SIZE)
        {
	        mP2PFilePath = mP2PFilePathSdCard;
	        // If the external directory cannot be made, the internal one is tried next.
	        if(checkP2PFileDir())
	            return true;
        }
        
        long interalMemSize = StorageCheckor.getAvailableInternalMemorySize();
        DebugLog.log("P2PTools", "internal memory size:" + interalMemSize / 1024 / 1024 + "MB");
        
        // The context is not used for the path here; a null context only stops the internal
        // fallback.
        if(interalMemSize >= P2P_LOWEST_MEMORY_SIZE && context != null)
        {
        	mP2PFilePath = mP2PFilePathInternal;
        	return checkP2PFileDir();
        }
		
		return false;
	}
	
    private static boolean checkP2PFileDir() {
    	File filepath = new File(mP2PFilePath);
    	
	    if (!filepath.exists()) {
	    	return filepath.mkdirs();
	    } else if (!filepath.isDirectory()) {
	    	// A plain file at the cache path is replaced by a directory; false comes back if
	    	// either step fails.
	    	return filepath.delete() && filepath.mkdirs();
	    }
	
	    return true;
    }
    
    public static final String P2P_FIRST_START = "P2P_FIRST_START"; 
}
