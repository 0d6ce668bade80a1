/*
 * Stands in for the content and account databases behind the app's remote APIs: reads
 * stubs/server/catalogue.tsv (albums, categories, filter tags, topics, hot words, ads, users) and
 * keeps the run-time user file, play records and feedback of the replacement server.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Catalogue {

	public static class Album {
		public int id, cid, paid, episodes, total, minutes;
		public int copyright = 1;
		public long plays;
		public String title, year, score, firstIssue, directors, actors, focus, desc;
		public Set<String> tags = new LinkedHashSet<String>();
	}

	public static class Topic {
		public int id;
		public String name, filter;
		public List<Integer> albumIds = new ArrayList<Integer>();
	}

	public static class User {
		public String email, password, uid, name, deadline;
		public boolean vip;

		public String cookie() {
			return "ck" + Integer.toHexString((uid + "/" + password).hashCode() & 0x7fffffff);
		}
	}

	public String stamp = "0";
	public final Map<String, String> settings = new LinkedHashMap<String, String>();
	public String[] version;
	public final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();
	/** category id -> rows of {row name, "id:name,..."} */
	public final Map<Integer, List<String[]>> tagRows = new LinkedHashMap<Integer, List<String[]>>();
	public final Map<Integer, Album> albums = new LinkedHashMap<Integer, Album>();
	public final List<String> index = new ArrayList<String>();
	public final List<Topic> topics = new ArrayList<Topic>();
	public final List<String> hotWords = new ArrayList<String>();
	public final List<String[]> ads = new ArrayList<String[]>();
	/** album id -> {ad id, seconds} of its in-video ad */
	public final Map<Integer, String[]> videoAds = new HashMap<Integer, String[]>();
	public final List<String[]> products = new ArrayList<String[]>();
	/** {email, bind source, access token, account id} */
	public final List<String[]> snsBinds = new ArrayList<String[]>();

	private final Map<String, User> mUsers = new LinkedHashMap<String, User>();
	private final Map<String, List<Map<String, String>>> mRecords = new HashMap<String, List<Map<String, String>>>();
	private final List<String> mFeedback = new ArrayList<String>();
	private final File mDataDir;

	public Catalogue(File file, File dataDir) throws IOException {
		mDataDir = dataDir;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t", -1);
			switch (f[0]) {
			case "stamp": stamp = f[1]; break;
			case "setting": settings.put(f[1], f[2]); break;
			case "version": version = Arrays.copyOfRange(f, 1, 4); break;
			case "category": categories.put(Integer.parseInt(f[1]), f[2]); break;
			case "tagrow":
				tagRows.computeIfAbsent(Integer.parseInt(f[1]), k -> new ArrayList<String[]>()).add(new String[] { f[2], f[3] });
				break;
			case "album": addAlbum(f); break;
			case "index": index.addAll(Arrays.asList(f[1].split(","))); break;
			case "topic":
				Topic t = new Topic();
				t.id = Integer.parseInt(f[1]);
				t.name = f[2];
				t.filter = f[3];
				for (String id : f[4].split(",")) {
					t.albumIds.add(Integer.parseInt(id));
				}
				topics.add(t);
				break;
			case "hot": hotWords.add(f[1]); break;
			case "user": addUser(f[1], f[2], f[3], f[4], "1".equals(f[5]), f[6]); break;
			case "ad": ads.add(Arrays.copyOfRange(f, 1, f.length)); break;
			case "videoad": videoAds.put(Integer.parseInt(f[1]), Arrays.copyOfRange(f, 2, f.length)); break;
			case "product": products.add(Arrays.copyOfRange(f, 1, f.length)); break;
			case "snsbind": snsBinds.add(Arrays.copyOfRange(f, 1, f.length)); break;
			default: throw new IOException("unknown catalogue line: " + line);
			}
		}
		// The user file starts from the catalogue's users at every start; registrations are appended.
		dataDir.mkdirs();
		StringBuilder sb = new StringBuilder();
		for (User u : mUsers.values()) {
			sb.append(userLine(u));
		}
		Files.write(usersFile().toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void addAlbum(String[] f) {
		Album a = new Album();
		a.id = Integer.parseInt(f[1]);
		a.cid = Integer.parseInt(f[2]);
		a.title = f[3];
		a.tags.addAll(Arrays.asList(f[4].split(",")));
		a.year = f[5];
		a.score = f[6];
		a.plays = Long.parseLong(f[7]);
		a.paid = Integer.parseInt(f[8]);
		a.episodes = Integer.parseInt(f[9]);
		a.total = Integer.parseInt(f[10]);
		a.firstIssue = f[11];
		a.minutes = Integer.parseInt(f[12]);
		a.directors = f[13];
		a.actors = f[14];
		a.focus = f[15];
		a.desc = f[16];
		if (f.length > 17) {
			a.copyright = Integer.parseInt(f[17]);
		}
		albums.put(a.id, a);
	}

	private User addUser(String email, String password, String uid, String name, boolean vip, String deadline) {
		User u = new User();
		u.email = email;
		u.password = password;
		u.uid = uid;
		u.name = name;
		u.vip = vip;
		u.deadline = deadline;
		mUsers.put(email.toLowerCase(), u);
		return u;
	}

	private static String userLine(User u) {
		return u.email + "\t" + u.password + "\t" + u.uid + "\t" + u.name + "\t" + (u.vip ? 1 : 0) + "\t" + u.deadline + "\n";
	}

	public File usersFile() {
		return new File(mDataDir, "users.tsv");
	}

	public File feedbackFile() {
		return new File(mDataDir, "feedback.txt");
	}

	public synchronized User user(String email) {
		return email == null ? null : mUsers.get(email.trim().toLowerCase());
	}

	public synchronized User userByCookie(String cookie) {
		for (User u : mUsers.values()) {
			if (u.cookie().equals(cookie)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userById(String uid) {
		for (User u : mUsers.values()) {
			if (u.uid.equals(uid)) {
				return u;
			}
		}
		return null;
	}

	/** Adds a user and appends it to the user file; null when the e-mail is already taken. */
	public synchronized User register(String email, String password, String name, boolean vip) throws IOException {
		if (user(email) != null) {
			return null;
		}
		int uid = 20001;
		for (User u : mUsers.values()) {
			uid = Math.max(uid, Integer.parseInt(u.uid) + 1);
		}
		User u = addUser(email.trim(), password, String.valueOf(uid), name, vip, "");
		Files.write(usersFile().toPath(), userLine(u).getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		return u;
	}

	public synchronized void addFeedback(String text) throws IOException {
		mFeedback.add(text);
		Files.write(feedbackFile().toPath(), (text.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	public synchronized List<String> feedback() {
		return new ArrayList<String>(mFeedback);
	}

	/** Play records of one user, newest first; each is a map of the record's fields. */
	public synchronized List<Map<String, String>> records(String uid) {
		return new ArrayList<Map<String, String>>(mRecords.getOrDefault(uid, Collections.<Map<String, String>> emptyList()));
	}

	/** Stores a record, replacing the user's earlier record of the same album. */
	public synchronized void putRecord(String uid, Map<String, String> rc) {
		List<Map<String, String>> list = mRecords.computeIfAbsent(uid, k -> new ArrayList<Map<String, String>>());
		list.removeIf(old -> old.get("albumId").equals(rc.get("albumId")));
		list.add(0, rc);
	}

	/** Removes the user's records whose tv id is listed; returns how many went. */
	public synchronized int deleteRecords(String uid, Set<String> tvIds) {
		List<Map<String, String>> list = mRecords.get(uid);
		if (list == null) {
			return 0;
		}
		int before = list.size();
		list.removeIf(rc -> tvIds.contains(rc.get("tvId")));
		return before - list.size();
	}

	/** The TS rates the settings' ts_type gives; none (MP4 only) without one. */
	public List<String> tsRates() {
		String ts = settings.getOrDefault("ts_type", "");
		return ts.isEmpty() ? Collections.<String> emptyList() : Arrays.asList(ts.split(","));
	}

	public Topic topicByFilter(String filter) {
		for (Topic t : topics) {
			if (t.filter.equals(filter)) {
				return t;
			}
		}
		return null;
	}

	// Episodes are numbered 1..episodes; a tv id is album id * 1000 + order.
	public static int tvId(Album a, int order) {
		return a.id * 1000 + order;
	}

	public Album albumOfTv(int tvId) {
		Album a = albums.get(tvId / 1000);
		return a != null && tvId % 1000 >= 1 && tvId % 1000 <= a.episodes ? a : null;
	}
}
