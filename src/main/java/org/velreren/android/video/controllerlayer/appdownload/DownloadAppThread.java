/*
 * Downloads one APK over HTTP GET on its own thread. It writes to the external ad folder when the
 * reported size fits the free space, and otherwise to a file in app-private storage. stratDownLoad
 * checks the task data and starts the thread. run calls downloadFile and then reports INSTALLAPP
 * on FINISHED or ERROR otherwise. Progress is kept in writePer as a whole percent from 0 to 100.
 * The listener must be set before the thread starts, because every callback checks it for null and
 * skips it when unset.
 */
package org.velreren.android.video.controllerlayer.appdownload;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StorageCheckor;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.QYADController;

public class DownloadAppThread   extends Thread {
	
	
	private static final String LOG_CLASS_NAME = "DownloadAppThread";
	private Context mContext = null;
	private String apkName;
	private String appUrl = null;
	public String _id;
	public int writePer = 0;/*
	 * 下载百分比(0-100百进度)
	 */
	private int mnotifyid = 0;
	/**
	 * Stays -1 until a 200 response supplies the length; getSaveSdcardPath falls back to the
	 * stream's available bytes while it is not positive.
	 */
	private long mContentLength = -1;
	private String chName = "";
	public DownLoadADAppData mDownLoadData;
	public interface DownloadListenter
    {   
	    /**
	     * 下载状态变化回调
	     */
    	void notifyChange(DownLoadADAppData downLoadData,DownLoadADAppData.DownloadStatus state,int dwonLoadProgress);
   }
   private DownloadListenter downloadListenter;
   private DownLoadADAppData.DownloadStatus loadintStatus=DownLoadADAppData.DownloadStatus.DEFAULT;   
   
	
	public DownloadAppThread(){
	   
	}
	
	public DownloadAppThread(DownLoadADAppData downLoadData) {
	    mDownLoadData=downLoadData;
		mContext = downLoadData.context;
		apkName = downLoadData.apkname; 	
		appUrl = downLoadData.url;
		_id    = downLoadData._id;
		mnotifyid=downLoadData.notifyId;
		chName = downLoadData.ch_name;
	}

	/**
	 * The listener can hear a state twice. A successful download sends FINISHED from inside
	 * downloadFile, then INSTALLAPP from here. Most errors send ERROR from downloadFile and again
	 * from here. The short-stream case returns early, so only this method reports ERROR.
	 */
	public void run() {
		DebugLog.log("DownloadAppThread", "int run return http  obj ::");
		loadintStatus=downloadFile();
		  if(loadintStatus== DownLoadADAppData.DownloadStatus.FINISHED){	
			if (downloadListenter != null) {
				downloadListenter.notifyChange(mDownLoadData, DownLoadADAppData.DownloadStatus.INSTALLAPP, writePer);
			}		
		  }else{// 下载出错
			if (downloadListenter != null) {
				downloadListenter.notifyChange(mDownLoadData, DownLoadADAppData.DownloadStatus.ERROR,writePer);
			}
		}		
		super.run();
	}	
	
	
	public DownLoadADAppData.DownloadStatus getCurrentDownloadStatus(){
		return loadintStatus;
	}	
	
	public void setCurrentDownloadStatus(DownLoadADAppData.DownloadStatus downloadStatus){
		this.loadintStatus=downloadStatus;
	}
	
	
	
