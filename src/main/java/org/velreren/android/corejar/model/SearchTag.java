/*
 * A plain pair of a tag's name and id, both kept as strings.
 */
package org.velreren.android.corejar.model;

public class SearchTag {
	public String tagname;
	public String tagid;
}
