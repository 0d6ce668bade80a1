/*
 * Sets up the shared video library when the application starts. onCreate loads QIYIConfiguration,
 * runs initAppFromHere, then initializes CrashHandler. initAppFromHere sets library keys and the
 * app type, stores the global context, prepares module switches and the bundled backup database,
 * and selects the client style. It then creates the controllers and gives them the player agent,
 * download dialog strings, notification and statistics tab ids.
 */
package com.velreren.video.cartoon;

import android.app.Application;

import org.velreren.android.ModuleSwitchConfiguration;
import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.commonphonepad.IQiyiKey;
import org.velreren.android.commonphonepad.properties.QIYIConfiguration;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.StatisticsUtil;
import org.velreren.android.video.controllerlayer.database.adapter.PrestrainDatabase;
import org.velreren.android.video.controllerlayer.utils.ClientTypeMethod;
import org.velreren.android.video.download.DownloadStatusNotification;
import org.velreren.android.video.playagent.PlayerAgent;

public class VideoApplication extends Application {
   public void initAppFromHere() {
      QYVedioLib.param_mkey_phone = IQiyiKey.PARAM_MKEY_PHONE;
      QYVedioLib.setmAType(Constants.APP_TYPE.QIYI_DLDM);
      CommonGlobalVar.globalContext = this.getApplicationContext();
      ModuleSwitchConfiguration.initModuleSwitchConfiguration(this.getApplicationContext());
      PrestrainDatabase.checkAndUpdata(this.getApplicationContext(), R.raw.qyvideo_backup);
      ClientTypeMethod.setCurrentClientStyle(this.getApplicationContext(), QIYIConfiguration.getClientType());
      // The player and download controllers are fetched below only after this call has set up the
      // controllers.
      ControllerManager.initControllers(this.getApplicationContext(), Constants.CLIENT_TYPE.CARTOON);
      if(NetWorkTypeUtils.getAvailableNetWorkInfo(this.getApplicationContext()) == null) {
         ClientTypeMethod.clientType(this.getApplicationContext(), 1);
      }

      ControllerManager.getPlayerController().setPlayAgent(new PlayerAgent());
      // Ten string resource ids for the mobile-network and download-direction dialogs, passed in
      // this positional order.
      ControllerManager.getDownloadController().setStringId(R.string.phone_download_notification_mobile_net_content2, R.string.dialog_2g3g_ok, R.string.dialog_2g3g_canceldownload, R.string.dialog_2g3g, R.string.download_direction_msg, R.string.download_direction_detail, R.string.download_direction_continue, R.string.download_direction_line_msg, R.string.download_direction_ok, R.string.download_direction_cacel);
      ControllerManager.getDownloadController().setDownloadStatusNotification(new DownloadStatusNotification());
      StatisticsUtil.setTabIds(org.velreren.android.commonphonepad.Constants.sPhoneStatisticsTabIds);
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // The configuration is loaded before initAppFromHere, which reads
      // QIYIConfiguration.getClientType.
      QIYIConfiguration.getInstance(this.getApplicationContext());
      this.initAppFromHere();
      // CrashHandler is initialized only after all of the setup above has run.
      CrashHandler catchHandler = CrashHandler.getInstance();
      catchHandler.init(this.getApplicationContext());
   }
}
