package org.velreren.android.video.controllerlayer;

import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.InitApp;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Keeps the boot picture announced by the init reply, so the splash can show it on a later start.
 */
public class BootImageController {

	private Context mContext;

	public BootImageController(Context context) {
		mContext = context;
	}

	/**
	 * Stores the picture address and the dates it is shown between. Nothing is stored without an
	 * address.
	 */
	public void saveBootImageInfo() {
		if (mContext == null || QYVedioLib.mInitApp == null) {
			return;
		}
		InitApp.Start start = QYVedioLib.mInitApp.start;
		if (start == null || StringUtils.isEmpty(start.p_url)) {
			return;
		}
		SharedPreferencesFactory.setBootPicUrl(mContext, start.p_url);
		SharedPreferencesFactory.setBootPicStartDate(mContext, StringUtils.toStr(start.s_p_d, ""));
		SharedPreferencesFactory.setBootPicEndDate(mContext, StringUtils.toStr(start.e_p_d, ""));
	}
}
