package org.velreren.android.video.controllerlayer;

import android.os.Handler;

import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.coreplayer.control.PlayerLogicControlMoney;
import org.velreren.android.playercontroller.VideoController;

/**
 * The player's requests about paying for VIP (product list, pay order). Results go back to the
 * player's money handler as 1001 (ProductResult) and 1002 (PayFunctionResult).
 */
public class PlayerControllerMoney implements PlayerLogicControlMoney {

	/**
	 * 1001: params region, version, from. The category is the album being played.<br>
	 * 1002: params mobile number, product id, category id, login cookie, from.
	 */
	@Override
	public void doEvent(int eventid, Handler handler, Object... params) {
		PayFunctionController pay = ControllerManager.getPayFunctionController();
		if (pay == null) {
			return;
		}
		switch (eventid) {
		case 1001:
			if (!StringUtils.isEmptyArray(params, 3)) {
				String cid = "";
				if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullAObject()) {
					cid = String.valueOf(VideoController.getInstance().getE().getA()._cid);
				}
				pay.requestProductList(StringUtils.toStr(params[0], ""), StringUtils.toStr(params[1], ""), cid,
						StringUtils.toInt(params[2], 0), handler);
			}
			break;
		case 1002:
			if (!StringUtils.isEmptyArray(params, 5)) {
				pay.requestPayFunction(StringUtils.toStr(params[0], ""), StringUtils.toStr(params[1], ""),
						StringUtils.toStr(params[2], ""), StringUtils.toStr(params[3], ""), StringUtils.toInt(params[4], 0), handler);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getString(int eventid, Object... params) {
		return null;
	}

	@Override
	public boolean getBoolean(int eventid, Object... params) {
		return false;
	}
}
