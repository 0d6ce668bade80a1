package org.velreren.android.playercontroller;

import android.os.Handler;
import android.os.Message;

/**
 * Routes the results of the money events (VideoController.doEventMoney) to the agent. Unlike
 * DataExchangeHandler it does not stop after the player's release event.
 */
public class DataExchangeHandlerMoney extends Handler {

	private BaseHandlerMoneyAgent mAgent;

	public void setHandlerAgent(BaseHandlerMoneyAgent agent) {
		mAgent = agent;
	}

	@Override
	public void handleMessage(Message msg) {
		if (mAgent == null) {
			return;
		}
		switch (msg.what) {
		case 1001:
			mAgent.doVipChargeGroup(msg);
			break;
		case 1002:
			mAgent.doGetChargeMsg(msg);
			break;
		}
	}
}
