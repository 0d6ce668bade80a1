/*
 * Posts one play record. getUrl gives the upload address with the phone key, and getNameValue
 * spreads the fields of the RC plus the current user's auth into the POST body. paras gives true
 * only when readRespCode gives 0.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Posts one play record (mParam[0], an RC) of the logged-in user. paras tells whether the server
 * took it.
 */
public class IfaceUploadRcTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_UPLOAD_RC;
	}

	@Override
	protected boolean isGet() {
		return false;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		// Besides the count, the type is checked, so an argument that is not an RC gives no URL.
		if (StringUtils.isEmptyArray(mParam, 1) || !(mParam[0] instanceof RC)) {
			return null;
		}
		return URLConstants.getIFACE_URI() + URLConstants.IFACE_SERVLET_UPLOAD_RC + "?key=" + QYVedioLib.param_mkey_phone;
	}

	@Override
	protected List<? extends NameValuePair> getNameValue(Context mContext, Object... mParam) {
		// This cast has no check of its own; the instanceof test in getUrl is the only one on
		// mParam[0].
		RC rc = (RC) mParam[0];
		// The keys mirror those IfaceGetRcTask reads, so server records and local records share
		// one shape.
		return getCommonNameValue(mContext, "auth", QYVedioLib.getUserInfo().getAuth(), "tvId", rc.tvId,
				"videoId", rc.videoId, "videoName", rc.videoName, "videoPlayTime", rc.videoPlayTime,
				"videoDuration", rc.videoDuration, "albumId", rc.albumId, "albumName", rc.albumName,
				"addtime", rc.addtime, "terminalId", rc.terminalId, "channelId", rc.channelId,
				"nextVideoUrl", rc.nextVideoUrl, "allSet", rc.allSet, "nextTvid", rc.nextTvid, "_img", rc._img,
				"_sc", rc._sc, "tvfcs", rc.tvfcs, "keyType", rc.keyType, "_pc", rc._pc, "t_pc", rc.t_pc);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		return readRespCode(obj) == 0;
	}
}
