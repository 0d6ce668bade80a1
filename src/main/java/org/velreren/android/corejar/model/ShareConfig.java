package org.velreren.android.corejar.model;

/**
 * Share settings: the default text ("##" stands for the episode name) and the account to follow.
 */
public class ShareConfig {
	public String defmsg;
	public String uid;
}
