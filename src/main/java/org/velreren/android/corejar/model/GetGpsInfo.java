package org.velreren.android.corejar.model;

import hessian._A;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the location based album request; shaped like a search reply.
 */
public class GetGpsInfo {
	private String mReason;
	private int mRespcode;
	private int mTotal;
	public List<SearchResult.Weight> wObjList = new ArrayList<SearchResult.Weight>();
	public List<_A> aObjList = new ArrayList<_A>();

	public void setReason(String reason) {
		mReason = reason;
	}

	public void setRespcode(int respcode) {
		mRespcode = respcode;
	}

	public void setTotal(int total) {
		mTotal = total;
	}
}
