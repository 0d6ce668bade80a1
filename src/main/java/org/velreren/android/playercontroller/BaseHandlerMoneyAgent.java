package org.velreren.android.playercontroller;

import android.os.Message;

/**
 * Receives the VIP-charge results that DataExchangeHandlerMoney routes by msg.what.
 */
public abstract class BaseHandlerMoneyAgent {

	// 1001: VIP产品列表，msg.obj为ProductResult（网络失败时为null）
	public abstract void doVipChargeGroup(Message msg);

	// 1002: 支付功能结果，msg.obj为PayFunctionResult（网络失败时为null）
	public abstract void doGetChargeMsg(Message msg);
}
