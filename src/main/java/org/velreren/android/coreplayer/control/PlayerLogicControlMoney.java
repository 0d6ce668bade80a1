package org.velreren.android.coreplayer.control;

import android.os.Handler;

/**
 * 处理付费（VIP开通）逻辑控制。结果以消息发给curHandler。
 */
public interface PlayerLogicControlMoney {
	/**
	 * @param event 事件类型
	 * @param curHandler 接收结果的Handler
	 * @param objects 处理该事件时需要用到的参数列表
	 */
	public void doEvent(int event, Handler curHandler, Object... objects);

	public String getString(int event, Object... objects);

	public boolean getBoolean(int event, Object... objects);
}
