package org.velreren.android.playercontroller.task;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.impl.BaseIfaceDataTask;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Resolves an mp4 dispatch url (mParam[0]) into the real play address: the dispatch answer is a
 * text holding that address, which paras() picks out. Only a text answer reaches
 * onPostExecuteCallBack; any failure goes to onNetWorkException.
 */
public class MP4RealAddrTask extends BaseIfaceDataTask {
	private static final Pattern PLAY_ADDR = Pattern.compile("http://[^\\s\"'<>]+");

	@Override
	public boolean todo(Context mContext, String uuid, final IDataTask.AbsOnAnyTimeCallBack mCallBack, Object... mParam) {
		return super.todo(mContext, uuid, mCallBack == null ? null : new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objects) {
				if (objects[0] instanceof String) {
					mCallBack.onPostExecuteCallBack(objects);
				} else {
					mCallBack.onNetWorkException(objects);
				}
			}

			@Override
			public void onNetWorkException(Object... objects) {
				mCallBack.onNetWorkException(objects);
			}
		}, mParam);
	}

	@Override
	protected int getMethod() {
		return METHOD_GET_MP4_URI;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		return StringUtils.isEmptyArray(mParam, 1) ? null : StringUtils.toStr(mParam[0], null);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		if (!(obj instanceof String)) {
			return null;
		}
		Matcher matcher = PLAY_ADDR.matcher((String) obj);
		return matcher.find() ? matcher.group() : null;
	}
}
