/*
 * Fixed module switches, plus a first-run setup that writes initial settings into shared
 * preferences. initModuleSwitchConfiguration reads a stored init marker. Only when that marker
 * reads "-1" does it record that setup is done and copy the floating-show and push-message values
 * from QIYIConfiguration.
 */
package org.velreren.android;

import android.content.Context;

import org.velreren.android.commonphonepad.properties.QIYIConfiguration;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;

public class ModuleSwitchConfiguration {
	

	public static final int CLIENT_TYPE_SWITCH = 3;


	public static final String PUSH_MSG_VALUE = "-1";
	public static final String FLOATING_SHOW_VALUE = "-1";

	public static final boolean NEED_GET_LOCATION_BY_BAIDUSDK = true;

	public static final boolean NEED_SHOW_INVISIBLE_CHANNEL = false;

	public static final String EMBEDDED_CHANNEL_ID = String.valueOf(1);

	public static void initModuleSwitchConfiguration(Context mContext) {
		if (mContext != null) {
			String value = SharedPreferencesFactory.getInitSetting(mContext,
					"-1");
			// "-1" is both the argument passed to getInitSetting and the value tested. Once
			// setInitSettingAlready has stored "1", every later call skips all three steps.
			boolean tag = "-1".equals(value);
			if (tag) {
				setInitSettingAlready(mContext);
			}
			
			if (tag) {
				setSettingFloatingShow(mContext);
			}
			if (tag) {
				setSettingPushMsgOff(mContext);
			}
		}
	}

	private static void setInitSettingAlready(Context mContext) {
		SharedPreferencesFactory.setInitSetting(mContext, "1");
	}

	private static void setSettingFloatingShow(Context mContext) {
		// A configured value of "-1" skips the write, leaving the stored floating-show setting as
		// it is. The same rule applies to the push setting below.
		if (!"-1".equals(QIYIConfiguration
				.getFloatingShowValue())) {
		SharedPreferencesFactory.setSettingFloatingShow(mContext,
				QIYIConfiguration.getFloatingShowValue());
	}
	}

	private static void setSettingPushMsgOff(Context mContext) {
		if (!"-1".equals(QIYIConfiguration.getPushMsgValue())) {
		SharedPreferencesFactory.setSettingPushMsgOff(mContext,
				QIYIConfiguration.getPushMsgValue());
	}
	}
}
