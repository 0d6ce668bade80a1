package org.velreren.android.corejar.model;

/**
 * Reply of a share post: per site, 0 means it was posted there; -1 (site absent) or another code
 * that it was not.
 */
public class ShareMessage {
	public int respcode;
	public String reason;
	public int sina = -1;
	public int renren = -1;
	public int qzone = -1;
	public int qweibo = -1;
}
