/*
 * Stands in for the app's remote servers (the iface JSON API, the iface2 Hessian API, the
 * passport and pay hosts, the image, video-dispatch, video-file and package hosts and the
 * statistics collectors) with one small HTTP server on this machine. Answers are computed from
 * stubs/server/catalogue.tsv and from what the app sends.
 *
 * Run: StubServer.main([port]) (default 80), or from tests StubServer.start(port) / stop().
 * Addresses it hands out are built from the Host it was reached by.
 */
package stubserver;

import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.SerializerFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
	/** Fire-and-forget statistics posts under /api/; they are answered 200 and otherwise only counted. */
	private static final HashSet<String> STATISTICS = new HashSet<String>(Arrays.asList("clog.jsp", "vvlog.jsp", "adlog.jsp",
			"elog.jsp", "log_module/kdb", "log_module/msgpush", "logs/adf_log", "logs/startup", "adPingback"));
	private static final Pattern MEDIA = Pattern.compile("/media/t(\\d+)r(\\d+)(ad)?\\.(mp4|ts)");
	private static final Pattern DISPATCH = Pattern.compile("/dispatch/(\\d+)/(\\d+)");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private static HttpServer sServer;
	private static ExecutorService sExecutor;
	private static Catalogue sCatalogue;
	private static final List<String> sRequests = new ArrayList<String>();

	private final Catalogue mCat;
	private final IfaceApi mIface;
	private final Iface2Api mIface2;
	private final int mPort;

	private StubServer(Catalogue cat, int port) {
		mCat = cat;
		mIface = new IfaceApi(cat);
		mIface2 = new Iface2Api(cat, mIface);
		mPort = port;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 80);
		start(port);
		System.out.println("stub server on http://localhost:" + port() + "/ (catalogue " + catalogueFile() + ", data "
				+ sCatalogue.usersFile().getParent() + "); Ctrl-C stops it");
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			stop();
		}
	}

	/**
	 * Starts the server on this machine (port 0 picks a free port). The user and feedback files go
	 * to -Dstubserver.data, else target/stub-server, else a temp directory.
	 */
	public static synchronized void start(int port) throws IOException {
		if (sServer != null) {
			throw new IllegalStateException("already running on port " + port());
		}
		File data;
		if (System.getProperty("stubserver.data") != null) {
			data = new File(System.getProperty("stubserver.data"));
		} else if (new File("target").isDirectory()) {
			data = new File("target/stub-server");
		} else {
			data = Files.createTempDirectory("stub-server").toFile();
		}
		sCatalogue = new Catalogue(catalogueFile(), data);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		final StubServer handler = new StubServer(sCatalogue, server.getAddress().getPort());
		server.createContext("/", handler::handle);
		sExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(sExecutor);
		server.start();
		synchronized (sRequests) {
			sRequests.clear();
		}
		sServer = server;
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sExecutor.shutdownNow();
			sServer = null;
		}
	}

	public static synchronized int port() {
		return sServer == null ? -1 : sServer.getAddress().getPort();
	}

	/** "localhost" on port 80, else "localhost:<port>": the value for the app's host settings. */
	public static String host() {
		return port() == 80 ? "localhost" : "localhost:" + port();
	}

	/** The catalogue the running server answers from, for tests to compare with. */
	public static Catalogue catalogue() {
		return sCatalogue;
	}

	/** The feedback received since start. */
	public static List<String> feedback() {
		return sCatalogue == null ? new ArrayList<String>() : sCatalogue.feedback();
	}

	/** "METHOD /path" of the requests since start (the last 10000), oldest first. */
	public static List<String> requests() {
		synchronized (sRequests) {
			return new ArrayList<String>(sRequests);
		}
	}

	/** -Dstubserver.catalogue, else stubs/server/catalogue.tsv in the working directory or the nearest parent holding one. */
	private static File catalogueFile() {
		String path = System.getProperty("stubserver.catalogue");
		if (path != null) {
			return new File(path).getAbsoluteFile();
		}
		File dir = new File("").getAbsoluteFile();
		while (dir.getParentFile() != null && !new File(dir, "stubs/server/catalogue.tsv").isFile()) {
			dir = dir.getParentFile();
		}
		return new File(dir, "stubs/server/catalogue.tsv");
	}

	/** A TS stream (no ".mp4" in it, as the player tells the types apart), with the album's video ad in front or not. */
	static String mediaUrl(String host, int tvId, int rate, boolean withAd) {
		return "http://" + host + "/media/t" + tvId + "r" + rate + (withAd ? "ad" : "") + ".ts";
	}

	static String dispatchUrl(String host, int tvId, int rate) {
		return "http://" + host + "/dispatch/" + tvId + "/" + rate;
	}

	// ---- request handling ----

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			synchronized (sRequests) {
				if (sRequests.size() >= 10000) {
					sRequests.remove(0);
				}
				sRequests.add(ex.getRequestMethod() + " " + path);
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new LinkedHashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
				parse(new String(body, StandardCharsets.ISO_8859_1), p);
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null || host.isEmpty()) {
				host = mPort == 80 ? "localhost" : "localhost:" + mPort;
			}
			route(ex, path, body, p, host);
		} catch (IOException e) {
			// the client went away, e.g. after reading only the headers of a file
		} catch (RuntimeException e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", "server error: " + e);
			} catch (IOException | RuntimeException ignored) {
				// the reply had already started
			}
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String path, byte[] body, Map<String, String> p, String host) throws IOException {
		Matcher m;
		if (path.startsWith("/api/")) {
			String name = path.substring(5);
			if (STATISTICS.contains(name)) {
				send(ex, 200, "application/json", IfaceApi.envelope(0, "", 0, IfaceApi.obj()));
				return;
			}
			String json = mIface.answer(name, p, host);
			if (json != null) {
				send(ex, 200, "application/json; charset=utf-8", json);
				return;
			}
		} else if (path.equals("/php/xyz/agent/getNumseg.php")) {
			send(ex, 200, "text/plain", "0"); // the carrier does not tell this line's number
			return;
		} else if (path.equals("/php/xyz/iface/") || path.equals("/php/xyz/factory/MainSiteAgent.php") || path.startsWith("/php/xyz/agent/")) {
			hessian(ex, body, p, host);
			return;
		} else if (path.equals("/vip/packageInfo.action")) {
			send(ex, 200, "application/json; charset=utf-8", mIface.products());
			return;
		} else if (path.startsWith("/pay/") || path.startsWith("/payconfirm/")) {
			send(ex, 200, "application/json; charset=utf-8", mIface.payAction());
			return;
		} else if (path.equals("/oauth/login.php")) {
			ex.getResponseHeaders().set("Location", "http://" + host + "/oauth/callback.php?type=" + IfaceApi.toInt(p.get("type"), 0));
			send(ex, 302, "text/plain", "");
			return;
		} else if (path.equals("/oauth/callback.php")) {
			send(ex, 200, "text/html; charset=utf-8", mIface.snsCallback(p, host));
			return;
		} else if (path.equals("/sns/oauth.php")) {
			ex.getResponseHeaders().set("Location", "http://" + host + "/sns/oauthcallback.php?source=" + IfaceApi.toInt(p.get("source"), -1)
					+ "&authcookie=" + p.getOrDefault("authcookie", ""));
			send(ex, 302, "text/plain", "");
			return;
		} else if (path.equals("/sns/oauthcallback.php")) {
			send(ex, 200, "text/html; charset=utf-8", mIface.snsBindCallback(p));
			return;
		} else if (path.equals("/passport/activate.php") && mCat.userById(p.getOrDefault("uid", "")) != null) {
			send(ex, 200, "text/html; charset=utf-8", "<html><body>Account " + mCat.userById(p.get("uid")).email + " is active.</body></html>");
			return;
		} else if (path.startsWith("/img/") && path.endsWith(".png")) {
			send(ex, 200, "image/png", png(path));
			return;
		} else if ((m = DISPATCH.matcher(path)).matches() && playable(m)) {
			// No query in the real address, and no port on 80: the app cuts it out with http://[0-9a-zA-Z|.|/]+
			String real = "http://" + host + "/media/t" + m.group(1) + "r" + m.group(2) + ".mp4";
			send(ex, 200, "application/json", IfaceApi.Json.write(IfaceApi.obj("code", "A00000", "l", real)));
			return;
		} else if ((m = MEDIA.matcher(path)).matches() && (m.group(4).equals("ts") ? tsPlayable(m) : m.group(3) == null && playable(m))) {
			media(ex, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), m.group(3) != null);
			return;
		} else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
			send(ex, 200, "application/vnd.android.package-archive", apk(path.substring(5)));
			return;
		}
		send(ex, 404, "text/plain", "not found: " + path);
	}

	/**
	 * A Hessian 2 call ('H' 2 0 'C' method args, as Hessian2Output.call writes it) answered with a
	 * Hessian 2 reply ('H' 2 0 'R' value); a method the API lacks gets a fault, nothing found a 404.
	 */
	private void hessian(HttpExchange ex, byte[] body, Map<String, String> p, String host) throws IOException {
		int start = body.length > 3 && body[0] == 'H' ? 3 : 0;
		if (body.length <= start || body[start] != 'C') {
			send(ex, 400, "text/plain", "a Hessian 2 call is expected");
			return;
		}
		SerializerFactory factory = new SerializerFactory(StubServer.class.getClassLoader());
		factory.setAllowNonSerializable(true);
		Hessian2Input in = new Hessian2Input(new ByteArrayInputStream(body, start, body.length - start));
		in.setSerializerFactory(factory);
		in.readCall();
		String method = in.readMethod();
		Object[] args = new Object[in.readMethodArgLength()];
		for (int i = 0; i < args.length; i++) {
			args[i] = in.readObject();
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Hessian2Output out = new Hessian2Output(bos);
		out.setSerializerFactory(factory);
		try {
			Object o = mIface2.answer(method, args, p, host);
			if (o == null) {
				send(ex, 404, "text/plain", "not found: " + method + " " + Arrays.toString(args));
				return;
			}
			out.startReply();
			out.writeObject(o);
			out.completeReply();
		} catch (IllegalArgumentException e) {
			out.writeFault("NoSuchMethodException", e.getMessage(), null);
		}
		out.flush();
		send(ex, 200, "x-application/hessian", bos.toByteArray());
	}

	private boolean playable(Matcher m) {
		int rate = Integer.parseInt(m.group(2));
		return mCat.albumOfTv(Integer.parseInt(m.group(1))) != null && (rate == 1 || rate == 2);
	}

	/** A TS stream of a rate the settings' ts_type gives; the one with the ad only for an album that has one. */
	private boolean tsPlayable(Matcher m) {
		Catalogue.Album a = mCat.albumOfTv(Integer.parseInt(m.group(1)));
		return a != null && mCat.tsRates().contains(m.group(2)) && (m.group(3) == null || mCat.videoAds.containsKey(a.id));
	}

	/** Query and form decoding that also takes unencoded text (the suggest keyword arrives raw). */
	static void parse(String query, Map<String, String> into) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (!into.containsKey(k)) {
				into.put(k, v);
			}
		}
	}

	static String decode(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && isHex(s, i + 1) && isHex(s, i + 2)) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				bytes.write(' ');
			} else if (c < 0x100) {
				bytes.write(c);
			} else {
				bytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(String s, int i) {
		return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	// ---- generated files ----

	/**
	 * A video file of deterministic bytes: an ISO media "ftyp" box and an "mdat" box of filler, so
	 * it is recognised as MP4 but holds no playable frames. Served whole or by Range (206).
	 */
	private static void media(HttpExchange ex, int tvId, int rate, boolean withAd) throws IOException {
		long total = 16384L * (rate + (withAd ? 2 : 1)) + (tvId % 7) * 1024;
		long from = 0, to = total - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Content-Type", "video/mp4");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null) {
			Matcher m = RANGE.matcher(range.trim());
			if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
				if (m.group(1).isEmpty()) {
					from = Math.max(0, total - Long.parseLong(m.group(2)));
				} else {
					from = Long.parseLong(m.group(1));
					to = m.group(2).isEmpty() ? total - 1 : Math.min(total - 1, Long.parseLong(m.group(2)));
				}
				if (from > to) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				code = 206;
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
			}
		}
		long length = to - from + 1;
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, length);
		OutputStream out = ex.getResponseBody();
		byte[] buf = new byte[8192];
		for (long pos = from; pos <= to;) {
			int n = (int) Math.min(buf.length, to - pos + 1);
			for (int i = 0; i < n; i++) {
				buf[i] = mediaByte(tvId * 31L + rate, total, pos + i);
			}
			out.write(buf, 0, n);
			pos += n;
		}
	}

	private static final byte[] FTYP = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' };

	static byte mediaByte(long seed, long total, long pos) {
		if (pos < 24) {
			return FTYP[(int) pos];
		}
		if (pos < 28) {
			return (byte) ((total - 24) >>> (8 * (27 - pos)));
		}
		if (pos < 32) {
			return (byte) "mdat".charAt((int) (pos - 28));
		}
		long x = (seed ^ (pos * 0x9E3779B97F4A7C15L)) * 0xBF58476D1CE4E5B9L;
		return (byte) (x >>> 56);
	}

	/** A solid-colour PNG whose colour and shape follow the image path (h = landscape, f = focus). */
	static byte[] png(String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		boolean wide = name.startsWith("f") || name.endsWith("h.png") || name.endsWith("b.png");
		int w = wide ? 160 : 96, h = wide ? 90 : 128;
		int rgb = path.hashCode() & 0xffffff | 0x404040;
		byte[] raw = new byte[(w * 3 + 1) * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * (w * 3 + 1) + 1 + x * 3;
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int n = data.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.write(t);
		out.write(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	/** A package file of deterministic bytes: a zip with one text entry naming it. */
	static byte[] apk(String name) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bos)) {
			ZipEntry e = new ZipEntry("assets/stub.txt");
			e.setTimeLocal(java.time.LocalDateTime.of(2013, 1, 1, 0, 0));
			zip.putNextEntry(e);
			zip.write(("stand-in package " + name + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bos.toByteArray();
	}
}
