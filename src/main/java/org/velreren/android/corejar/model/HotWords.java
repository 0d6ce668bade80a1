/*
 * Holds one hot search word and the album id it points to.
 */
package org.velreren.android.corejar.model;

public class HotWords {
	public String hotName;
	public String albumId;
}
