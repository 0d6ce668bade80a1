/*
 * Android service that hosts the download controller. onCreate starts the controller with a
 * network-change receiver, listens for SD card mount and unmount broadcasts, and stores itself in
 * CommonGlobalVar if no instance is stored yet. onDestroy stops the controller and unregisters the
 * listener. The card receiver shows a toast and tells the controller. Binding returns a
 * DownloadBinder that exposes this instance and answers raw transactions from a stored preference.
 */
package com.velreren.video.cartoon;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.commonphonepad.receiver.NetworkChangeReceiver;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.pushmessage.PushMsgHandler;

public class DownloadService extends Service {
   private static final String LOG_CLASS_NAME = "DownloadService";
   private DownloadBinder binder;
   private BroadcastReceiver sdcardOpReceiver;

   public DownloadService() {
      this.binder = new DownloadBinder();
      this.sdcardOpReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            // Card broadcasts are ignored while isAppQuitCanPushMsg returns true.
            if(!PushMsgHandler.getInstance(CommonGlobalVar.globalContext).isAppQuitCanPushMsg()) {
               String name = StringUtils.toStr(intent.getAction(), "");
               if("android.intent.action.MEDIA_UNMOUNTED".equals(name)) {
                  UIUtils.toast(context, R.string.phone_download_sdcard_unmounted);
                  ControllerManager.getDownloadController().onSDCardUnmounted();
               } else if("android.intent.action.MEDIA_MOUNTED".equals(name)) {
                  UIUtils.toast(context, R.string.phone_download_sdcard_mounted);
                  ControllerManager.getDownloadController().onSDCardMounted();
               }
            }

         }
      };
   }

   private Context getContext() {
      return this.getApplicationContext();
   }

   @Override
   public IBinder onBind(Intent intent) {
      DebugLog.log("DownloadService", "onBind(Intent intent) called");
      return this.binder;
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
   }

   @Override
   public void onCreate() {
      super.onCreate();
      DebugLog.log("DownloadService", "onCreate() called");
      ControllerManager.getDownloadController().onServiceCreate(new NetworkChangeReceiver(CommonGlobalVar.mMainActivity, 1));
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
      intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
      // Media mount broadcasts carry a file: data URI, and without this scheme the filter would
      // not match them.
      intentFilter.addDataScheme("file");
      this.registerReceiver(this.sdcardOpReceiver, intentFilter);
      // Only the first created instance is published; a later one leaves the existing reference in
      // place.
      if(CommonGlobalVar.mDownloadService == null) {
         CommonGlobalVar.mDownloadService = this;
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      ControllerManager.getDownloadController().onServiceDestroy();

      try {
         // Unregistering a receiver that is not registered throws IllegalArgumentException; the
         // error is printed so destruction still completes.
         this.unregisterReceiver(this.sdcardOpReceiver);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onStart(Intent intent, int startId) {
      super.onStart(intent, startId);
      DebugLog.log("DownloadService", "onStart(Intent intent, int startId) called");
   }

   @Override
   public boolean onUnbind(Intent intent) {
      DebugLog.log("DownloadService", "onUnbind(Intent intent) called");
      return super.onUnbind(intent);
   }

   /**
    * Local binder whose getService gives in-process clients the service object itself.
    */
   public class DownloadBinder extends Binder {
      public DownloadService getService() {
         return DownloadService.this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
         // Every transaction, whatever its code, echoes the caller's first int, then writes the
         // openudid string from openudid_prefs (null if unset), and reports success.
         SharedPreferences preferences = DownloadService.this.getSharedPreferences("openudid_prefs", 0);
         reply.writeInt(data.readInt());
         reply.writeString(preferences.getString("openudid", null));
         return true;
      }
   }
}
