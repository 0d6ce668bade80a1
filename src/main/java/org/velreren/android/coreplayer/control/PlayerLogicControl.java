package org.velreren.android.coreplayer.control;

import android.os.Handler;

import org.velreren.android.corejar.model.PlayExtraObject;

/**
 * 处理播放器逻辑控制
 *
 */
public interface PlayerLogicControl {
	/**
	 * 处理固定类型的事件
	 * 
	 * @param event 事件类型
	 * @param playExtraObject 播放参数
	 * @param curHandler Handler引用
	 * @param objects 处理该事件时需要用到的参数列表
	 */
	public void doEvent(int event, PlayExtraObject playExtraObject,
			Handler curHandler, Object... objects);

	/**
	 * 获取String类型的值
	 * 
	 * @param event 事件类型
	 * @param objects 处理该事件时需要用到的参数列表
	 */
	public String getString(int event, Object... objects);

	/**
	 * 获取boolean类型的值
	 * 
	 * @param event 事件类型
	 * @param objects 处理该事件时需要用到的参数列表
	 */
	public boolean getBoolean(int event, Object... objects);

	/**
	 * 获取int类型的值
	 * 
	 * @param event 事件类型
	 * @param objects 处理该事件时需要用到的参数列表
	 */
	public int getInt(int event, Object... objects);
}
