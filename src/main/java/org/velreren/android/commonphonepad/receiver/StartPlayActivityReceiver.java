/*
 * Starts playback in CartoonPlayerActivity when another app broadcasts a URI whose identifier
 * query parameter equals aladdinv1. The album id and category come from the aid and cid query
 * parameters, and the episode id and order from tvid and order. Each is parsed with
 * StringUtils.toInt, using 0 as the default. Intents without data are logged and ignored.
 */
package org.velreren.android.commonphonepad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import hessian._A;
import hessian._T;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;

public class StartPlayActivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.log("StartPlayActivityReceiver", "onReceive");
		Uri data = intent.getData();
		DebugLog.log("StartPlayActivityReceiver", "uriData:" + data);
		if (null != data)
			startPlayActivityFromOtherApp(context, data);
	}

	private void startPlayActivityFromOtherApp(Context context, Uri uriData) {
		if ("aladdinv1".equals(uriData.getQueryParameter("identifier"))) {
			_A album = new _A();
			album._id = StringUtils.toInt(uriData.getQueryParameter("aid"), 0);
			album._cid = StringUtils.toInt(uriData.getQueryParameter("cid"), 0);
			_T video = new _T();
			video._id = StringUtils.toInt(uriData.getQueryParameter("tvid"), 0);
			video._od = StringUtils
					.toInt(uriData.getQueryParameter("order"), 0);
			// Only slot 0 of the four-slot statistics array is filled; the other three stay null.
			Object[] mForStatistics = new Object[4];
			mForStatistics[0] = 10;
			ControllerManager.getPlayerController().play(context, album, video,mForStatistics,CartoonPlayerActivity.class);
			CommonGlobalVar.mPlayType = 261;
		}
	}

}
