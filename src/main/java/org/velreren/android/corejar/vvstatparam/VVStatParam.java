package org.velreren.android.corejar.vvstatparam;

public class VVStatParam {

	/**
	 * The play statistics sub type of the four cartoon topics, in the order of their topic ids
	 * 8, 9, 10 and 11; the value is the topic id, as the topic detail screen reports it.
	 */
	public static final String[] FROM_SUB_TYPE_CARTOON_CATEGORY = new String[] { "8", "9", "10", "11" };
}
