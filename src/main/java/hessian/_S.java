package hessian;

import android.database.Cursor;

import java.io.Serializable;

/**
 * Focus entry: an album with its focus picture, titles and role texts.
 */
public class _S implements Serializable {
	private static final long serialVersionUID = 7205934281175406326L;

	public _A _a;
	public String ad;
	public String f_p;
	public String f_t;
	public String f_d;
	public String role_p;
	public String role_desc;
	public String role_title;
	public String role_icourl;
	public String source;
	public String role_tvid;
	public int f_pos = -1;

	/**
	 * Builds an _S from an album_tbl row: _a from the album columns, the focus fields from the
	 * ad, f_p, f_t, f_d and role columns. Null columns keep the defaults.
	 */
	public static _S cursor2_S(Cursor cursor) {
		_S s = new _S();
		s._a = _A.cursor2_A(cursor);
		if (cursor == null || cursor.getColumnNames() == null) {
			return s;
		}
		String[] columns = cursor.getColumnNames();
		for (int i = 0; i < columns.length; i++) {
			if (cursor.isNull(i)) {
				continue;
			}
			switch (columns[i]) {
			case "ad": s.ad = cursor.getString(i); break;
			case "f_p": s.f_p = cursor.getString(i); break;
			case "f_t": s.f_t = cursor.getString(i); break;
			case "f_d": s.f_d = cursor.getString(i); break;
			case "role_p": s.role_p = cursor.getString(i); break;
			case "role_desc": s.role_desc = cursor.getString(i); break;
			case "role_title": s.role_title = cursor.getString(i); break;
			case "role_icourl": s.role_icourl = cursor.getString(i); break;
			case "source": s.source = cursor.getString(i); break;
			case "role_tvid": s.role_tvid = cursor.getString(i); break;
			case "f_pos": s.f_pos = cursor.getInt(i); break;
			default: break;
			}
		}
		return s;
	}
}
