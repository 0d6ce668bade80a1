package org.velreren.android.corejar.model;

import hessian._A;
import hessian._T;

import java.util.ArrayList;
import java.util.List;

/**
 * Search reply: per-category weights and the albums (and episodes) found.
 */
public class SearchResult {
	/**
	 * respcode of a reply that carries recommended albums instead of matches.
	 */
	public static final int SEARCH_RESULT_COMMENDATORY = 1;

	public static class Weight {
		public int count;
		public int category_id;
		public String category_name;
	}

	public boolean isCommendatory;
	public int total;
	public String eventId;
	/** category filter of the next page request; -1 for none */
	public int filterCid = -1;
	public List<Weight> wObjList = new ArrayList<Weight>();
	public List<_A> aObjList = new ArrayList<_A>();
	public List<_T> tObjList = new ArrayList<_T>();
}
