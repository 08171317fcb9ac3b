/*
 * Stand-in for the app's content server, which can't be had here. It answers the form posts that
 * ParamBuilder builds (select = config, main, search, detail, stream) at the address that my_url
 * names, from its catalogue and config in stubs/server/data, and records every request, among them
 * the GET error reports of UrlBuilder.errorUrl. Answers are encrypted the way the app's
 * Crypto.decryptWithKey undoes them, stream links once more inside the stream answer. A title's
 * poster is one placeholder picture.
 * Run by hand: mvn -B test-compile exec:java (see README).
 */
package com.torsalor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ContentServer {
	public static final int PAGE_SIZE = 10;
	// The same secret the app holds; the session key is made from it as account name and token.
	private static final String SHARED_SECRET = "torsalor-shared-secret";

	/** Every request, newest last, as its decoded fields. */
	public static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The config the server hands out; a test may give another. */
	public static volatile JSONObject config;
	private static JSONObject catalog;
	private static HttpServer server;

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Content server on http://localhost:" + server.getAddress().getPort() + "/");
	}

	public static synchronized void start(int port) throws Exception {
		if (server != null) {
			return;
		}
		catalog = new JSONObject(read("/catalog.json"));
		config = new JSONObject(read("/config.json"));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", ContentServer::handle);
		server.start();
	}

	private static String read(String resource) throws Exception {
		try (InputStream in = ContentServer.class.getResourceAsStream(resource)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void handle(HttpExchange exchange) {
		try {
			if (exchange.getRequestURI().getPath().startsWith("/poster/")) {
				// every title's poster is the one placeholder picture
				byte[] poster = ContentServer.class.getResourceAsStream("/poster.png").readAllBytes();
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(200, poster.length);
				exchange.getResponseBody().write(poster);
				return;
			}
			String form = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
					: new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> fields = parseForm(form);
			requests.add(fields);
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			String answer = answer(fields, base);
			byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	static Map<String, String> parseForm(String form) {
		Map<String, String> fields = new HashMap<String, String>();
		if (form == null) {
			return fields;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/** The answer to one request, encrypted, or null for a request it does not know. */
	private static String answer(Map<String, String> fields, String base) throws Exception {
		String select = String.valueOf(fields.get("select"));
		switch (select) {
		case "error":
			return "OK";
		case "config":
			return encrypt(config.toString());
		case "main":
			return encrypt(page(titles(fields.get("type"), fields.get("filter"), null), fields.get("page")).toString());
		case "search":
			String query = String.valueOf(fields.get("q"));
			return encrypt(page(titles(null, null, query), fields.get("page")).toString());
		case "detail":
			return encrypt(detail(fields.get("id")).toString());
		case "stream":
			return encrypt(new JSONObject().put("link", encrypt(streams(fields.get("id"), base))).toString());
		default:
			return null;
		}
	}

	/** The titles of a type (any when null) in a genre (any when null) whose name holds query. */
	private static List<JSONObject> titles(String type, String genre, String query) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = catalog.getJSONArray("titles");
		for (int i = 0; i < all.length(); i++) {
			JSONObject title = all.getJSONObject(i);
			boolean typeMatches = type == null || type.equals(title.getString("type"));
			boolean genreMatches = genre == null || genre.isEmpty() || list(title.getJSONArray("genres")).contains(genre);
			boolean queryMatches = query == null || title.getString("name").toLowerCase(Locale.ROOT)
					.contains(query.trim().toLowerCase(Locale.ROOT));
			if (typeMatches && genreMatches && queryMatches) {
				found.add(title);
			}
		}
		return found;
	}

	private static JSONObject page(List<JSONObject> titles, String page) throws Exception {
		int number = page == null ? 1 : Math.max(1, Integer.parseInt(page));
		JSONArray items = new JSONArray();
		for (int i = (number - 1) * PAGE_SIZE; i < Math.min(titles.size(), number * PAGE_SIZE); i++) {
			JSONObject title = titles.get(i);
			items.put(new JSONObject().put("id", title.getString("id")).put("name", title.getString("name"))
					.put("image", title.optString("image")));
		}
		int pageCount = (titles.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		return new JSONObject().put("page_count", pageCount).put("total", titles.size()).put("items", items);
	}

	private static JSONObject detail(String id) throws Exception {
		JSONObject title = title(id);
		if (title == null) {
			return new JSONObject();
		}
		JSONObject genreNames = catalog.getJSONObject("genres");
		List<String> genres = new ArrayList<String>();
		for (Object genre : list(title.getJSONArray("genres"))) {
			genres.add(genreNames.getString(String.valueOf(genre)));
		}
		JSONArray videos = new JSONArray();
		for (Object video : list(title.getJSONArray("videos"))) {
			JSONObject v = (JSONObject) video;
			videos.put(new JSONObject().put("id", v.getString("id")).put("name", v.getString("name")));
		}
		return new JSONObject().put("info", "<b>Genres:</b> " + String.join(", ", genres))
				.put("description", title.getString("description")).put("videos", videos);
	}

	private static JSONObject title(String id) throws Exception {
		for (JSONObject title : titles(null, null, null)) {
			if (title.getString("id").equals(id)) {
				return title;
			}
		}
		return null;
	}

	/** "label#url#label#url" for a video's qualities, empty when it has none. */
	private static String streams(String videoId, String base) throws Exception {
		StringBuilder links = new StringBuilder();
		for (JSONObject title : titles(null, null, null)) {
			for (Object video : list(title.getJSONArray("videos"))) {
				JSONObject v = (JSONObject) video;
				if (!v.getString("id").equals(videoId)) {
					continue;
				}
				for (Object quality : list(v.getJSONArray("streams"))) {
					if (links.length() > 0) {
						links.append('#');
					}
					links.append(quality).append('#').append(base).append("video/").append(videoId)
							.append('/').append(quality).append(".mp4");
				}
			}
		}
		return links.toString();
	}

	private static List<Object> list(JSONArray array) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.opt(i));
		}
		return items;
	}

	/** Base64 of a random IV and the AES/CBC text under the SHA-256 of the session key. */
	static String encrypt(String text) throws Exception {
		String sessionKey = md5Hex(SHARED_SECRET + ":" + SHARED_SECRET);
		byte[] key = MessageDigest.getInstance("SHA-256").digest(sessionKey.getBytes(StandardCharsets.UTF_8));
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(iv);
		data.write(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		return Base64.getEncoder().encodeToString(data.toByteArray());
	}

	private static String md5Hex(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xFF));
		}
		return hex.toString();
	}
}
