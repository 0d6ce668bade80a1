package org.velreren.android.corejar.model;

/**
 * One search history entry (a row of ls_tbl); create_time in milliseconds.
 */
public class LocalSearch {
	public int id;
	public String content;
	public long create_time;
}
