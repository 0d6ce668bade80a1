/*
 * A singleton loads the settings file once. Each getInstance call then resolves the server host
 * and writes it into each host setter of URLConstants listed in applyServerHost. The host comes
 * from the system property if set, else from the file, else "localhost". The static getters only
 * pass build constants through and need no instance.
 */
package org.velreren.android.commonphonepad.properties;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import org.velreren.android.APKExportConfiguration;
import org.velreren.android.ModuleSwitchConfiguration;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.AdServer;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * The build's settings. The export values are the constants of APKExportConfiguration and
 * ModuleSwitchConfiguration; the server host comes from assets/qiyi_config.properties
 * (server.host), and the system property qiyi.server.host overrides it.
 */
public class QIYIConfiguration {

	private static final String TAG = "QIYIConfiguration";
	public static final String CONFIG_FILE = "qiyi_config.properties";
	public static final String KEY_SERVER_HOST = "server.host";
	public static final String PROPERTY_SERVER_HOST = "qiyi.server.host";
	public static final String DEFAULT_SERVER_HOST = "localhost";

	private static QIYIConfiguration _instance;
	/**
	 * Stays empty when the file is missing or unreadable, so the host then comes from the system
	 * property or the default.
	 */
	private final Properties mProperties = new Properties();

	private QIYIConfiguration(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(CONFIG_FILE);
			mProperties.load(in);
		} catch (Exception e) {
			DebugLog.log(TAG, "no " + CONFIG_FILE + ": " + e.getMessage());
		} finally {
			// Closed in finally, so the asset stream is released whether loading succeeded or not.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Reads the settings file once, then points every host of URLConstants at the server host;
	 * the hosts are set again on each call, so a changed qiyi.server.host takes effect.
	 */
	public static synchronized QIYIConfiguration getInstance(Context context) {
		if (_instance == null) {
			// The application context is preferred, and the passed context is used only when it
			// has none; the constructor only reads assets through it.
			_instance = new QIYIConfiguration(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		_instance.applyServerHost();
		return _instance;
	}

	public String getServerHost() {
		// For example, with no system property and server.host = ' h ' in the file, the result is
		// 'h'; the trim applies to either source, after the emptiness checks.
		String host = System.getProperty(PROPERTY_SERVER_HOST);
		if (StringUtils.isEmptyStr(host)) {
			host = mProperties.getProperty(KEY_SERVER_HOST);
		}
		return StringUtils.isEmptyStr(host) ? DEFAULT_SERVER_HOST : host.trim();
	}

	private void applyServerHost() {
		String host = getServerHost();
		URLConstants.setIfaceHost(host);
		URLConstants.setIface2Host(host);
		URLConstants.setMusicEngineHost(host);
		URLConstants.setHtml5Host_URI(host);
		URLConstants.setALIPAY_HOST(host);
		URLConstants.setALIPAY_HOST_PRODUCTS(host);
		URLConstants.setIfacePassPortHost(host);
		URLConstants.setPERSONALIZATION_HOST(host);
		// Unlike the other setters, which receive the bare host, voice search gets a full URL with
		// scheme and path.
		URLConstants.setBaiduVoiceSearchHost("http://" + host + "/echo.fcgi");
	}

	public static String getExportKey() {
		return APKExportConfiguration.APK_EXPORT_PARAM_MKEY;
	}

	public static boolean getExportChannelAdSwitch() {
		return APKExportConfiguration.APK_EXPORT_CHANNEL_AD_SWITCH;
	}

	public static AdServer.AD_CHANNEL getAdChannel() {
		return APKExportConfiguration.APK_EXPORT_CHANNEL_AD_IDENTIFIER;
	}

	public static String getFloatingShowValue() {
		return ModuleSwitchConfiguration.FLOATING_SHOW_VALUE;
	}

	public static String getPushMsgValue() {
		return ModuleSwitchConfiguration.PUSH_MSG_VALUE;
	}

	public static int getClientType() {
		return ModuleSwitchConfiguration.CLIENT_TYPE_SWITCH;
	}
}
