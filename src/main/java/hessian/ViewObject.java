package hessian;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A page of albums. albumArray maps album id to _A (or RecommendAlbum) or _S; each albumIdList
 * entry holds "idlist" (List of id strings) and optionally "name" ("Label~id"), "totalidnum"
 * and "s1" (Map with "id" and "album_id").
 */
public class ViewObject implements Serializable {
	private static final long serialVersionUID = -6473919826405781217L;

	public int code;
	public int data;
	public String before;
	public String up_tm;
	public List<_C> category;
	public Map<Integer, Object> albumArray;
	public Map<Integer, _A> changeAlbum;
	public List<Map<String, Object>> albumIdList;
	public List<_A> rec_albums;
	public String recommend_attach;
	/** Hot words of the category tags reply, keyed by position. */
	public Map<Integer, List<String>> preset_keys;
}
