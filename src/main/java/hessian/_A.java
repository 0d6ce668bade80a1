/*
 * Serializable album record. cursor2_A builds one from a database row: it walks the row's columns
 * once and copies each column whose name it knows into the matching field. Ints start at -1 and
 * strings at null, so a field that no column fills keeps that default.
 */
package hessian;

import android.database.Cursor;

import java.io.Serializable;
import java.util.Map;

/**
 * Album. Int fields left at -1 are "unset" and are skipped by the database writers.
 */
public class _A implements Serializable {
	/**
	 * Changing this value makes Java serialization reject _A data written before the change,
	 * including _A objects held inside a ViewObject.
	 */
	private static final long serialVersionUID = -1843627759430189523L;

	public int _id = -1;
	public int _cid = -1;
	public int _vt = -1;
	public int up = -1;
	public int down = -1;
	public int _ip = -1;
	public int _tvs = -1;
	public int _pc = -1;
	public int _dl = -1;
	public int t_pc = -1;
	public int is_h = -1;
	public int is_n = -1;
	public int is_n2 = -1;
	public int is_k = -1;
	public int p_s = -1;
	public int f_pos = -1;
	/**
	 * m_av, p_av, isfirstshow and wt_count have no case in cursor2_A, so an _A read from the
	 * database always keeps -1 in them.
	 */
	public int m_av = -1;
	public int p_av = -1;
	public int isfirstshow = -1;
	public int wt_count = -1;

	public String _t;
	public String _img;
	public String v2_img;
	public String h1_img;
	public String _sc;
	public String _dn;
	public String tvfcs;
	public String tag;
	public String _da;
	public String _ma;
	public String _as;
	public String _ct;
	public String year;
	public String desc;
	public String clm;
	public String cn_year;
	public String qiyi_year;
	public String fst_time;
	public String first_issue_time;
	public String a_pro;
	public String tv_pro;
	public String tv_ss;
	public String tv_pha;
	public String k_word;
	public String role_p;
	public String role_desc;
	public String role_title;
	public String role_icourl;
	public String source;
	public String role_tvid;
	public String upcl;
	public String vv;
	public String f_p;
	public String f_t;
	public String f_d;
	/**
	 * _cname, site_id, site_name and vedio_url are likewise never set by cursor2_A and stay null
	 * for a database-built album.
	 */
	public String _cname;
	public String site_id;
	public String site_name;
	public String vedio_url;

	/**
	 * Episodes: keys 0..count-1 hold _T, plus "count", "other", "block" and "block_now".
	 */
	public Map<String, Object> tv;

	/**
	 * Builds an _A from the cursor's current row (album_tbl or like_tbl columns). Unknown and
	 * null columns are skipped, so their fields keep the defaults. The focus copies f_p_s, f_t_s
	 * and f_d_s fill f_p, f_t and f_d.
	 */
	public static _A cursor2_A(Cursor cursor) {
		// The instance is created first, so a null cursor or null column names still return an
		// all-default album rather than null.
		_A a = new _A();
		if (cursor == null) {
			return a;
		}
		// Positions in this array are the indexes passed to isNull and the getters below.
		String[] columns = cursor.getColumnNames();
		if (columns == null) {
			return a;
		}
		for (int i = 0; i < columns.length; i++) {
			// Skipping nulls keeps the -1 or null default; otherwise getInt on a null column would
			// store whatever the cursor returns for null, commonly 0, which is not the unset
			// marker.
			if (cursor.isNull(i)) {
				continue;
			}
			// Matching is by exact, case-sensitive name: a row with _id=5, f_p_s='a.jpg' and
			// f_p='b.jpg' gives _id 5 and f_p 'a.jpg', while the plain f_p column falls to
			// default.
			switch (columns[i]) {
			case "_id": a._id = cursor.getInt(i); break;
			case "_cid": a._cid = cursor.getInt(i); break;
			case "_vt": a._vt = cursor.getInt(i); break;
			case "up": a.up = cursor.getInt(i); break;
			case "down": a.down = cursor.getInt(i); break;
			case "_ip": a._ip = cursor.getInt(i); break;
			case "_tvs": a._tvs = cursor.getInt(i); break;
			case "_pc": a._pc = cursor.getInt(i); break;
			case "_dl": a._dl = cursor.getInt(i); break;
			case "t_pc": a.t_pc = cursor.getInt(i); break;
			case "is_h": a.is_h = cursor.getInt(i); break;
			case "is_n": a.is_n = cursor.getInt(i); break;
			case "is_n2": a.is_n2 = cursor.getInt(i); break;
			case "is_k": a.is_k = cursor.getInt(i); break;
			case "p_s": a.p_s = cursor.getInt(i); break;
			case "f_pos": a.f_pos = cursor.getInt(i); break;
			case "tvfcs": a.tvfcs = cursor.getString(i); break;
			case "_t": a._t = cursor.getString(i); break;
			case "_img": a._img = cursor.getString(i); break;
			case "_sc": a._sc = cursor.getString(i); break;
			case "tag": a.tag = cursor.getString(i); break;
			case "_dn": a._dn = cursor.getString(i); break;
			case "_da": a._da = cursor.getString(i); break;
			case "_ma": a._ma = cursor.getString(i); break;
			case "_as": a._as = cursor.getString(i); break;
			case "_ct": a._ct = cursor.getString(i); break;
			case "year": a.year = cursor.getString(i); break;
			case "desc": a.desc = cursor.getString(i); break;
			case "clm": a.clm = cursor.getString(i); break;
			case "cn_year": a.cn_year = cursor.getString(i); break;
			case "qiyi_year": a.qiyi_year = cursor.getString(i); break;
			case "fst_time": a.fst_time = cursor.getString(i); break;
			case "first_issue_time": a.first_issue_time = cursor.getString(i); break;
			case "a_pro": a.a_pro = cursor.getString(i); break;
			case "tv_pro": a.tv_pro = cursor.getString(i); break;
			case "tv_ss": a.tv_ss = cursor.getString(i); break;
			case "tv_pha": a.tv_pha = cursor.getString(i); break;
			case "v2_img": a.v2_img = cursor.getString(i); break;
			case "k_word": a.k_word = cursor.getString(i); break;
			case "role_p": a.role_p = cursor.getString(i); break;
			case "role_desc": a.role_desc = cursor.getString(i); break;
			case "role_title": a.role_title = cursor.getString(i); break;
			case "role_icourl": a.role_icourl = cursor.getString(i); break;
			case "source": a.source = cursor.getString(i); break;
			case "role_tvid": a.role_tvid = cursor.getString(i); break;
			case "upcl": a.upcl = cursor.getString(i); break;
			case "vv": a.vv = cursor.getString(i); break;
			case "h1_img": a.h1_img = cursor.getString(i); break;
			// The plain f_p, f_t and f_d columns are not read here; _S.cursor2_S reads them into
			// the _S's own fields, so the album's copy and the focus entry's copy stay apart.
			case "f_p_s": a.f_p = cursor.getString(i); break;
			case "f_t_s": a.f_t = cursor.getString(i); break;
			case "f_d_s": a.f_d = cursor.getString(i); break;
			default: break;
			}
		}
		return a;
	}
}
