package org.velreren.android.corejar.thread.impl;

import org.velreren.android.corejar.common.URLConstants;

/**
 * Saves a checked free-VIP activation code (mParam[0]) for the logged-in user; same request and
 * answer as IfaceVipCheck.
 */
public class IfaceVipSave extends IfaceVipCheck {

	@Override
	protected int getMethod() {
		return METHOD_VIP_SAVE;
	}

	@Override
	protected String getHost() {
		return URLConstants.getVipFreeSaveHost();
	}
}
