package org.velreren.android.video.play.impl;

import android.os.Message;

import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.BaseHandlerMoneyAgent;

/**
 * Hands the VIP-charge results to the player screen, which shows them in its charge popup.
 */
public class HandlerMoneyAgent extends BaseHandlerMoneyAgent {

	private IDelegatePlayerSDK mDelegater;

	public HandlerMoneyAgent(IDelegatePlayerSDK mDelegater) {
		this.mDelegater = mDelegater;
	}

	@Override
	public void doVipChargeGroup(Message msg) {
		mDelegater.onDelegateDoVipChargeGroup(msg);
	}

	@Override
	public void doGetChargeMsg(Message msg) {
		mDelegater.onDelegateDoGetChargeMsg(msg);
	}
}
