/*
 * Build-time switches for an exported APK: whether the Google Play comment prompt shows, whether
 * channel ads are on, a parameter key, and the ad channel.
 */
package org.velreren.android;

import org.velreren.android.corejar.model.AdServer;

public interface APKExportConfiguration {

    boolean APK_EXPORT_IS_SHOW_GOOGLE_PLAYSTORE_COMMENT = false;
    
    
    boolean APK_EXPORT_CHANNEL_AD_SWITCH = true;
    
    String APK_EXPORT_PARAM_MKEY = "YOUR_PARAM_MKEY";
    
    
    AdServer.AD_CHANNEL APK_EXPORT_CHANNEL_AD_IDENTIFIER = AdServer.AD_CHANNEL.QYAD;
    
}
