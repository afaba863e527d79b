/*
 * Stand-in for the DiHai app server, for tests and the start command on this machine. It answers
 * the calls of ../shared/SERVER-API.md and no others, on a free loopback port, keeps its state in
 * memory and computes every answer from the request and that state. The catalogue of CPs is read
 * from catalogue.json beside this file; icons and previews are drawn as PNG images, and each CP's
 * package is a minimal APK that Debian's aapt builds (see apk).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
	/** The system property the app reads its server address from (util.Constants). */
	public static final String SERVER_PROPERTY = "dihai.server";

	/** A CP's package: its name, and one activity that the launcher lists. */
	private static final String MANIFEST = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
			+ " package=\"standin.cp%d\"><application><activity android:name=\".Main\"><intent-filter>"
			+ "<action android:name=\"android.intent.action.MAIN\"/>"
			+ "<category android:name=\"android.intent.category.LAUNCHER\"/>"
			+ "</intent-filter></activity></application></manifest>";

	private static final String[] PROFILE_KEYS = { "email", "phone", "birthday", "address", "sex", "question", "answer" };

	private static StandInServer running;

	private final HttpServer server;
	private final String base;
	private final String version;
	private final Map<Integer, Resource> resources = new LinkedHashMap<>();
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> onlineStatus = new HashMap<>();

	static class Resource {
		int id, previews, size, downloads, collects;
		String name, type, description, version;
		boolean recommend;
		final List<JSONObject> comments = new ArrayList<>();
		byte[] apk;
	}

	static class User {
		String uid, name, password, resetToken;
		final Map<String, String> profile = new HashMap<>();
		final LinkedHashSet<Integer> collects = new LinkedHashSet<>();
		final LinkedHashSet<Integer> downloads = new LinkedHashSet<>();
	}

	/** Starts the stand-in once and points the app's server setting at it; returns its address. */
	public static synchronized String start() throws IOException {
		if (running == null) {
			running = new StandInServer();
		}
		System.setProperty(SERVER_PROPERTY, running.base);
		return running.base;
	}

	/** The online status last sent for a mac address. */
	public static String onlineStatusOf(String mac) {
		synchronized (running) {
			return running.onlineStatus.get(mac == null ? "" : mac);
		}
	}

	private StandInServer() throws IOException {
		System.setProperty("java.awt.headless", "true");
		try (InputStream in = StandInServer.class.getResourceAsStream("catalogue.json")) {
			JSONObject catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			version = catalogue.getString("version");
			JSONArray list = catalogue.getJSONArray("resources");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				Resource r = new Resource();
				r.id = o.getInt("id");
				r.name = o.getString("name");
				r.type = o.getString("type");
				r.description = o.getString("description");
				r.version = o.getString("version");
				r.recommend = o.getBoolean("recommend");
				r.downloads = o.getInt("downloads");
				r.collects = o.getInt("collects");
				r.size = o.getInt("size");
				r.previews = o.getInt("previews");
				resources.put(r.id, r);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String session = sessionOf(ex);
			if (path.startsWith("/api/")) {
				JSONObject req = body(ex);
				JSONObject answer;
				synchronized (this) {
					answer = api(path.substring(5), req, session, ex);
				}
				send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.matches("/icon/\\d+\\.png")) {
				int id = Integer.parseInt(path.replaceAll("\\D", ""));
				send(ex, 200, "image/png", png(colorOf(id), 128, 128));
			} else if (path.matches("/preview/\\d+/\\d+\\.png")) {
				String[] parts = path.split("/");
				int id = Integer.parseInt(parts[2]);
				int n = Integer.parseInt(parts[3].replace(".png", ""));
				send(ex, 200, "image/png", png(colorOf(id * 7 + n), 160, 120));
			} else if (path.matches("/download/\\d+\\.apk")) {
				download(ex, Integer.parseInt(path.replaceAll("\\D", "")), session);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JSONObject api(String call, JSONObject req, String session, HttpExchange ex) throws JSONException {
		User me = session == null ? null : users.get(sessions.get(session));
		switch (call) {
		case "user/checkUsername": {
			String name = req.optString("username");
			if (name.isEmpty() || users.containsKey(name)) {
				return refuse(409, "This user name is taken");
			}
			return ok("The user name is free");
		}
		case "user/reg": {
			String name = req.optString("username");
			String password = req.optString("password");
			if (name.isEmpty() || users.containsKey(name)) {
				return refuse(409, "This user name is taken");
			}
			if (password.isEmpty() || !password.equals(req.optString("password1"))) {
				return refuse(400, "The passwords do not match");
			}
			User u = new User();
			u.uid = String.valueOf(users.size() + 1);
			u.name = name;
			u.password = password;
			for (String key : PROFILE_KEYS) {
				u.profile.put(key, req.optString(key));
			}
			users.put(name, u);
			JSONObject answer = ok("Registered");
			answer.put("token", newSession(ex, u));
			return answer;
		}
		case "user/login": {
			User u = users.get(req.optString("username"));
			if (u == null || !u.password.equals(req.optString("password"))) {
				return refuse(401, "Wrong user name or password");
			}
			JSONObject answer = ok("Logged in");
			answer.put("token", newSession(ex, u));
			return answer;
		}
		case "user/info": {
			if (me == null) {
				return refuse(401, "Not logged in");
			}
			JSONObject data = new JSONObject();
			data.put("username", me.name);
			for (String key : PROFILE_KEYS) {
				data.put(key, me.profile.getOrDefault(key, ""));
			}
			int level = me.collects.size() + me.downloads.size();
			data.put("level_id", level);
			data.put("money", String.valueOf(level * 10));
			return ok("User info").put("data", data);
		}
		case "user/update": {
			if (me == null) {
				return refuse(401, "Not logged in");
			}
			for (String key : PROFILE_KEYS) {
				if (req.has(key)) {
					me.profile.put(key, req.optString(key));
				}
			}
			return ok("Your information is saved");
		}
		case "user/password": {
			if (me == null) {
				return refuse(401, "Not logged in");
			}
			if (!me.password.equals(req.optString("old_password"))) {
				return refuse(400, "The old password is wrong");
			}
			String password = req.optString("password");
			if (password.isEmpty() || !password.equals(req.optString("password1"))) {
				return refuse(400, "The new passwords do not match");
			}
			me.password = password;
			return ok("Password changed");
		}
		case "user/logout": {
			// Ends the session the token names and the one the cookie names, with its token.
			boolean ended = sessions.remove(tokens.remove(req.optString("token"))) != null;
			if (session != null && sessions.remove(session) != null) {
				tokens.values().remove(session);
				ended = true;
			}
			if (!ended) {
				return refuse(401, "Not logged in");
			}
			return ok("Logged out");
		}
		case "user/findPassword": {
			User u = users.get(req.optString("username"));
			if (u == null) {
				return refuse(404, "No such user");
			}
			return ok("Answer the question").put("data", new JSONObject().put("question", u.profile.getOrDefault("question", "")));
		}
		case "user/findPasswordNext": {
			User u = users.get(req.optString("username"));
			if (u == null || !u.profile.getOrDefault("answer", "").equals(req.optString("answer"))) {
				return refuse(400, "The answer is wrong");
			}
			u.resetToken = UUID.randomUUID().toString();
			return ok("Choose a new password").put("data", new JSONObject().put("token", u.resetToken).put("uid", u.uid));
		}
		case "user/resetPassword": {
			User u = null;
			for (User candidate : users.values()) {
				if (candidate.uid.equals(req.optString("uid"))) {
					u = candidate;
				}
			}
			if (u == null || u.resetToken == null || !u.resetToken.equals(req.optString("token"))) {
				return refuse(403, "The reset is not allowed");
			}
			String password = req.optString("password");
			if (password.isEmpty() || !password.equals(req.optString("password1"))) {
				return refuse(400, "The passwords do not match");
			}
			u.password = password;
			u.resetToken = null;
			return ok("Password reset");
		}
		case "user/collects":
		case "user/downloads": {
			if (me == null) {
				return refuse(401, "Not logged in");
			}
			List<Resource> mine = new ArrayList<>();
			for (int id : call.equals("user/collects") ? me.collects : me.downloads) {
				mine.add(resources.get(id));
			}
			return ok("List").put("data", new JSONObject().put("list", entries(mine, req, false)));
		}
		case "sys/online":
			onlineStatus.put(req.optString("mac"), req.optString("type"));
			return ok("Status recorded");
		case "sys/version":
			if (compareVersions(version, req.optString("version")) > 0) {
				return ok("A new version is available").put("data", new JSONObject().put("version", version));
			}
			return refuse(404, "This is the newest version");
		case "resource/recommend":
		case "resource/list": {
			List<Resource> list = new ArrayList<>();
			for (Resource r : resources.values()) {
				if (r.recommend || call.equals("resource/list")) {
					list.add(r);
				}
			}
			return ok("List").put("data", new JSONObject().put("list", entries(list, req, true)));
		}
		case "resource/detail": {
			Resource r = resources.get(req.optInt("sid", -1));
			if (r == null) {
				return refuse(404, "No such resource");
			}
			JSONObject data = listEntry(r, true);
			data.put("resource_download_uri", base + "/download/" + r.id + ".apk");
			data.put("resource_description", r.description);
			data.put("resource_version", r.version);
			JSONArray previews = new JSONArray();
			for (int n = 1; n <= r.previews; n++) {
				previews.put(new JSONObject().put("uri", base + "/preview/" + r.id + "/" + n + ".png"));
			}
			return ok("Detail").put("data", data.put("resource_preview_img_uri", previews));
		}
		case "resource/comments": {
			Resource r = resources.get(req.optInt("sid", -1));
			if (r == null) {
				return refuse(404, "No such resource");
			}
			return ok("Comments").put("data", new JSONObject().put("list", new JSONArray(page(r.comments, req))));
		}
		case "resource/comment": {
			Resource r = resources.get(parseId(req.optString("sid")));
			if (me == null) {
				return refuse(401, "Log in to comment");
			}
			if (r == null || req.optString("contents").isEmpty()) {
				return refuse(400, "Nothing to post");
			}
			r.comments.add(new JSONObject().put("username", me.name).put("title", req.optString("title"))
					.put("contents", req.optString("contents"))
					.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			return ok("Comment posted");
		}
		case "resource/collect": {
			Resource r = resources.get(parseId(req.optString("sid")));
			if (me == null) {
				return refuse(401, "Log in to keep favourites");
			}
			if (r == null) {
				return refuse(404, "No such resource");
			}
			if (me.collects.add(r.id)) {
				r.collects++;
			}
			return ok("Added to favourites");
		}
		default:
			return refuse(404, "Unknown call " + call);
		}
	}

	private void download(HttpExchange ex, int id, String session) throws IOException {
		Resource r;
		synchronized (this) {
			r = resources.get(id);
			if (r == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			User me = session == null ? null : users.get(sessions.get(session));
			if (me != null && me.downloads.add(id)) {
				r.downloads++;
			}
		}
		send(ex, 200, "application/vnd.android.package-archive", apk(r));
	}

	/**
	 * The CP's package, built once by aapt in a temporary folder: named standin.cp<id>, with a
	 * launcher activity, and padded with one uncompressed asset to the catalogue's size.
	 */
	private static byte[] apk(Resource r) throws IOException {
		synchronized (r) {
			if (r.apk != null) {
				return r.apk;
			}
			Path dir = Files.createTempDirectory("standin-cp");
			try {
				Path manifest = Files.writeString(dir.resolve("AndroidManifest.xml"), String.format(MANIFEST, r.id));
				Path assets = Files.createDirectory(dir.resolve("assets"));
				Path out = dir.resolve("cp.apk");
				long padding = 0;
				do {
					Files.write(assets.resolve("padding.bin"), new byte[(int) padding]);
					Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(), "-A", assets.toString(),
							"-0", "bin", "-I", System.getProperty("framework.res"), "-F", out.toString())
							.redirectErrorStream(true).start();
					String log = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
					if (aapt.waitFor() != 0) {
						throw new IOException("aapt: " + log);
					}
					padding += r.size - Files.size(out);
				} while (Files.size(out) != r.size);
				r.apk = Files.readAllBytes(out);
				return r.apk;
			} catch (InterruptedException e) {
				throw new IOException(e);
			} finally {
				try (Stream<Path> files = Files.walk(dir)) {
					files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
				}
			}
		}
	}

	/** The page of the list that page and perPage ask for; pages 0 and 1 are both the first. */
	private static <T> List<T> page(List<T> list, JSONObject req) {
		int perPage = Math.max(req.optInt("perPage", 10), 1);
		int from = Math.min(Math.max(req.optInt("page", 1) - 1, 0) * perPage, list.size());
		return list.subList(from, Math.min(from + perPage, list.size()));
	}

	private JSONArray entries(List<Resource> list, JSONObject req, boolean counts) throws JSONException {
		JSONArray out = new JSONArray();
		for (Resource r : page(list, req)) {
			out.put(listEntry(r, counts));
		}
		return out;
	}

	private JSONObject listEntry(Resource r, boolean counts) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("resource_id", String.valueOf(r.id));
		o.put("resource_name", r.name);
		o.put("resource_type", r.type);
		o.put("resource_icon", base + "/icon/" + r.id + ".png");
		if (counts) {
			o.put("resource_download_count", String.valueOf(r.downloads));
			o.put("resource_collect_count", String.valueOf(r.collects));
		}
		return o;
	}

	private String newSession(HttpExchange ex, User u) {
		String session = UUID.randomUUID().toString().replace("-", "");
		String token = UUID.randomUUID().toString();
		sessions.put(session, u.name);
		tokens.put(token, session);
		ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
		return token;
	}

	private static int parseId(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Compares dotted version numbers part by part: positive when a is newer than b. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? parseId(x[i]) : 0) - (i < y.length ? parseId(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static String sessionOf(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("PHPSESSID")) {
					return kv[1];
				}
			}
		}
		return null;
	}

	private static JSONObject body(HttpExchange ex) throws IOException, JSONException {
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		return text.isEmpty() ? new JSONObject() : new JSONObject(text);
	}

	private static JSONObject ok(String message) throws JSONException {
		return new JSONObject().put("stat", 200).put("message", message);
	}

	private static JSONObject refuse(int stat, String message) throws JSONException {
		return new JSONObject().put("stat", stat).put("message", message);
	}

	private static Color colorOf(int n) {
		return Color.getHSBColor((n * 0.17f) % 1f, 0.6f, 0.8f);
	}

	private static byte[] png(Color color, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
