/*
 * Holds one record of integer and string fields plus two lists of _R, and builds it from an
 * Android database Cursor by matching each column name against a fixed set. Integer fields that
 * start at -1 keep that value when the cursor has no matching column, and string fields stay null.
 * Unknown columns are ignored, and albumid and ts_res are never filled from the cursor. toString
 * gives a full field dump only while DebugLog reports debug mode.
 */
package hessian;

import android.database.Cursor;

import java.io.Serializable;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class _T implements Serializable{
	private static final long serialVersionUID = 3701883946861478673L;
	
	
	public int _id = -1; 
	public int albumid;
	public int _od = -1;  
	public int len = -1; 
	public String _n;
	public String desc;
	public String _dn;
	public String s_t;
	public String e_t;
	public String vid;
	public String url;
	public int _res = -1;
	
	/**
	 * Filled only from the serialized "_R" blob column in cursor2_T, while ts_res has no source
	 * here.
	 */
	public List<_R> res;
	public List<_R> ts_res;
	
	@Override
	public String toString() {
		if (DebugLog.isDebug()) {
			StringBuffer sb = new StringBuffer();
			sb.append("_T <_id:" ).append(_id ).append(", ")
			  .append("albumid:" ).append(albumid ).append(",")
			  .append("_od:" ).append(_od ).append(", ")
			  .append("len:" ).append(len ).append(", ")
			  .append("_n:" ).append(_n ).append(", ")
			  .append("desc:" ).append(desc ).append(", ")
			  .append("_dn:" ).append(_dn ).append(", ")
			  .append("s_t:" ).append(s_t ).append(", ")
			  .append("e_t:" ).append(e_t ).append(", ")
			  .append("vid:" ).append(vid ).append(", ")
			  .append("url:" ).append(url ).append(", ")
			  .append("_res:" ).append(_res ).append(", ")
			  .append("res:" ).append(res ).append(", ")
			  .append("ts_res:" ).append(ts_res ).append(">");
			return sb.toString();
		}
		// Outside debug mode an empty string is returned, so logging the object costs nothing and
		// prints nothing.
		return "";
	}

	/**
	 * Reads whatever row the cursor is currently positioned on, so the caller must move it to a
	 * row first. A null cursor or an empty column array returns a fresh _T with its defaults: -1
	 * for _id, _od, len and _res, 0 for albumid, and null strings and lists.
	 */
	public static _T cursor2_T(Cursor cursor ){
		_T _t = new _T();
		if (cursor != null) {
			String[] columns = cursor.getColumnNames();
			if (!StringUtils.isEmptyArray(columns)) {
				for (String column : columns) {
					if ("_id".equals(column)) {
						_t._id = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					} else if ("_od".equals(column)) {
						_t._od = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					} else if ("len".equals(column)) {
						_t.len = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					} else if ("_res".equals(column)) {
						_t._res = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					} else if ("_n".equals(column)) {
						_t._n = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					} else if ("desc".equals(column)) {
						_t.desc = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					} else if ("_dn".equals(column)) {
						_t._dn = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					} else if ("s_t".equals(column)) {
						_t.s_t = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					} else if ("e_t".equals(column)) {
						_t.e_t = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					} else if ("vid".equals(column)) {
						_t.vid = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					} else if ("url".equals(column)) {
						_t.url = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					} else if ("_R".equals(column)) {
						// A null blob leaves res null. Otherwise the deserialized object is cast
						// to List<_R>: a non-List fails here, but a List holding other element
						// types would fail only when its elements are used.
						byte[] byteBuffer = cursor.getBlob(cursor.getColumnIndex(column));
						_t.res = byteBuffer == null ? null : (List<_R>) Utility.byteArray2Object(byteBuffer);
					}
				}
			}
		}
		return _t;
	}
}
