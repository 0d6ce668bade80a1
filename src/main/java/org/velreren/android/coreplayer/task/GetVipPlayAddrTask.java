package org.velreren.android.coreplayer.task;

import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.impl.BaseIfaceDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * Asks for the address of a paid video (mParam[0]) with the VIP user's id and login cookie. The
 * server answers the play address as text when the user may watch it; the callback gets that
 * text trimmed, so anything not starting with "http://" means refused.
 */
public class GetVipPlayAddrTask extends BaseIfaceDataTask {

	@Override
	public boolean todo(final Context mContext, String uuid, final IDataTask.AbsOnAnyTimeCallBack mCallBack, Object... mParam) {
		return super.todo(mContext, uuid, mCallBack == null ? null : new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objects) {
				Object addr = paras(mContext, objects[0]);
				if (addr == null) {
					mCallBack.onPostExecuteCallBack();
				} else {
					mCallBack.onPostExecuteCallBack(addr);
				}
			}

			@Override
			public void onNetWorkException(Object... objects) {
				mCallBack.onPostExecuteCallBack();
			}
		}, mParam);
	}

	@Override
	protected int getMethod() {
		return METHOD_GET_VIP_PLAYADDR;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		if (StringUtils.isEmptyArray(mParam, 1) || StringUtils.isEmpty(StringUtils.toStr(mParam[0], ""))) {
			return null;
		}
		String url = StringUtils.toStr(mParam[0], "");
		String cookie = QYVedioLib.getUserInfo().getLoginResponse() == null ? ""
				: QYVedioLib.getUserInfo().getLoginResponse().cookie_qencry;
		return new StringBuffer(url).append(url.indexOf('?') < 0 ? "?" : "&")
				.append("uid=").append(StringUtils.encoding(Utility.getVipUid()))
				.append("&cookie=").append(StringUtils.encoding(cookie))
				.append("&").append(getCommonParams(mContext)).toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		return obj instanceof String ? ((String) obj).trim() : null;
	}
}