	/**
	 * Returns silently when the context, APK name or URL is missing. A Thread can be started only
	 * once, so a second call throws.
	 */
	public void stratDownLoad(){
		DebugLog.log(LOG_CLASS_NAME, "stratDownLoad apkName::::" + apkName + "   mActivity ::" + mContext + "  url :" + appUrl);
		if (mContext == null || StringUtils.isEmpty(apkName) || StringUtils.isEmpty(appUrl)) {
			
		  return;
		}	
		DebugLog.log(LOG_CLASS_NAME, " thread start  apkName::::" + apkName);
	    this.start();	
	}
	
	
	
		
	public DownLoadADAppData.DownloadStatus downloadFile() {
		DownLoadADAppData.DownloadStatus downloadStatus = DownLoadADAppData.DownloadStatus.DEFAULT;
		int downFileSize = 0;
		int tempPercent=-1;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {			
			URL url = new URL(appUrl);
			conn = (HttpURLConnection)url.openConnection();
			if( conn == null){
				downloadStatus = DownLoadADAppData.DownloadStatus.ERROR;
				if (downloadListenter != null) {
					downloadListenter.notifyChange(mDownLoadData, DownLoadADAppData.DownloadStatus.ERROR,writePer);
				}
				return downloadStatus;
			}
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			DebugLog.log(LOG_CLASS_NAME," getResponseCode::::"+conn.getResponseCode() );
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int fileSize = conn.getContentLength();
				mContentLength = fileSize;
			    is = conn.getInputStream();
				// The body must offer at least 10 available bytes or declare a length of at least
				// 10. getContentLength gives -1 when the length is unknown.
				if(is!=null&&(is.available()>=10||fileSize>=10)){ 
					File saveFilePath=getSaveSdcardPath(is);
					if(saveFilePath!=null){//SD卡中 
						fos = new FileOutputStream(saveFilePath);
						}else{
							fos = mContext.openFileOutput(apkName, Context.MODE_WORLD_READABLE);	
							mDownLoadData.isSaveSdCard=false;
						}
						byte[] buffer2 = new byte[1024];
						int numread = 0;
						while ((numread = is.read(buffer2)) != -1) {
							downFileSize += numread;
							// Example: a length of 2,000,000 with 1,000,000 bytes read gives 50.
							// With an unknown length, writePer stays 0.
							writePer = fileSize > 0 ? (int) (downFileSize*100.0/fileSize) : 0;
							fos.write(buffer2, 0, numread);
							synchronized(this) {
								// FINISHED is sent from the loop only when the byte count equals
								// the declared length exactly.
								if( downFileSize == fileSize ){
									if (downloadListenter != null) {
										downloadListenter.notifyChange(mDownLoadData, DownLoadADAppData.DownloadStatus.FINISHED, writePer);
										// show downLoading progress
									}
									DebugLog.log(LOG_CLASS_NAME, "writePer:::00000:" + writePer);
								}else if (tempPercent != writePer && tempPercent != writePer){
									// Progress is sent only at multiples of 5 that differ from the
									// last value sent. A read that moves the percent from 4 to 6
									// sends nothing.
									if( writePer % 5 == 0 ){
										DebugLog.log(LOG_CLASS_NAME, "writePer:::00000:" + writePer);
										if( downloadListenter != null ){
											downloadListenter.notifyChange(mDownLoadData, DownLoadADAppData.DownloadStatus.DOWNLOADING, writePer); 
										}	
										tempPercent = writePer;
									}
								}
							}		
	
	
						}
						// Reached when the stream ends, whether or not the declared length was
						// reached.
						downloadStatus = DownLoadADAppData.DownloadStatus.FINISHED;
				}else{//is为null或数据不足
					DebugLog.log(LOG_CLASS_NAME, "is.available:::00000:" + is.available());
					downloadStatus = DownLoadADAppData.DownloadStatus.ERROR;
					try{
						if( is != null ){
							is.close();
						}
					}catch(IOException ienner) {
						ienner.printStackTrace();
					}
					return downloadStatus;
				}
			}else{
				downloadStatus = DownLoadADAppData.DownloadStatus.ERROR;
			}
			
		} catch (Exception e) {
			// Streams closed here are set to null, so the close block below skips them.
			downloadStatus = DownLoadADAppData.DownloadStatus.ERROR;
			try{
				if(fos!= null){
					fos.flush();
					fos.close();
					fos = null;
				}
				if( is != null ){
					is.close();
					is = null;
				}
			}catch(IOException ienner) {
				ienner.printStackTrace();
			}			
			e.printStackTrace();
		}
		try{
			if(fos!= null){
				fos.flush();
				fos.close();
				fos = null;
			}
			if( is != null ){
				is.close();
				is = null;
			}
		}catch(IOException ienner) {
			ienner.printStackTrace();
		}
		// Final report with the outcome; run then sends its own INSTALLAPP or ERROR.
		if (downloadListenter != null) {
			downloadListenter.notifyChange(mDownLoadData, downloadStatus, writePer);
		}
		return downloadStatus;
	}
			
		/**
		 * Returning null makes the caller write to app-private storage instead. On success, any
		 * existing file with the same name is deleted and the task is marked as saved to external
		 * storage.
		 */
		protected File getSaveSdcardPath(InputStream in) {
			File file = null;
			if (in == null) {
				return null;
			}		
			DebugLog.log(LOG_CLASS_NAME, "downloadFile:::file.getPath:::");
			try {
				// Example: a declared length of 5,000,000 is compared with the free external
				// space; an equal or larger size selects private storage.
				long fileSize = mContentLength > 0 ? mContentLength : in.available();// 字节
				if (fileSize >= StorageCheckor.getAvailableExternalMemorySize()) {// SDcard空间不够
					return null;
				} else {
					File folder=new File(Environment.getExternalStorageDirectory()+QYADController.SAVESDCARDFOLDER);
					file = new File(Environment.getExternalStorageDirectory()+QYADController.SAVESDCARDFOLDER, apkName);
					if(!folder.exists()){
						// mkdir creates only the last directory level, so parent folders must
						// already exist.
						folder.mkdir();
					}
					if (file.exists()) {
						file.delete();
					}					
					mDownLoadData.isSaveSdCard=true;
				}
				
			} catch (Exception e) {
				file = null;
				e.printStackTrace();
			}
			return file;
		}
		

		
		public void release() {

		}	
  
	
    private void retry () {
    	
    
    }
   /** 
    * 设置下载状态监听
    * @param listenter
    */
	public void setDownloadListenter(DownloadListenter listenter) {
		downloadListenter = listenter;
	}
}
