package org.velreren.android.corejar.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of ads of an ad slot.
 */
public class NewAdInfoResult {
	private int mSlotid;
	private int mRespcode;
	private String mReason;
	/** number of ads of the slot on the server */
	private int mTotal;
	private List<AD> mNewAdInfos = new ArrayList<AD>();

	public int getSlotid() {
		return mSlotid;
	}

	public void setSlotid(int slotid) {
		mSlotid = slotid;
	}

	public void setRespcode(int respcode) {
		mRespcode = respcode;
	}

	public void setReason(String reason) {
		mReason = reason;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setTotal(int total) {
		mTotal = total;
	}

	public void addAD(AD ad) {
		mNewAdInfos.add(ad);
	}

	public List<AD> getNewAdInfos() {
		return mNewAdInfos;
	}
}
