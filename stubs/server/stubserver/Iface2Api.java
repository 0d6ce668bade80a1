/*
 * Stands in for the app's "iface2" Hessian API (http://<iface2 host>/php/xyz/iface/,
 * /php/xyz/factory/MainSiteAgent.php and the carrier agent /php/xyz/agent/): builds the app's own hessian.* objects (view objects for the
 * home page, category lists with filter tags, sort and paging, special topics and recommendations;
 * albums with their episode map; the filter-tag tree) from the catalogue and the request.
 */
package stubserver;

import hessian.AgentObject;
import hessian.RecommendAlbum;
import hessian.Tv;
import hessian.ViewObject;
import hessian._A;
import hessian._C;
import hessian._R;
import hessian._S;
import hessian._T;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Catalogue.Album;
import stubserver.Catalogue.Topic;

public class Iface2Api {
	private static final int BLOCK_SIZE = 50;

	private final Catalogue mCat;
	private final IfaceApi mIface;

	public Iface2Api(Catalogue cat, IfaceApi iface) {
		mCat = cat;
		mIface = iface;
	}

	/**
	 * The object a Hessian call asks for, or null when it names nothing in the catalogue. The call's
	 * String arguments join the URL's parameters: getAlbum(albumId, fields, order, tvId, playType,
	 * isBlock, block), getViewObject(fields, uptm), getCategoryTags(categoryId),
	 * getRecommendViewObject(categoryId, area, albumId, size), getAgentObject(), getTv(mp4Url).
	 */
	public Object answer(String method, Object[] args, Map<String, String> p, String host) {
		switch (method) {
		case "getAlbum":
			put(p, "aid", args, 0);
			put(p, "order", args, 2);
			put(p, "tvid", args, 3);
			put(p, "block", args, 6);
			return album(p, host);
		case "getViewObject":
			return viewObject(p, host);
		case "getCategoryTags":
			return tagsViewObject();
		case "getRecommendViewObject":
			put(p, "category_id", args, 0);
			put(p, "area", args, 1);
			put(p, "album_id", args, 2);
			put(p, "ps", args, 3);
			return recommend(p, host);
		case "getAgentObject":
			// the carrier's free-data service: this line has no subscription
			AgentObject agent = new AgentObject();
			agent.channel_id = p.getOrDefault("channel_id", "1");
			agent.is_order = "0";
			agent.isuse = "0";
			return agent;
		case "getTv":
			Tv tv = new Tv();
			tv.code = "A00001";
			tv.url = args.length > 0 ? (String) args[0] : null;
			return tv;
		default:
			throw new IllegalArgumentException("no method " + method);
		}
	}

	private static void put(Map<String, String> p, String key, Object[] args, int i) {
		if (i < args.length && args[i] != null) {
			p.put(key, String.valueOf(args[i]));
		}
	}

	private Object viewObject(Map<String, String> p, String host) {
		String cat = p.getOrDefault("category_id", "0").trim();
		Topic topic = mCat.topicByFilter(cat);
		if (topic != null) {
			return topicViewObject(topic, p, host);
		}
		return cat.isEmpty() || "0".equals(cat) ? indexViewObject(host) : categoryViewObject(cat, p, host);
	}

	// ---- view objects ----

	private ViewObject indexViewObject(String host) {
		ViewObject vo = newViewObject();
		List<String> ids = new ArrayList<String>();
		for (int slot = 0; slot < mCat.index.size(); slot++) {
			String entry = mCat.index.get(slot);
			Album a = mCat.albums.get(IfaceApi.toInt(entry.replace("*", ""), -1));
			if (a == null) {
				continue;
			}
			ids.add(String.valueOf(a.id));
			if (entry.startsWith("*")) {
				_S s = new _S();
				s._a = listAlbum(a, host);
				s.f_p = "http://" + host + "/img/f" + a.id + ".png";
				s.f_t = a.title;
				s.f_d = a.focus;
				s.f_pos = slot;
				vo.albumArray.put(a.id, s);
			} else {
				vo.albumArray.put(a.id, listAlbum(a, host));
			}
		}
		vo.albumIdList.add(idList(ids, ids.size(), null));
		for (Topic t : mCat.topics) {
			List<String> topicIds = new ArrayList<String>();
			for (int id : t.albumIds) {
				topicIds.add(String.valueOf(id));
				if (!vo.albumArray.containsKey(id)) {
					vo.albumArray.put(id, listAlbum(mCat.albums.get(id), host));
				}
			}
			vo.albumIdList.add(idList(topicIds, topicIds.size(), t.name + "~" + t.id));
		}
		Set<String> cids = new LinkedHashSet<String>();
		for (Album a : mCat.albums.values()) {
			cids.add(String.valueOf(a.cid));
		}
		vo.before = String.join("~", cids);
		vo.category = tags();
		return vo;
	}

