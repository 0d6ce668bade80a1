package org.velreren.android.commonphonepad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velreren.video.cartoon.R;

import hessian._A;
import hessian._T;

import org.velreren.android.corejar.common.IQiyiKeyConstants;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;

/**
 * The app's side of a player opened without a list to play from (IQiyiKeyConstants
 * KEY_INTENT_ACTION_STARTPLAYACTIVITY_RECEIVER): for a WeChat link (type 1, the link in
 * "identifier") or a player re-created after being killed (type 2, the play object in "data_e")
 * it prepares the play data the waiting player asks for. A paid album's link that the player
 * refused (type 3) only tells the user it is for VIP members.
 */
public class StartPlayerFromWeixinReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getIntExtra(IQiyiKeyConstants.KEY_INTENT_MP4ACTIVITY_START_KEY_TYPE, -1)) {
		case IQiyiKeyConstants.VALUE_INTENT_MP4ACTIVITY_START_VALUE_TYPE_WEIXIN:
			Uri uri = Uri.parse(StringUtils.toStr(intent.getStringExtra(IQiyiKeyConstants.KEY_INTENT_IDENTIFIER_KEY), ""));
			_A album = new _A();
			album._id = StringUtils.toInt(uri.getQueryParameter("aid"), 0);
			album._cid = StringUtils.toInt(uri.getQueryParameter("cid"), 0);
			album._pc = StringUtils.toInt(uri.getQueryParameter("vip_pc"), 0);
			album.t_pc = StringUtils.toInt(uri.getQueryParameter("vip_tpc"), 0);
			_T video = new _T();
			video._id = StringUtils.toInt(uri.getQueryParameter("tvid"), 0);
			video._od = StringUtils.toInt(uri.getQueryParameter("order"), 0);
			video.vid = uri.getQueryParameter("vid");
			ControllerManager.getPlayerController().preparedata(album, video, new Object[] { 27, null, null, null });
			break;
		case IQiyiKeyConstants.VALUE_INTENT_MP4ACTIVITY_START_VALUE_TYPE_LOWMEM:
			PlayExtraObject e = (PlayExtraObject) intent.getSerializableExtra("data_e");
			if (e != null) {
				ControllerManager.getPlayerController().preparedata(e.getA(), e.getT(), e.getForStatistics());
			}
			break;
		case IQiyiKeyConstants.VALUE_INTENT_MP4ACTIVITY_VIP_CHARGE:
			UIUtils.toast(context, R.string.weixin_toast_vip_only);
			break;
		default:
			break;
		}
	}
}
