/*
 * Downloads an updated APK over HTTP, hands it to the system installer, and decides from
 * QYVedioLib.mInitApp.version whether and how to prompt the user. The static entry points build a
 * message from string resources and show a dialog. Its upgrade button creates an instance and
 * calls updataApp, which runs downloadFile on a worker thread; getSaveSdcardPath picks the storage
 * and records the choice in saveSdcard. The worker posts 0 or 1 to mHandler, and on 0 install
 * rebuilds the same path from saveSdcard, launches the installer and kills the process.
 */
package org.velreren.android.video.controllerlayer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.InitApp;
import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.corejar.utils.StorageCheckor;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * 升级应用控制器
 */
public class UpgradeController {
	
	/**
	 * 换行符
	 */
	private static final String LINE_BREAK = "\n"; 

	/**
	 * 控制升级应用的主Activity对象
	 */
	private Activity mActivity;
	/**
	 * 默认输出的外存apk名称
	 */
	private static final String APK_NAME = "QIYIClient.apk";
	
	/**
	 * 是否保存到sd卡
	 */
	private boolean saveSdcard = false;

	/**
	 * Content-Length of the running download; 0 or below when the server sent none
	 */
	private long mContentLength;

	/**
	 * 弹出安装对话框
	 */
	private Handler mHandler = new Handler() {
		// Runs on the looper of the thread that built the controller. Message 0 means downloadFile
		// returned without throwing and triggers install; the loading indicator is paused for
		// every message.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) install();
			//停止loading
			LoadMarkor.getInstance().onPause();
		}
	};

	/**
	 * The activity supplies internal storage paths and string resources, starts the install
	 * intent, and is finished before the process is killed.
	 */
	public UpgradeController(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The indicator is shown before the thread starts so it is visible during the download. Any
	 * exception from downloadFile becomes message 1, so the handler skips install and only hides
	 * the indicator.
	 */
	public void updataApp(String title, final String url ,final String loadingStr ) {
		LoadMarkor.getInstance().onShow(mActivity, loadingStr);
		new Thread(new Runnable(){
			public void run() {
				try {
					downloadFile(url);
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/********************* local **************************/
	/**
	 * 下载文件到本地
	 * 
	 * @param in
	 *            return 是否成功
	 */
	protected boolean saveToLocal(Activity activity,InputStream in) {
		// Returns true only after the whole stream is copied and flushed. It returns false on null
		// input, on too little space in both external and internal storage, or on any exception.
		boolean result = false;
		if (null == in) {
			return result;
		}
		
		OutputStream os = null;
		
		try {
			long fileSize = in.available();
			// 在外存写
			if (fileSize < StorageCheckor
					.getAvailableExternalMemorySize()) {
				File file = new File(Environment.getExternalStorageDirectory(),
						APK_NAME);
				if (!file.exists()) {
					file.createNewFile();
				}
				os = new FileOutputStream(file);
				// Recorded so install looks for the APK in external storage rather than
				// getFilesDir().
				saveSdcard = true;
			
			}else { //在手机内存中写
				if(fileSize < StorageCheckor.getAvailableInternalMemorySize()) {
					// openFileOutput writes under getFilesDir(), the same location install builds
					// when saveSdcard is false.
					os = activity.openFileOutput(APK_NAME,
							Context.MODE_WORLD_READABLE);
					
				} else {
					return false;
				}
				
				
			}
			
			byte buf[] = new byte[1024];
			int size = 0;
			while ((size = in.read(buf)) != -1) {
				os.write(buf, 0, size);
			}
			os.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed here, so the stream passed in is consumed and closed even
			// when the copy fails.
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != os) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/********************* install **************************/
	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file;
		// The path must match where the download wrote the file, so it is chosen by the saveSdcard
		// flag left by getSaveSdcardPath or saveToLocal.
		if (saveSdcard) {
			file = new File(Environment.getExternalStorageDirectory(),
					APK_NAME);
		} else {
			file = new File(mActivity.getFilesDir(), APK_NAME);
		}

		try {
			if (!saveSdcard) {
				// The internal copy lives in the app's private files directory, so its mode is
				// changed before the installer opens it. exec starts the command and does not wait
				// for it to finish.
				String command = "chmod 755 " + file.getAbsolutePath();
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(command);
			}

			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");

			// Once the installer is started, the activity is finished and the process killed, so
			// no code in this app runs afterwards. Any exception is only printed.
			mActivity.startActivity(intent);
			mActivity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/********************* 不提示升级弹出框 **************************/
	//升级检测
	private static void updateAPK(final Activity mActivity,
			final DialogInterface.OnClickListener l,
			int resId_updateInfo,
			int resid_updateforce,int resid_updatechanges,
			int resid_btn_default_ok,
			int resid_btn_update_btn,
			final int resid_loading,
			int resid_btn_update_dontupdate,boolean showDialogFlag
			){
		// With no version or an empty version url, or when showDialogFlag is false, no dialog is
		// shown. In those cases l is called with a null dialog and 0 so the caller carries on as
		// if no upgrade were pending.
		if(null != QYVedioLib.mInitApp && QYVedioLib.mInitApp.version != null&&
			!StringUtils.isEmpty(QYVedioLib.mInitApp.version.url)) {
		    //不能显示更新提示框
		    if(!showDialogFlag) {
		        if(l!= null) {
		            l.onClick(null, 0);
		        }
		    } else {
    		    final InitApp.Version mVersion = QYVedioLib.mInitApp.version;
    			StringBuffer msg = new StringBuffer();
    			DebugLog.log("UpgradeController", "UpgradeController::: + mVersion.type:::::"+mVersion.type);
    			// Type 1 prefixes the optional-update text and type 2 the forced-update text;
    			// other types get no prefix. The change list is appended to the message in every
    			// case.
    			switch(mVersion.type)
    			{ 
    				case 1:
    					msg.append(getStrByResId(mActivity,resId_updateInfo))
    					   .append(LINE_BREAK);
    					break;
    				case 2:
    					msg.append(getStrByResId(mActivity,resid_updateforce))
    					   .append(LINE_BREAK);
    					break;
    				default:
    					break;
    			}

    			msg.append(getStrByResId(mActivity,resid_updatechanges))
    			   .append(LINE_BREAK).append(mVersion.changes);
    			// Type -1 shows a single-button dialog built from mVersion.changes, and its
    			// listener exits the app.
    			if(-1 == mVersion.type)
    			{
    				QyBuilder.call_single(mActivity, resid_btn_default_ok, 
    						resid_btn_update_btn,
    						mVersion.changes, new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						mActivity.finish();
    						android.os.Process.killProcess(android.os.Process.myPid());
    					}
    				});
    			}
    			else if(2 == mVersion.type)//强制更新类型
    			{
    				// Forced update: confirming downloads mVersion.url with the loading text, and
    				// cancelling finishes the activity and kills the process.
    				QyBuilder.call(mActivity, msg.toString(), 
    						new DialogInterface.OnClickListener() {//升级
    					public void onClick(DialogInterface dialog, int which) {
    						if(mVersion != null){
    							UpgradeController uc = new UpgradeController(mActivity);
    							uc.updataApp("", mVersion.url,getStrByResId(mActivity,resid_loading));
    						}
    					}
    				}, new DialogInterface.OnClickListener() { //取消
    					public void onClick(DialogInterface dialog, int which) {
    						if(2 == mVersion.type)
    						{
    							mActivity.finish();
    							android.os.Process.killProcess(android.os.Process.myPid());
    						}
    					}
    				});
    			}
    			else if(1 == mVersion.type)//引导用户升级
    			{
    				
    				// Optional update: declining stores newversion under KEY_NEW_UPDATA_VERSION
    				// before handing control to l. updateAPKWithoutDialg compares against that
    				// stored value to suppress the same prompt later.
    				QyBuilder.call(mActivity, null, 
    						getStrByResId(mActivity,resid_btn_update_btn),
    						getStrByResId(mActivity,resid_btn_update_dontupdate), 
    						msg.toString(),
    						new DialogInterface.OnClickListener() {//升级
    					public void onClick(DialogInterface dialog, int which) {
    						if(mVersion != null){
    							UpgradeController uc = new UpgradeController(mActivity);
    							uc.updataApp("", mVersion.url,getStrByResId(mActivity,resid_loading));
    						}
    					}
    				}, new DialogInterface.OnClickListener() { //取消
    					public void onClick(DialogInterface dialog, int which) {
    						//记录不开始更新的版本
    						if(mVersion != null && !StringUtils.isEmpty(mVersion.newversion)) {
    						    SharedPreferencesFactory.set(mActivity, "KEY_NEW_UPDATA_VERSION", mVersion.newversion);
    						}
    						l.onClick(dialog, which);
    					}
    				});
    			}
		    }
		} else {
		    if(l != null) {
	            l.onClick(null, 0);
	        }
		}
	}
	
	//升级检测
	public static void updateAPKWithoutDialg(final Activity mActivity,
			final DialogInterface.OnClickListener l,
			int resId_updateInfo,
			int resid_updateforce,int resid_updatechanges,
			int resid_btn_default_ok,
			int resid_btn_update_btn,
			final int resid_loading,
			int resid_btn_update_dontupdate){
		//判断如果为引导升级，且该版本已被用户拒绝，则不弹出Dialog提示
		boolean flag = true;
		if(mActivity != null) {
		     if(null != QYVedioLib.mInitApp && QYVedioLib.mInitApp.version != null&&
                    !StringUtils.isEmpty(QYVedioLib.mInitApp.version.newversion)&&
                    1 == QYVedioLib.mInitApp.version.type){
		         // The prompt is skipped only for type 1 when newversion equals the stored
		         // declined version. For example, a stored "5.2" with newversion "5.2" gives
		         // false, while "5.3" shows the dialog again. Type 2 is never suppressed.
		         String ver_tmp = SharedPreferencesFactory.get(mActivity, "KEY_NEW_UPDATA_VERSION", "");
		         if(QYVedioLib.mInitApp.version.newversion.equals(ver_tmp)) {
		             flag = false;
		         }
		     }
		}
		updateAPK(mActivity, l, resId_updateInfo, resid_updateforce, resid_updatechanges, resid_btn_default_ok, resid_btn_update_btn, resid_loading, resid_btn_update_dontupdate,flag);
	}
	public static void updateAPKWithDialg(final Activity mActivity,
			final DialogInterface.OnClickListener l,
			int resId_updateInfo,
			int resid_updateforce,int resid_updatechanges,
			int resid_btn_default_ok,
			int resid_btn_update_btn,
			final int resid_loading,
			int resid_btn_update_dontupdate){
		// Always passes true, so a previously declined optional version is offered again.
		updateAPK(mActivity, l, resId_updateInfo, resid_updateforce, resid_updatechanges, resid_btn_default_ok, resid_btn_update_btn, resid_loading, resid_btn_update_dontupdate,true);
	}
	/**
	 * 根据资原id获取对应的String值
	 */
	private static String getStrByResId(Context context,int resId){
		return context.getString(resId);
	}

	        /////////////////////////////////////// SDCARD////////////////////////////////////////


        /**
         * 下载方法
         */
        public void downloadFile(String appUrl) {
                // Any failure, including getSaveSdcardPath finding no room, is rethrown as
                // RuntimeException; the worker in updataApp turns that into message 1.
                int downFileSize = 0;
                InputStream is = null;
                FileOutputStream fos = null;
                try 
                {
                        URL url = new URL(appUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        conn.connect();
                        // Only a 200 response is copied; other status codes return normally
                        // without writing a file.
                        if (conn.getResponseCode() == 200) 
                        {
                                // Must be stored before getSaveSdcardPath, which reads it for the
                                // space check. getContentLength gives -1 when the header is
                                // absent, and that value makes the check fall back to available().
                                mContentLength = conn.getContentLength();
                                is = conn.getInputStream();
                                File saveFilePath = getSaveSdcardPath(is);
                                if(saveFilePath != null)
                                {
                                	fos = new FileOutputStream(saveFilePath);
                                }
                                else
                                {
                                	throw new IOException("not enough space to save apk");
                                }
                                byte[] buffer = new byte[1024];
                                int readCount = -1;
                                while ((readCount = is.read(buffer)) != -1) 
                                {
                                        downFileSize += readCount;
                                        fos.write(buffer, 0, readCount);
                                }
                        }
                }catch (Exception e) 
                {
                        e.printStackTrace();
                        throw new RuntimeException(e);
                } finally {
                        // Flush and close run whether or not the copy succeeded; a failure while
                        // closing is only printed.
                        try {
                                if (fos != null) {
                                        fos.flush();
                                        fos.close();
                                        fos = null;
                                }
                                if (is != null) {
                                        is.close();
                                        is = null;
                                }
                        } catch (IOException e) {
                                e.printStackTrace();
                        }

                }

                return ;
        }
        
        /**
    	 * 判断存放到哪里
    	 * @param in
    	 * @return
    	 */
    	protected File getSaveSdcardPath(InputStream in)
    	{
    		// Returns getFilesDir()/APK_NAME when external storage is not mounted. It returns the
    		// external-root APK_NAME when the size fits in free external space, and null otherwise
    		// or on any exception.
    		File path = null; 
            if(in == null)
            	return null;
            
    		try{
    			
			// For example, a Content-Length of 8000000 is used as is, while 0 or -1 falls back to
			// in.available().
			long fileSize = mContentLength > 0 ? mContentLength : in.available();
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
            {//外存卡没有装入 直接写入手机内存
            	path = new File(mActivity.getFilesDir(), APK_NAME);
            	// Setting the flag here lets install rebuild the same path after the download.
            	saveSdcard = false;
            }
            else if(fileSize < StorageCheckor.getAvailableExternalMemorySize())
            { //在外存中写
            	saveSdcard = true;
				File file = new File(Environment.getExternalStorageDirectory(),APK_NAME);
				path = file;
				// A leftover APK from an earlier download is removed before the new one is
				// written.
				if (file.exists()) 
				{
					file.delete();
				}
            }
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    			path = null;
    		}
    		
    		return path;
    	}
}
