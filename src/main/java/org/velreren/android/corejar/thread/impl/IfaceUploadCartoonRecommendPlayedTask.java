package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.thread.hessiantask.HessianUriFactory;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Tells the recommend service that a recommended album was played: mParam[0] the album id,
 * mParam[1] the recommend_attach of the list it came from ("event_id=...&...").
 */
public class IfaceUploadCartoonRecommendPlayedTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_GET_RECOMMEND_VIEWOBJECT;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		if (StringUtils.isEmptyArray(mParam, 1)) {
			return null;
		}
		String attach = StringUtils.isEmptyArray(mParam, 2) ? "" : StringUtils.toStr(mParam[1], "");
		return HessianUriFactory.uri(mContext) + "&ii=played&aid=" + StringUtils.encoding(StringUtils.toStr(mParam[0], ""))
				+ (attach.length() > 0 ? "&" + attach : "");
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		return readRespCode(obj) == 0;
	}
}
