/*
 * A plain holder for one suggestion row: ids, names, an event id and a purchase flag. It is set
 * and read through accessors with no checks or defaults, so unset ints read 0 and strings read
 * null.
 */
package org.velreren.android.corejar.model;

/**
 * One search suggestion; local history entries use aid -1.
 */
public class SearchSuggest {
	/**
	 * Kept apart from mAid; neither setter copies a value into the other field.
	 */
	private int mRecentAid;
	private int mAid;
	private String mCname;
	private String mAname;
	private String mEvent_id;
	private int mPurchase;

	public int getRecentAid() {
		return mRecentAid;
	}

	public void setRecentAid(int recentAid) {
		mRecentAid = recentAid;
	}

	public int getAid() {
		return mAid;
	}

	public void setAid(int aid) {
		mAid = aid;
	}

	public String getCname() {
		return mCname;
	}

	public void setCname(String cname) {
		mCname = cname;
	}

	public String getAname() {
		return mAname;
	}

	public void setAname(String aname) {
		mAname = aname;
	}

	public String getEvent_id() {
		return mEvent_id;
	}

	public void setEvent_id(String event_id) {
		mEvent_id = event_id;
	}

	public int getPurchase() {
		return mPurchase;
	}

	public void setPurchase(int purchase) {
		mPurchase = purchase;
	}
}
