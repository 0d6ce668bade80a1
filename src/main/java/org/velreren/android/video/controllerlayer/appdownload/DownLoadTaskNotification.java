/*
 * Keeps one status-bar notification showing progress for a single download, using a custom
 * RemoteViews layout whose resources are looked up by name through ResourcesTool. The constructor
 * posts it at once under the given id. updataNotification rewrites the percent text and progress
 * bar and posts it again under that id, and cancelNotification removes a notification by id.
 */
package org.velreren.android.video.controllerlayer.appdownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import org.velreren.android.corejar.utils.ResourcesTool;

public class DownLoadTaskNotification {
	
  private NotificationManager mNotifManager;
  private Notification mDownNotification;
  private RemoteViews   mContentView;
  private PendingIntent mDownPendingIntent;
  private int mNotifyid;
  
  public DownLoadTaskNotification(Context mContext,String chName,int notifyid){
      createNotification(mContext,chName,notifyid);
  }
     /**
     * 创建下载进度通知
     */
     private void createNotification(Context mContext,String chName,int notifyid)
     {    
       mNotifyid=notifyid;
       String ns        = Context.NOTIFICATION_SERVICE;
       mNotifManager    = (NotificationManager)mContext.getSystemService(ns);
       mDownNotification = new Notification(android.R.drawable.stat_sys_download, mContext.getString(ResourcesTool.getResourceIdForString("notif_down_file")),System.currentTimeMillis());
       // The notification is marked both ongoing and auto-cancel.
       mDownNotification.flags = Notification.FLAG_ONGOING_EVENT;
       mDownNotification.flags |= Notification.FLAG_AUTO_CANCEL;
       mContentView = new RemoteViews(mContext.getPackageName(),ResourcesTool.getResourceIdForLayout("phone_adapp_download_notification"));
       mContentView.setImageViewResource(ResourcesTool.getResourceIdForID("downLoadIcon"), android.R.drawable.stat_sys_download);
       // The title is the localized prefix followed by the channel name passed in.
       mContentView.setTextViewText(ResourcesTool.getResourceIdForID("downLoadName"), mContext.getString(ResourcesTool.getResourceIdForString("notif_down_title"))+chName);
       Intent intentItem =new Intent();
       mDownPendingIntent= PendingIntent.getActivity(mContext, 0,intentItem, 0);
       mDownNotification.contentView  = mContentView;       
       mDownNotification.contentIntent = mDownPendingIntent;
       mNotifManager.notify(mNotifyid,mDownNotification);
     }
     
     /**
      * Progress is on a 0–100 scale, matching the bar maximum of 100. The notification is
      * re-posted under the id saved at construction.
      */
     public void updataNotification(int notifyid,int progress)
     {
       mContentView.setTextViewText(ResourcesTool.getResourceIdForID("progressPercent"), progress + "%");
       mContentView.setProgressBar(ResourcesTool.getResourceIdForID("downLoadProgress"), 100, progress, false);
       mDownNotification.contentView  = mContentView;
       mDownNotification.contentIntent = mDownPendingIntent;
       mNotifManager.notify(mNotifyid,mDownNotification);
     }
     
     /**
      * Cancels the id passed in, which may differ from the id saved at construction.
      */
     public void cancelNotification(int notifyid){
       if(mNotifManager!=null){
         mNotifManager.cancel(notifyid);
       }
     }
}
