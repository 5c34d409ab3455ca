// Replacement for the app's backend, QueryV2.jsp, which can't be had here. A small working server
// on 127.0.0.1:8080 that answers the actions the app calls with JSON computed from data.json
// beside it and from what earlier requests stored (users, favourites, recent words, quiz scores),
// and serves the media it names: thumbnails and quiz images as PNGs drawn from their ids, quiz
// texts, and small placeholder video files.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class QueryServer {
	public static final int PORT = 8080;
	static final String BASE = "http://127.0.0.1:" + PORT;
	static final File DATA = new File("stubs/backend/data.json");

	private static QueryServer running;

	final JSONObject data;
	final long dataChanged;
	final Map<Integer, JSONObject> words = new LinkedHashMap<Integer, JSONObject>();
	final Map<String, String> userIds = new HashMap<String, String>();
	final Set<String> adFreeUsers = new HashSet<String>();
	final Map<String, LinkedHashSet<Integer>> favorites = new HashMap<String, LinkedHashSet<Integer>>();
	final Map<String, LinkedHashSet<Integer>> recents = new HashMap<String, LinkedHashSet<Integer>>();
	final Map<String, JSONObject> quizScores = new HashMap<String, JSONObject>();
	final Set<String> unreachable = new HashSet<String>();

	QueryServer(File dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		dataChanged = dataFile.lastModified();
		JSONArray list = data.getJSONArray("words");
		for (int i = 0; i < list.length(); i++) {
			words.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i));
		}
	}

	/** Starts the server once per JVM; a port already taken means it is already running. */
	public static synchronized QueryServer start() throws Exception {
		if (running == null) {
			System.setProperty("java.awt.headless", "true");
			QueryServer server = new QueryServer(DATA);
			try {
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
				http.createContext("/", server::handle);
				http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "QueryServer");
					t.setDaemon(true);
					return t;
				}));
				http.start();
			} catch (BindException e) {
				System.out.println("QueryServer: port " + PORT + " is taken, using the server already there");
			}
			running = server;
		}
		return running;
	}

	/** For tests only: the purchase check that a paid ad-free upgrade would pass. */
	public static synchronized void makeAdFreeForTest(String userId) throws Exception {
		start().adFreeUsers.add(userId);
	}

	/** For tests only: requests for these actions go unanswered, as on a dropped network; none clears it. */
	public static synchronized void failForTest(String... actions) throws Exception {
		QueryServer server = start();
		synchronized (server) {
			server.unreachable.clear();
			server.unreachable.addAll(List.of(actions));
		}
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json";
		try {
			if (path.startsWith("/media/")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				String kind = path.substring(7, path.lastIndexOf('/'));
				if (name.endsWith(".png")) {
					body = png(kind, name.substring(0, name.length() - 4));
					type = "image/png";
				} else if (name.endsWith(".txt")) {
					body = quizQuestion(Integer.parseInt(name.substring(0, name.length() - 4))).getString("desc")
							.getBytes(StandardCharsets.UTF_8);
					type = "text/plain";
				} else {
					body = ("placeholder video " + name).getBytes(StandardCharsets.UTF_8);
					type = "video/mp4";
				}
			} else if (path.endsWith("/QueryV2.jsp")) {
				synchronized (this) {
					Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
					if (unreachable.contains(p.get("action"))) {
						exchange.close();
						return;
					}
					body = answer(p).toString().getBytes(StandardCharsets.UTF_8);
				}
			} else {
				throw new IllegalArgumentException("no such path");
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		// quiz texts are made per request and go out chunked, with no length, as a dynamic page's do
		exchange.sendResponseHeaders(200, type.equals("text/plain") ? 0 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	static Map<String, String> params(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && !params.containsKey(pair.substring(0, eq))) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	JSONObject answer(Map<String, String> p) throws JSONException {
		String action = p.get("action");
		String user = p.containsKey("user_id") ? p.get("user_id") : "1";
		int day = (int) LocalDate.now().toEpochDay();
		String today = user + "@" + LocalDate.now();
		switch (action) {
		case "get_user_id": {
			String uuid = p.get("data");
			if (!userIds.containsKey(uuid)) {
				userIds.put(uuid, String.valueOf(1001 + userIds.size()));
			}
			return new JSONObject().put("user_id", userIds.get(uuid));
		}
		case "is_adfree_user":
			return new JSONObject().put("is_adfree_user", adFreeUsers.contains(user));
		case "get_word_themes": {
			JSONArray themes = new JSONArray();
			JSONArray list = data.getJSONArray("themes");
			for (int i = 0; i < list.length(); i++) {
				themes.put(new JSONObject().put("theme_title", list.getJSONObject(i).getString("theme_title"))
						.put("entries", entries(list.getJSONObject(i).getJSONArray("words"))));
			}
			return new JSONObject().put("word_themes", themes);
		}
		case "get_homescreen_api_update_status": {
			// the quiz of the day changes at the start of each server day, the day its scores are kept under
			long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
			JSONArray entries = new JSONArray();
			for (String api : new String[] { "InfoText", "WordTheme", "QuizoftheDay" }) {
				long updated = api.equals("QuizoftheDay") ? dayStart : dataChanged;
				entries.put(new JSONObject().put("api", api).put("last_updated_time", String.valueOf(updated)));
			}
			return new JSONObject().put("code", "OK").put("entries", entries);
		}
		case "get_iod": {
			JSONObject info = data.getJSONObject("info");
			JSONObject playlist = playlist(info.getString("playlist"));
			return new JSONObject().put("available", true).put("type", "info").put("code", info.getString("playlist"))
					.put("android_product_id", playlist.getString("product_id")).put("text", info.getString("text"));
		}
		case "get_fod":
			return new JSONObject().put("fact", pick(data.getJSONArray("facts"), day));
		case "get_vod": {
			JSONObject word = words.get((Integer) pick(data.getJSONArray("video_of_the_day"), day));
			return new JSONObject().put("video_id", word.getInt("id")).put("title", word.getString("title"))
					.put("wide_thumbnail_url", BASE + "/media/wide/" + word.getInt("id") + ".png");
		}
		case "get_qod": {
			JSONObject q = (JSONObject) pick(data.getJSONArray("questions_of_the_day"), day);
			JSONArray options = new JSONArray();
			for (int i = 0; i < q.getJSONArray("options").length(); i++) {
				options.put(new JSONObject().put("answer", q.getJSONArray("options").getString(i)));
			}
			return new JSONObject().put("question", q.getString("question")).put("correct_answer", q.getInt("correct"))
					.put("answer_options", options);
		}
		case "get_quiz_of_the_day": {
			if (quizScores.containsKey(today)) {
				return new JSONObject().put("status", 0);
			}
			JSONArray questions = new JSONArray();
			JSONArray list = data.getJSONArray("quiz_of_the_day");
			for (int i = 0; i < list.length(); i++) {
				JSONObject q = list.getJSONObject(i);
				String ext = q.getInt("type_id") == 1 ? ".txt" : q.getInt("type_id") == 2 ? ".mp4" : ".png";
				questions.put(new JSONObject().put("question_id", q.getInt("question_id")).put("type_id", q.getInt("type_id"))
						.put("desc", q.getString("desc")).put("url", BASE + "/media/quiz/" + q.getInt("question_id") + ext)
						.put("answer_options", q.getJSONArray("options")));
			}
			return new JSONObject().put("status", 1).put("questions", questions);
		}
		case "add_quizoftheday_score":
			quizScores.put(today, new JSONObject().put("correct_answers", p.get("correct_answers"))
					.put("incorrect_answers", p.get("incorrect_answers")).put("score", p.get("score")));
			return new JSONObject().put("status", 1);
		case "get_quizoftheday_topics":
			return new JSONObject().put("quizzes", data.getJSONArray("quiz_topics"));
		case "get_indexed_suggestions": {
			JSONArray entries = new JSONArray();
			String prefix = p.get("data").toLowerCase();
			for (JSONObject word : words.values()) {
				if (word.getString("title").toLowerCase().startsWith(prefix)) {
					entries.put(new JSONObject().put("title", word.getString("title")).put("title_id", String.valueOf(word.getInt("id"))));
				}
			}
			return new JSONObject().put("entries", entries);
		}
		case "get_title":
			return title(user, p.get("video_id"));
		case "get_external_title": {
			JSONArray list = data.getJSONArray("external");
			for (int i = 0; i < list.length(); i++) {
				JSONObject word = list.getJSONObject(i);
				if (word.getString("title").equalsIgnoreCase(p.get("data"))) {
					JSONArray meanings = new JSONArray();
					for (int k = 0; k < word.getJSONArray("meanings").length(); k++) {
						JSONObject m = word.getJSONArray("meanings").getJSONObject(k);
						meanings.put(new JSONObject().put("description", m.getString("description"))
								.put("usage_text", m.getString("usage_text")).put("pos", m.getString("pos"))
								.put("desc_id", "-1").put("video_available", false));
					}
					return new JSONObject().put("title", word.getString("title")).put("title_id", "-1")
							.put("meaning", meanings).put("recommended", entries(word.getJSONArray("recommended")));
				}
			}
			return nok();
		}
		case "mark_as_favorite_title":
		case "unmark_favorite_title":
		case "remove_from_recent_titles": {
			Integer id = wordId(p.get("title_id"));
			if (id == null) {
				return nok();
			}
			if (action.equals("mark_as_favorite_title")) {
				list(favorites, user).add(id);
			} else {
				list(action.startsWith("unmark") ? favorites : recents, user).remove(id);
			}
			return new JSONObject().put("code", "OK");
		}
		case "get_favorite_titles":
		case "get_recent_titles": {
			List<Integer> ids = new ArrayList<Integer>(list(action.contains("favorite") ? favorites : recents, user));
			return new JSONObject().put("entries", entries(new JSONArray(ids)));
		}
		case "get_video_url":
			return new JSONObject().put("video_url", BASE + "/media/video/" + Integer.parseInt(p.get("video_id")) + ".mp4");
		case "get_playlist": {
			JSONArray entries = new JSONArray();
			JSONObject playlist = playlist(p.get("playlist_id"));
			for (int i = 0; playlist != null && i < playlist.getJSONArray("words").length(); i++) {
				JSONObject word = words.get(playlist.getJSONArray("words").getInt(i));
				entries.put(new JSONObject().put("title", word.getString("title")).put("description", word.getString("description"))
						.put("thumbnail_url", BASE + "/media/thumb/" + word.getInt("id") + ".png"));
			}
			return new JSONObject().put("entries", entries);
		}
		default:
			return nok();
		}
	}

	JSONObject title(String user, String videoId) throws JSONException {
		Integer id = wordId(videoId);
		if (id == null) {
			return nok();
		}
		JSONObject word = words.get(id);
		// The recent list keeps the last viewed word first
		list(recents, user).remove(id);
		LinkedHashSet<Integer> recent = new LinkedHashSet<Integer>();
		recent.add(id);
		recent.addAll(list(recents, user));
		recents.put(user, recent);
		JSONArray meanings = new JSONArray();
		for (int k = 0; k < word.getJSONArray("meanings").length(); k++) {
			JSONObject m = word.getJSONArray("meanings").getJSONObject(k);
			int meaningId = id * 100 + k + 1;
			meanings.put(new JSONObject().put("description", m.getString("description")).put("usage_text", m.getString("usage_text"))
					.put("pos", m.getString("pos")).put("desc_id", String.valueOf(meaningId))
					.put("video_available", m.getBoolean("video")).put("video_id", String.valueOf(meaningId))
					.put("thumbnail_url", BASE + "/media/wide/" + meaningId + ".png"));
		}
		// See also: up to two other words of the same theme, then two of the next theme
		JSONArray related = new JSONArray(), recommended = new JSONArray();
		JSONArray themes = data.getJSONArray("themes");
		for (int t = 0; t < themes.length(); t++) {
			JSONArray ids = themes.getJSONObject(t).getJSONArray("words");
			List<Integer> others = new ArrayList<Integer>();
			boolean inTheme = false;
			for (int i = 0; i < ids.length(); i++) {
				if (ids.getInt(i) == id) {
					inTheme = true;
				} else if (others.size() < 2) {
					others.add(ids.getInt(i));
				}
			}
			if (!inTheme) {
				continue;
			}
			related = new JSONArray(others);
			JSONArray next = themes.getJSONObject((t + 1) % themes.length()).getJSONArray("words");
			recommended.put(next.getInt(0)).put(next.getInt(1));
		}
		boolean premium = word.optBoolean("premium");
		return new JSONObject().put("title", word.getString("title")).put("title_id", String.valueOf(id))
				.put("subscribed", !premium).put("premium", premium).put("user_like", false).put("user_unlike", false)
				.put("is_favorite", list(favorites, user).contains(id)).put("meaning", meanings)
				.put("related", entries(related)).put("recommended", entries(recommended));
	}

	// Word entries as the home themes and the see-also lists show them
	JSONArray entries(JSONArray ids) throws JSONException {
		JSONArray entries = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject word = words.get(ids.getInt(i));
			int type = word.optInt("feature_type");
			entries.put(new JSONObject().put("title", word.getString("title")).put("description", word.getString("description"))
					.put("video_id", word.getInt("id")).put("thumbnail_url", BASE + "/media/thumb/" + word.getInt("id") + ".png")
					.put("is_featured_word", type > 0).put("feature_type", type));
		}
		return entries;
	}

	Integer wordId(String value) {
		try {
			Integer id = Integer.valueOf(value);
			return words.containsKey(id) ? id : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	JSONObject playlist(String id) throws JSONException {
		JSONArray list = data.getJSONArray("playlists");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("id").equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	JSONObject quizQuestion(int questionId) throws JSONException {
		JSONArray list = data.getJSONArray("quiz_of_the_day");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getInt("question_id") == questionId) {
				return list.getJSONObject(i);
			}
		}
		throw new JSONException("no question " + questionId);
	}

	static LinkedHashSet<Integer> list(Map<String, LinkedHashSet<Integer>> lists, String user) {
		if (!lists.containsKey(user)) {
			lists.put(user, new LinkedHashSet<Integer>());
		}
		return lists.get(user);
	}

	static Object pick(JSONArray list, int day) throws JSONException {
		return list.get(Math.floorMod(day, list.length()));
	}

	static JSONObject nok() throws JSONException {
		return new JSONObject().put("code", "NOK");
	}

	// A solid image, its colour taken from its name: thumbnails 160x120, wide ones and quiz images 480x160
	static byte[] png(String kind, String name) throws IOException {
		boolean wide = !kind.equals("thumb");
		BufferedImage image = new BufferedImage(wide ? 480 : 160, wide ? 160 : 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