	/** category_id is "<cid>" or "<cid>,<tag>~<tag>..."; a tag "0" means any, "S<n>" picks the sort. */
	private ViewObject categoryViewObject(String cat, Map<String, String> p, String host) {
		String[] parts = cat.split(",", 2);
		int cid = IfaceApi.toInt(parts[0], -1);
		String sort = p.getOrDefault("s", "5");
		List<String> want = new ArrayList<String>();
		if (parts.length > 1) {
			for (String tag : parts[1].split("~")) {
				if (tag.toUpperCase().startsWith("S")) {
					sort = tag.substring(1);
				} else if (!tag.isEmpty() && !"0".equals(tag)) {
					want.add(tag);
				}
			}
		}
		List<Album> hits = new ArrayList<Album>();
		for (Album a : mCat.albums.values()) {
			if (a.cid == cid && a.tags.containsAll(want)) {
				hits.add(a);
			}
		}
		hits.sort(order(sort));
		return listViewObject(hits, IfaceApi.toInt(p.get("pn"), 1), IfaceApi.toInt(p.get("ps"), 30), null, host);
	}

	private ViewObject topicViewObject(Topic t, Map<String, String> p, String host) {
		List<Album> list = new ArrayList<Album>();
		for (int id : t.albumIds) {
			list.add(mCat.albums.get(id));
		}
		return listViewObject(list, IfaceApi.toInt(p.get("pn"), 1), IfaceApi.toInt(p.get("ps"), 30), t.name + "~" + t.id, host);
	}

	private ViewObject listViewObject(List<Album> all, int pageNo, int pageSize, String name, String host) {
		ViewObject vo = newViewObject();
		List<String> ids = new ArrayList<String>();
		for (Album a : IfaceApi.page(all, pageNo, pageSize)) {
			ids.add(String.valueOf(a.id));
			vo.albumArray.put(a.id, listAlbum(a, host));
		}
		vo.albumIdList.add(idList(ids, all.size(), name));
		return vo;
	}

	/** Page pn of: area m_lizard ranks the category by plays; other areas list the albums nearest to album aid. */
	private ViewObject recommend(Map<String, String> p, String host) {
		String area = p.get("area");
		final Album base = mCat.albums.get(IfaceApi.toInt(p.get("album_id"), -1));
		int cid = IfaceApi.toInt(p.get("category_id"), base == null ? 0 : base.cid);
		int size = IfaceApi.toInt(p.get("ps"), 20);
		List<Album> list = new ArrayList<Album>();
		for (Album a : mCat.albums.values()) {
			if ((cid <= 0 || a.cid == cid) && a != base) {
				list.add(a);
			}
		}
		Comparator<Album> byPlays = order("0");
		if (base != null && !"m_lizard".equals(area)) {
			Comparator<Album> byShared = Comparator.comparingInt(a -> -shared(a, base));
			list.sort(byShared.thenComparing(byPlays));
		} else {
			list.sort(byPlays);
		}
		ViewObject vo = newViewObject();
		vo.rec_albums = new ArrayList<_A>();
		for (Album a : IfaceApi.page(list, IfaceApi.toInt(p.get("pn"), 1), size)) {
			vo.rec_albums.add(listAlbum(a, host));
		}
		vo.recommend_attach = "event_id=" + IfaceApi.md5(area + "/" + (base == null ? 0 : base.id) + "/" + cid).substring(0, 16) + "&area=" + area
				+ "&bkt=" + (base == null ? 0 : base.id);
		return vo;
	}

