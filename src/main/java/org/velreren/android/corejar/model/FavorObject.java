package org.velreren.android.corejar.model;

import hessian._A;
import hessian._T;

/**
 * One favourite (a row of favor_tbl). status 1 means chasing new episodes, 2 chase finished.
 */
public class FavorObject {
	public int _id;
	public String a_t;
	public int a_cid;
	public String a_tvfcs;
	/** episodes available when last seen */
	public int a_ps;
	public String _img;
	public int tv_id;
	public String user;
	public int status;
	public int chase_ps;
	public int _pc;
	public int t_pc;

	/**
	 * Builds a favourite from the album and, when given, the episode being played. status is left
	 * for the caller.
	 */
	public static FavorObject data2Favor(_A aObj, _T tObj) {
		FavorObject fObj = new FavorObject();
		if (aObj != null) {
			fObj._id = aObj._id;
			fObj.a_t = aObj._t;
			fObj.a_cid = aObj._cid;
			fObj.a_tvfcs = aObj.tvfcs;
			fObj.a_ps = aObj.p_s;
			fObj._img = aObj._img;
			fObj._pc = aObj._pc;
			fObj.t_pc = aObj.t_pc;
		}
		if (tObj != null) {
			fObj.tv_id = tObj._id;
		}
		return fObj;
	}
}
