/*
 * Stands in for the app's JSON "iface" API (http://<iface host>/api/...: init, login, register,
 * search, suggest, hot words, push messages, ads, play records, feedback, share, VIP products and
 * payment) and for the passport SNS login pages. Every answer is computed from the catalogue and
 * from the request; payments always answer unpaid.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import stubserver.Catalogue.Album;
import stubserver.Catalogue.User;

public class IfaceApi {
	/** Device and client parameters every request carries; they are not part of what a request asks for. */
	private static final HashSet<String> COMMON = new HashSet<String>(Arrays.asList("key", "version", "id", "did", "ua", "os",
			"os_version", "network", "udid", "openudid", "uniqid", "type", "platform", "ppid", "usertype"));

	/** Play-record fields that are numbers; the others are text. */
	private static final List<String> RC_NUMBERS = Arrays.asList("tvId", "albumId", "terminalId", "channelId", "allSet",
			"nextTvid", "keyType", "_pc", "t_pc", "videoPlayTime", "videoDuration", "addtime");

	private final Catalogue mCat;

	public IfaceApi(Catalogue cat) {
		mCat = cat;
	}

	/** Answers /api/<name>; null when the name is not part of the API. */
	public String answer(String name, Map<String, String> p, String host) throws IOException {
		switch (name) {
		case "initLogin": return initApp(p, host, true);
		case "initApp": return initApp(p, host, false);
		case "login": return login(p, host);
		case "register": return register(p, host);
		case "iface33": return search(p, host);
		case "suggestIface": return suggest(p);
		case "iface35": return hotWords(p);
		case "iface30": return push(p, host);
		case "getNewAdInfo": return ads(p, host);
		case "iface16": return feedback(p);
		case "getRc": return getRecords(p);
		case "uploadRc": return uploadRecord(p);
		case "delRc": return deleteRecords(p);
		case "iface44": return products();
		case "iface45": return payFunction(p);
		case "iface29": return envelope(0, "", 0, obj("appearRate", mCat.ads.isEmpty() ? 0 : 100));
		case "shareconfig": return shareConfig(p);
		case "sharemsg": return shareMessage(p);
		default: return null;
		}
	}

	// ---- init and accounts ----

	private String initApp(Map<String, String> p, String host, boolean withLogin) {
		Map<String, Object> init = new LinkedHashMap<String, Object>(mCat.settings);
		init.put("did", md5(p.getOrDefault("udid", "") + "/" + p.getOrDefault("id", "")).substring(0, 16));
		init.put("open_p2p", 0);
		init.put("vip7", 0);
		init.put("gpad", toInt(mCat.settings.get("gpad"), 0));
		init.put("sign", "0");
		init.put("dx3g", "");
		init.putIfAbsent("ts_type", ""); // a rate list from the catalogue's settings turns the TS path on
		init.put("tsh_type", "");
		init.put("taguptime", mCat.stamp);
		init.put("ad_url", "");
		init.put("dname", "");
		init.put("vipvr", "");
		init.put("btips", 0);
		init.put("client", obj("device_type", "2"));
		if (mCat.version != null && compareVersions(mCat.version[0], p.get("version")) > 0) {
			init.put("version", obj("newversion", mCat.version[0], "type", toInt(mCat.version[1], 1),
					"url", "http://" + host + "/apk/upgrade" + mCat.version[0] + ".apk", "changes", mCat.version[2]));
		}
		Map<String, Object> response = new LinkedHashMap<String, Object>();
		response.put("header", obj("respcode", 0, "reason", "", "total", 0));
		if (!withLogin) {
			response.put("result", init);
			return Json.write(obj("response", response));
		}
		response.put("initapp", init);
		User u = mCat.userByCookie(p.getOrDefault("auth", "").trim());
		if (u != null) {
			Map<String, Object> data = obj("uid", u.uid, "uname", u.name, "cookie_qencry", u.cookie(), "icon", icon(host, u));
			if (u.vip) {
				data.put("vipinfo", obj("level", "1", "status", "1", "payType", "1", "name", "VIP", "vipType", "1", "type", "1",
						"channel", "", "deadline", obj("date", u.deadline)));
			}
			response.put("result", obj("code", "A00000", "data", data));
		} else {
			response.put("result", obj("code", "A00001", "data", obj()));
		}
		return Json.write(obj("response", response));
	}

	private String login(Map<String, String> p, String host) {
		User u = mCat.user(p.get("email"));
		// without an account name the auth cookie (of an SNS login) says who logs in
		User byAuth = u == null ? caller(p) : null;
		if (byAuth != null) {
			u = byAuth;
		} else if (u == null) {
			return envelope(0, "", 0, obj("code", "P00107", "msg", "no such account"));
		} else if (!u.password.equals(p.get("passwd"))) {
			return envelope(0, "", 0, obj("code", "P00117", "msg", "wrong password"));
		}
		Map<String, Object> response = new LinkedHashMap<String, Object>();
		response.put("header", obj("respcode", 0, "reason", "", "total", 1));
		response.put("result", obj("code", "A00000", "data",
				obj("uid", u.uid, "uname", u.name, "cookie_qencry", u.cookie(), "login_state", "1", "icon", icon(host, u))));
		if (u.vip) {
			response.put("vip_resp", obj("code", "A00000", "msg", "", "data", obj("level", "1", "status", "1", "pay_type", "1",
					"name", "VIP", "v_type", "1", "type", "1", "deadline", u.deadline, "channel", "")));
		} else {
			response.put("vip_resp", obj("code", "Q00302", "msg", "not a VIP member"));
		}
		return Json.write(obj("response", response));
	}

	private String register(Map<String, String> p, String host) throws IOException {
		String email = p.getOrDefault("email", "").trim();
		String passwd = p.getOrDefault("passwd", "");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || passwd.length() < 4) {
			return envelope(0, "", 0, obj("code", "P00101", "url", ""));
		}
		User u = mCat.register(email, passwd, email.substring(0, email.indexOf('@')), false);
		if (u == null) {
			return envelope(0, "", 0, obj("code", "P00105", "url", ""));
		}
		return envelope(0, "", 1, obj("code", "A00000", "url", "http://" + host + "/passport/activate.php?uid=" + u.uid));
	}

	/** The passport OAuth pages: login.php sends the browser on to callback.php, whose body is the login answer. */
	public String snsCallback(Map<String, String> p, String host) throws IOException {
		int type = toInt(p.get("type"), 0);
		String email = "sns" + type + "@passport.local";
		User u = mCat.user(email);
		if (u == null) {
			u = mCat.register(email, md5(email).substring(0, 12), "Guest " + type, false);
		}
		return Json.write(obj("code", "A00000", "data", obj("cookie_qencry", obj("value", u.cookie()),
				"userinfo", obj("uid", u.uid, "nickname", u.name, "icon", obj("s", icon(host, u))))));
	}

	/**
	 * The passport bind pages: oauth.php sends the browser on to oauthcallback.php, which binds the
	 * SNS account (source) to the user of authcookie and shows the answer in a pre block.
	 */
	public String snsBindCallback(Map<String, String> p) throws IOException {
		User u = mCat.userByCookie(p.getOrDefault("authcookie", "").trim());
		int source = toInt(p.get("source"), -1);
		String code = "P00001";
		if (u != null && source >= 0) {
			code = "A00000";
			synchronized (mCat.snsBinds) {
				mCat.snsBinds.add(new String[] { u.email, String.valueOf(source), "tk" + source + "u" + u.uid, "sns" + source + "u" + u.uid });
			}
		}
		return "<html><body><pre>" + Json.write(obj("code", code)) + "</pre></body></html>";
	}

	/** The user whose login cookie the request carries (auth, ck, cookie or P00001), or null. */
	private User caller(Map<String, String> p) {
		for (String key : new String[] { "auth", "ck", "cookie", "P00001" }) {
			User u = mCat.userByCookie(p.getOrDefault(key, "").trim());
			if (u != null) {
				return u;
			}
		}
		return null;
	}

	// ---- search ----

	private String search(Map<String, String> p, String host) {
		String kw = p.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
		int cid = toInt(p.get("category_id"), 0);
		Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
		List<Album> hits = new ArrayList<Album>();
		for (Album a : mCat.albums.values()) {
			if (!kw.isEmpty() && a.title.toLowerCase(Locale.ROOT).contains(kw)) {
				counts.merge(a.cid, 1, Integer::sum);
				if (cid == 0 || a.cid == cid) {
					hits.add(a);
				}
			}
		}
		List<Object> weights = new ArrayList<Object>();
		for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
			weights.add(obj("count", e.getValue(), "category_id", e.getKey(), "category_name", mCat.categories.get(e.getKey())));
		}
		List<Object> albums = new ArrayList<Object>();
		for (Album a : page(hits, toInt(p.get("page_number"), 1), toInt(p.get("page_size"), 30))) {
			albums.add(albumJson(a, host));
		}
		return envelope(0, "", hits.size(), obj("weights", obj("weight", weights), "albums", obj("album", albums)));
	}

	private String suggest(Map<String, String> p) {
		String kw = p.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
		int size = toInt(p.get("page_size"), 10);
		List<Object> list = new ArrayList<Object>();
		for (Album a : mCat.albums.values()) {
			if (kw.isEmpty() || list.size() >= size) {
				break;
			}
			boolean match = a.title.toLowerCase(Locale.ROOT).startsWith(kw);
			for (String word : a.title.toLowerCase(Locale.ROOT).split(" ")) {
				match |= word.startsWith(kw);
			}
			if (match) {
				list.add(obj("recentAid", Catalogue.tvId(a, a.episodes), "aid", a.id, "cname", mCat.categories.get(a.cid),
						"aname", a.title, "purchase", a.paid > 0 ? 1 : 0));
			}
		}
		return envelope(0, "", list.size(), obj("event_id", md5("suggest/" + kw).substring(0, 16), "suggests", obj("suggest", list)));
	}

	private String hotWords(Map<String, String> p) {
		List<Object> list = new ArrayList<Object>();
		for (String w : page(mCat.hotWords, 1, toInt(p.get("page_size"), 30))) {
			int aid = 0;
			for (Album a : mCat.albums.values()) {
				if (aid == 0 && a.title.toLowerCase(Locale.ROOT).contains(w.toLowerCase(Locale.ROOT))) {
					aid = a.id;
				}
			}
			list.add(obj("word", w, "album_id", aid));
		}
		return envelope(0, "", list.size(), obj("keyword", list));
	}

	// ---- push messages: new episodes of the favourites the app sends as "albumId_episodes,..." ----

	private String push(Map<String, String> p, String host) {
		Map<String, Object> result = obj("set", obj("opentype", 1, "type3_sep", 30, "msg_sep", 60));
		List<Object> favs = new ArrayList<Object>();
		for (String fav : p.getOrDefault("fav_aid", "").split(",")) {
			String[] f = fav.split("_");
			Album a = f.length == 2 ? mCat.albums.get(toInt(f[0], -1)) : null;
			if (a != null && a.episodes > toInt(f[1], Integer.MAX_VALUE)) {
				favs.add(obj("fav_aid", a.id + "_" + a.episodes));
				if (!result.containsKey("msg")) {
					result.put("msg", obj("id", Catalogue.tvId(a, a.episodes), "title", a.title,
							"content", a.title + ": episode " + a.episodes + " is online", "startdate", mCat.stamp.substring(0, 8),
							"enddate", "20991231", "hot_aid", a.id));
					Map<String, Object> album = albumJson(a, host);
					album.put("tv_desc", a.desc);
					result.put("album", album);
				}
			}
		}
		result.put("fav", favs);
		return envelope(0, "", favs.size(), result);
	}

	// ---- ads ----

	private String ads(Map<String, String> p, String host) {
		int slot = toInt(p.get("slotid"), -1);
		List<String[]> inSlot = new ArrayList<String[]>();
		for (String[] ad : mCat.ads) {
			if (toInt(ad[0], -2) == slot) {
				inSlot.add(ad);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (String[] ad : page(inSlot, Math.max(1, toInt(p.get("page_number"), 1)), toInt(p.get("page_size"), 30))) {
			int type = toInt(ad[2], 0);
			String img = "http://" + host + "/img/ad" + ad[1];
			Map<String, Object> o = obj("id", toInt(ad[1], 0), "partner_id", 1, "type", type, "is_qiyi", 0, "open_type", 0,
					"ad_name", ad[3], "ad_desc", ad[4]);
			if (type == 3) {
				o.putAll(obj("album_id", toInt(ad[5], 0), "t_icon", img + "t.png", "t_icon_only", 0, "b_icon", img + "b.png"));
			} else {
				o.putAll(obj("ad_link", "http://" + host + "/apk/ad" + ad[1] + ".apk", "app_details", ad[4], "app_dp", ad[3],
						"list_logo", img + "l.png", "banner_pic", img + "b.png", "popup_pic", img + "p.png"));
			}
			list.add(o);
		}
		return envelope(0, "", inSlot.size(), obj("adinfo", list));
	}

	// ---- feedback and play records ----

	private String feedback(Map<String, String> p) throws IOException {
		Map<String, String> asked = new TreeMap<String, String>(p);
		asked.keySet().removeAll(COMMON);
		boolean empty = true;
		for (String v : asked.values()) {
			empty &= v.trim().isEmpty();
		}
		if (empty) {
			return envelope(1, "empty feedback", 0, obj());
		}
		if (asked.containsKey("content")) {
			asked.put("content", StubServer.decode(asked.get("content")));
		}
		mCat.addFeedback(asked.toString());
		return envelope(0, "", 1, obj("code", "A00000"));
	}

	private String getRecords(Map<String, String> p) {
		User u = caller(p);
		if (u == null) {
			return envelope(2, "not logged in", 0, obj());
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> rc : mCat.records(u.uid)) {
			Map<String, Object> o = new LinkedHashMap<String, Object>(rc);
			for (String k : RC_NUMBERS) {
				if (rc.containsKey(k)) {
					o.put(k, toLong(rc.get(k)));
				}
			}
			list.add(o);
		}
		return envelope(0, "", list.size(), obj("rc", list));
	}

	private String uploadRecord(Map<String, String> p) {
		User u = caller(p);
		Map<String, String> rc = new LinkedHashMap<String, String>(p);
		rc.keySet().removeAll(COMMON);
		rc.keySet().removeAll(Arrays.asList("auth", "cookie", "ck", "P00001", "uid"));
		if (u == null || mCat.albums.get(toInt(rc.get("albumId"), -1)) == null || toInt(rc.get("tvId"), -1) < 0) {
			return envelope(2, "not logged in or unknown album", 0, obj());
		}
		rc.put("userId", u.uid);
		if (!rc.containsKey("addtime")) {
			rc.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		}
		mCat.putRecord(u.uid, rc);
		return envelope(0, "", 1, obj("code", "A00000"));
	}

	private String deleteRecords(Map<String, String> p) {
		User u = caller(p);
		String ids = p.getOrDefault("tvId", p.getOrDefault("tvIds", p.getOrDefault("tvid", "")));
		if (u == null) {
			return envelope(2, "not logged in", 0, obj());
		}
		int n = mCat.deleteRecords(u.uid, new HashSet<String>(Arrays.asList(ids.split(","))));
		return envelope(0, "", n, obj("code", "A00000", "deleted", n));
	}

	// ---- VIP products and payment: the packages are listed, nothing is ever paid ----

	String products() {
		List<Object> list = new ArrayList<Object>();
		for (String[] pr : mCat.products) {
			int cents = toInt(pr[2], 0);
			list.add(obj("pid", pr[0], "name", pr[1], "price", cents / 100 + "." + String.format("%02d", cents % 100), "months", toInt(pr[3], 1)));
		}
		return envelope(0, "", list.size(), obj("code", "A00000", "products", list));
	}

	private String payFunction(Map<String, String> p) {
		User u = caller(p);
		return envelope(0, "A00001", 0, obj("code", "A00001", "msg", "not paid", "uid", u == null ? "" : u.uid, "status", 0));
	}

	/** /pay/dopay.action and the confirm calls: payments are never made here. */
	public String payAction() {
		return Json.write(obj("code", "A00001", "message", "not paid", "data", obj("content", "", "status", "0")));
	}

	// ---- share ----

	/**
	 * The default share text ("##" stands for the episode name) for the logged-in user, and the
	 * SNS accounts the user has bound (bind source, token, account id there).
	 */
	private String shareConfig(Map<String, String> p) {
		User u = caller(p);
		if (u == null) {
			return envelope(2, "not logged in", 0, obj());
		}
		List<Object> binds = new ArrayList<Object>();
		for (String[] b : mCat.snsBinds) {
			if (b[0].equals(u.email)) {
				binds.add(obj("source", toInt(b[1], -1), "atoken", b[2], "ouid", b[3]));
			}
		}
		return envelope(0, "", 1, obj("defmsg", u.name + " is watching ## - come and watch it too!", "uid", u.uid, "bind", binds));
	}

	private String shareMessage(Map<String, String> p) {
		if (p.getOrDefault("msg", "").trim().isEmpty()) {
			return envelope(1, "empty message", 0, obj());
		}
		// Per site 0 = posted there; sites without a token are left out.
		String[][] tokens = { { "sina", "sinatoken" }, { "renren", "renrentk" }, { "qzone", "qzonetk" }, { "qweibo", "qweibotk" } };
		Map<String, Object> result = obj();
		for (String[] t : tokens) {
			if (!p.getOrDefault(t[1], "").isEmpty()) {
				result.put(t[0], 0);
			}
		}
		return envelope(0, "", 0, result);
	}

	// ---- shared pieces ----

	Map<String, Object> albumJson(Album a, String host) {
		return obj("album_id", a.id, "category_id", a.cid, "category_name", mCat.categories.get(a.cid), "episode_count", a.episodes,
				"tv_sets", a.total, "voters", (int) (a.plays / 100), "download", 1, "duration", duration(a.minutes * 60),
				"score", a.score, "title", a.title, "img", image(host, a, ""), "v2_img", image(host, a, "h"), "year", a.year,
				"tag", tagNames(a), "mainactors", a.actors, "directors", a.directors, "tv_focus", a.focus, "cn_year", a.year,
				"qiyi_year", a.year, "first_issue_time", a.firstIssue, "column_name", mCat.categories.get(a.cid),
				"purchase", a.paid > 0 ? 1 : 0);
	}

	String tagNames(Album a) {
		StringBuilder sb = new StringBuilder();
		for (List<String[]> rows : mCat.tagRows.values()) {
			for (String[] row : rows) {
				for (String opt : row[1].split(",")) {
					String[] o = opt.split(":", 2);
					if (a.tags.contains(o[0])) {
						sb.append(sb.length() == 0 ? "" : " ").append(o[1]);
					}
				}
			}
		}
		return sb.toString();
	}

	static String image(String host, Album a, String kind) {
		return "http://" + host + "/img/a" + a.id + kind + ".png";
	}

	private static String icon(String host, User u) {
		return "http://" + host + "/img/u" + u.uid + ".png";
	}

	static String duration(int seconds) {
		return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
		int from = Math.max(0, (pageNo - 1) * pageSize);
		return from >= all.size() || pageSize <= 0 ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + pageSize));
	}

	static String envelope(int respcode, String reason, int total, Object result) {
		return Json.write(obj("response", obj("header", obj("respcode", respcode, "reason", reason, "total", total), "result", result)));
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** Compares dotted version numbers part by part; a missing or non-numeric part counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\.");
		String[] y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? toInt(x[i], 0) : 0, i < y.length ? toInt(y[i], 0) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small JSON writer for the replies (maps, lists, strings, numbers, booleans, null). */
	static class Json {
		static String write(Object o) {
			StringBuilder sb = new StringBuilder();
			write(o, sb);
			return sb.toString();
		}

		private static void write(Object o, StringBuilder sb) {
			if (o instanceof Map) {
				sb.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					sb.append(first ? "" : ",");
					first = false;
					write(String.valueOf(e.getKey()), sb);
					sb.append(':');
					write(e.getValue(), sb);
				}
				sb.append('}');
			} else if (o instanceof List) {
				sb.append('[');
				for (int i = 0; i < ((List<?>) o).size(); i++) {
					sb.append(i == 0 ? "" : ",");
					write(((List<?>) o).get(i), sb);
				}
				sb.append(']');
			} else if (o instanceof Number || o instanceof Boolean) {
				sb.append(o);
			} else if (o == null) {
				sb.append("null");
			} else {
				sb.append('"');
				for (char c : o.toString().toCharArray()) {
					if (c == '"' || c == '\\') {
						sb.append('\\').append(c);
					} else if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
				sb.append('"');
			}
		}
	}
}