	/** The filter-tag tree, and as preset_keys each category's quick filters "<cid>,<tag>:<name>". */
	private ViewObject tagsViewObject() {
		ViewObject vo = newViewObject();
		vo.category = tags();
		vo.preset_keys = new LinkedHashMap<Integer, List<String>>();
		for (Map.Entry<Integer, List<String[]>> e : mCat.tagRows.entrySet()) {
			List<String> keys = new ArrayList<String>();
			for (String[] row : e.getValue()) {
				for (String opt : row[1].split(",")) {
					if (!opt.startsWith("S") && (keys.isEmpty() || !opt.startsWith("0:"))) {
						keys.add(e.getKey() + "," + opt);
					}
				}
			}
			vo.preset_keys.put(e.getKey(), keys);
		}
		return vo;
	}

	/** The filter-tag tree: one _C a category, its rows, each row's options. */
	private List<_C> tags() {
		List<_C> list = new ArrayList<_C>();
		for (Map.Entry<Integer, List<String[]>> e : mCat.tagRows.entrySet()) {
			_C top = tag(String.valueOf(e.getKey()), mCat.categories.get(e.getKey()));
			for (String[] row : e.getValue()) {
				_C r = tag("R" + (top._c.size() + 1), row[0]);
				for (String opt : row[1].split(",")) {
					String[] o = opt.split(":", 2);
					r._c.add(tag(o[0], o[1]));
				}
				top._c.add(r);
			}
			list.add(top);
		}
		return list;
	}

	private static _C tag(String id, String name) {
		_C c = new _C();
		c._id = id;
		c._n = name;
		c._c = new ArrayList<_C>();
		return c;
	}

	// ---- album with its episode map ----

