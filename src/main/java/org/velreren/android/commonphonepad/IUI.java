/*
 * Adds UI steps to the IQiyi callbacks: showing the UI, finding views and setting click listeners.
 */
package org.velreren.android.commonphonepad;

public interface IUI extends IQiyi {
	
	void showUI(Object... target);
	
	boolean findView();
	
	boolean setOnClickListener();
}
