package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.AdServer;

/**
 * Ad settings. A good reply is kept in the preferences (AdController reads it back) and put in
 * QYVedioLib.mInitApp.mAdServer; paras returns that AdServer, or null.
 */
public class IfaceAdInfo extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_AD_INFO;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		return URLConstants.getIFACE_URI() + URLConstants.IFACE_AD_INFO + "?" + getCommonParams(mContext);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		if (readRespCode(obj) != 0) {
			return null;
		}
		AdServer adServer = new AdServer().Json2AdServer(mContext, (String) obj);
		if (adServer != null) {
			SharedPreferencesFactory.setAdInfo(mContext, (String) obj);
			QYVedioLib.mInitApp.mAdServer = adServer;
		}
		return adServer;
	}
}