	/**
	 * tv holds 0 = the episode asked for (tvid, else order, else the first), 1 = the one after it,
	 * "count", "other" = the episodes of the block asked for (or of the current episode's block) as
	 * "albumId~tvId~name~order", "block" = the block labels, "block_now".
	 */
	private _A album(Map<String, String> p, String host) {
		Album a = mCat.albums.get(IfaceApi.toInt(p.get("aid"), -1));
		if (a == null || a.episodes < 1) {
			return null;
		}
		int order = 1;
		Album ofTv = mCat.albumOfTv(IfaceApi.toInt(first(p.get("tvid")), -1));
		if (ofTv == a) {
			order = IfaceApi.toInt(first(p.get("tvid")), 0) % 1000;
		} else if (IfaceApi.toInt(first(p.get("order")), 0) >= 1) {
			order = Math.min(a.episodes, IfaceApi.toInt(first(p.get("order")), 1));
		}
		List<String> blocks = new ArrayList<String>();
		for (int from = 1; from <= a.episodes; from += BLOCK_SIZE) {
			blocks.add(from + "-" + Math.min(a.episodes, from + BLOCK_SIZE - 1));
		}
		String blockNow = blocks.get((order - 1) / BLOCK_SIZE);
		if (blocks.contains(p.get("block"))) {
			blockNow = p.get("block");
		}
		int from = IfaceApi.toInt(blockNow.split("-")[0], 1);
		int to = IfaceApi.toInt(blockNow.split("-")[1], a.episodes);
		List<String> other = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			other.add(a.id + "~" + Catalogue.tvId(a, i) + "~" + episodeName(a, i) + "~" + i);
		}
		_A album = fill(new _A(), a, host);
		Map<String, Object> tv = new HashMap<String, Object>();
		putTv(tv, 0, episode(a, order, host));
		if (order < a.episodes) {
			putTv(tv, 1, episode(a, order + 1, host));
		}
		tv.put("count", order < a.episodes ? 2 : 1);
		tv.put("other", other);
		tv.put("block", blocks);
		tv.put("block_now", blockNow);
		album.tv = tv;
		return album;
	}

	// tv is keyed by String in the model, yet the app reads episodes with Integer keys.
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void putTv(Map<String, Object> tv, int key, _T t) {
		((Map) tv).put(key, t);
	}

	private _T episode(Album a, int order, String host) {
		_T t = new _T();
		t._id = Catalogue.tvId(a, order);
		t.albumid = a.id;
		t._od = order;
		t.len = a.minutes * 60;
		t._n = episodeName(a, order);
		t.desc = a.desc;
		t._dn = String.valueOf(t.len); // an episode's length in seconds, as the player and history read it
		t.vid = "v" + t._id;
		t._res = 1;
		t.res = new ArrayList<_R>();
		for (int rate : new int[] { 1, 2 }) {
			_R r = new _R();
			r.r_t = rate;
			r.url = StubServer.dispatchUrl(host, t._id, rate);
			r.vid = "v" + t._id + "r" + rate;
			r._v = "1";
			t.res.add(r);
		}
		t.url = t.res.get(0).url;
		// the TS rates of the settings' ts_type; an album with a video ad plays it in front of each episode
		List<String> tsRates = mCat.tsRates();
		t.ts_res = tsRates.isEmpty() ? null : new ArrayList<_R>();
		String[] ad = mCat.videoAds.get(a.id);
		for (String rate : tsRates) {
			_R r = new _R();
			r.r_t = Integer.parseInt(rate);
			r.vid = StubServer.mediaUrl(host, t._id, r.r_t, false);
			r._v = "v" + t._id + "r" + rate;
			if (ad != null) {
				r.ad_str = IfaceApi.Json.write(IfaceApi.obj("adId", ad[0], "duration", Integer.parseInt(ad[1]),
						"finalUrl", StubServer.mediaUrl(host, t._id, r.r_t, true), "clickThroughUrl", ""));
			}
			t.ts_res.add(r);
		}
		return t;
	}

	private static String episodeName(Album a, int order) {
		return a.title + " " + order;
	}

	// ---- albums ----

	private RecommendAlbum listAlbum(Album a, String host) {
		return fill(new RecommendAlbum(), a, host);
	}

	private <T extends _A> T fill(T o, Album a, String host) {
		o._id = a.id;
		o._cid = a.cid;
		o._t = a.title;
		o._img = IfaceApi.image(host, a, "");
		o.v2_img = IfaceApi.image(host, a, "h");
		o.h1_img = IfaceApi.image(host, a, "h");
		o._sc = a.score;
		o._dn = IfaceApi.duration(a.minutes * 60);
		o.tvfcs = a.focus;
		o.tag = mIface.tagNames(a);
		o._da = a.directors;
		o._ma = a.actors;
		o.year = a.year;
		o.cn_year = a.year;
		o.qiyi_year = a.year;
		o.fst_time = a.firstIssue;
		o.first_issue_time = a.firstIssue;
		o.desc = a.desc;
		o.clm = mCat.categories.get(a.cid);
		o._cname = mCat.categories.get(a.cid);
		o.k_word = a.title;
		o.vv = String.valueOf(a.plays);
		o._vt = (int) (a.plays / 100);
		o._tvs = a.total;
		o.p_s = a.episodes;
		o._pc = a.paid;
		o.t_pc = a.paid;
		o._dl = 1;
		o.is_h = a.plays >= 500000 ? 1 : 0;
		o.is_n = a.episodes < a.total ? 1 : 0;
		o.m_av = a.copyright;
		o.p_av = 1;
		return o;
	}

	private static Comparator<Album> order(String sort) {
		switch (sort) {
		case "0":
		case "6":
			return Comparator.comparingLong((Album a) -> -a.plays).thenComparingInt(a -> a.id);
		case "4":
			return Comparator.comparingDouble((Album a) -> -Double.parseDouble(a.score)).thenComparingInt(a -> a.id);
		default:
			return Comparator.comparing((Album a) -> a.firstIssue).reversed().thenComparingInt(a -> a.id);
		}
	}

	private static int shared(Album a, Album b) {
		int n = 0;
		for (String t : a.tags) {
			n += b.tags.contains(t) ? 1 : 0;
		}
		return n;
	}

	private static String first(String list) {
		return list == null ? null : list.split(",")[0];
	}

	private static Map<String, Object> idList(List<String> ids, int total, String name) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("idlist", ids);
		m.put("totalidnum", total);
		if (name != null) {
			m.put("name", name);
		}
		return m;
	}

	private ViewObject newViewObject() {
		ViewObject vo = new ViewObject();
		vo.albumArray = new LinkedHashMap<Integer, Object>();
		vo.albumIdList = new ArrayList<Map<String, Object>>();
		vo.code = 0;
		vo.data = 1;
		vo.up_tm = mCat.stamp;
		return vo;
	}
}
