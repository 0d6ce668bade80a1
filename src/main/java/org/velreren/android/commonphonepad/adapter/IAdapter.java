package org.velreren.android.commonphonepad.adapter;

/**
 * Adapters that take their data from the caller.
 */
public interface IAdapter {

	/**
	 * @return whether the data was replaced; each adapter documents what it expects in objects
	 */
	public boolean setData(Object... objects);
}
