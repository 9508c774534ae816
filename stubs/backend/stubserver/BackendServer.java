/*
 * Stand-in for the app's backend (its maker's servers cannot be had here): a small HTTP server on
 * the JDK's com.sun.net.httpserver. It answers what FindView, Wordlist and PhotoViewPage send,
 * checking their signatures as the app computes them, from the templates in data/templates.txt,
 * and serves the files under data/ (preview pictures, template files, pages, the help page).
 *
 * Start: java stubs/backend/stubserver/BackendServer.java [port, 8090] [data folder, stubs/backend/data]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
	public static final String QSY_PATH = "/wxxcxweb/getTpDecorate/qsyapi.php";
	public static final String LIST_PATH = "/jlapi/readpubxml.php";
	public static final String SAVE_PATH = "/jlapi/savepubdata.php";

	/** Every form post, in the order received. */
	public final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<>());
	/** Template id to the number of recorded downloads. */
	public final Map<String, Integer> downloads = new ConcurrentHashMap<>();
	/** Comments: {comment id, template id, user, text}. */
	public final List<String[]> comments = Collections.synchronizedList(new ArrayList<>());
	/** Follows: "user followed-user". */
	public final Set<String> follows = ConcurrentHashMap.newKeySet();

	private final HttpServer http;
	private final Path root;
	/** id, type (1 Word, 2 PDF), sort, language (1 Chinese, 2 English), date, title, pictures, file */
	private final List<String[]> templates = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
				Paths.get(args.length > 1 ? args[1] : "stubs/backend/data"));
		System.out.println("Backend stand-in on http://127.0.0.1:" + server.port());
	}

	/** Port 0 takes a free one. */
	public static BackendServer start(int port, Path root) throws IOException {
		return new BackendServer(port, root);
	}

	private BackendServer(int port, Path root) throws IOException {
		this.root = root.toAbsolutePath().normalize();
		for (String line : Files.readAllLines(this.root.resolve("templates.txt"), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#"))
				templates.add(line.split("\t"));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// qsyapi opens links on this same server, so one request must not wait for another.
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!"POST".equals(ex.getRequestMethod())) {
				serveFile(ex, path);
				return;
			}
			Map<String, String> p = readForm(ex);
			posts.add(p);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			switch (path) {
			case QSY_PATH:
				reply(ex, 200, "application/json; charset=utf-8", qsy(p));
				break;
			case LIST_PATH:
				if (!md5("ixvevio_pubdata_" + p.get("c_acdate")).equals(p.get("c_ac"))
						|| !md5("wyx_jlmblist_" + p.get("c_lb") + p.get("c_sort") + p.get("c_app") + p.get("c_uid")).equals(p.get("c_ac2")))
					reply(ex, 403, "text/plain", "bad signature");
				else if (!"59".equals(p.get("c_lb")))
					reply(ex, 400, "text/plain", "unknown c_lb");
				else
					reply(ex, 200, "text/xml; charset=utf-8", list(p, base));
				break;
			case SAVE_PATH:
				if (!md5("YOUR_SAVEDATA_SALT_" + p.get("c_lb") + p.get("c_acdate")).equals(p.get("c_ac"))
						|| !md5("YOUR_JLDOWN_SALT_" + p.get("c_lb") + p.get("c_id") + p.get("c_uid") + p.get("c_app")).equals(p.get("c_ac2")))
					reply(ex, 403, "text/plain", "bad signature");
				else
					save(ex, p);
				break;
			default:
				reply(ex, 404, "text/plain", "not found");
			}
		} catch (RuntimeException e) {
			reply(ex, 500, "text/plain", e.toString());
		}
	}

	/** Takes the first link in c_txt, opens it and answers the first video address in that page. */
	private String qsy(Map<String, String> p) {
		if (!md5("coop_dyqsy_" + p.get("c_lb") + p.get("c_lm") + p.get("c_uid") + p.get("c_txt") + p.get("c_app"))
				.equals(p.get("c_sign")))
			return json("101", "msg", "签名错误，请更新到最新版本。");
		String text = URLDecoder.decode(p.getOrDefault("c_txt", ""), StandardCharsets.UTF_8);
		Matcher link = Pattern.compile("https?://[^\\s\"'<>]+").matcher(text);
		String page;
		try {
			if (!link.find())
				throw new IOException("no link");
			HttpURLConnection conn = (HttpURLConnection) new URL(link.group()).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != 200)
				throw new IOException("http " + conn.getResponseCode());
			try (InputStream in = conn.getInputStream()) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException | IllegalArgumentException e) {
			return json("104", "msg", "链接无法打开，请查看操作帮助。");
		}
		Matcher video = Pattern.compile("<video[^>]*\\ssrc=\"([^\"]+)\"").matcher(page);
		if (!video.find())
			return json("105", "msg", "没有在页面中找到视频。");
		return json("200", "data", URI.create(link.group()).resolve(video.group(1)).toString());
	}

	private String list(Map<String, String> p, String base) {
		String sort = p.getOrDefault("c_sort", "");
		List<String[]> rows = new ArrayList<>();
		for (String[] t : templates) {
			if ((sort.isEmpty() || sort.equals(t[2])) && t[3].equals(p.get("c_lana")))
				rows.add(t);
		}
		int num = Integer.parseInt(p.get("i_num"));
		int from = Math.min(rows.size(), (Integer.parseInt(p.get("page")) - 1) * num);
		rows = rows.subList(from, Math.min(rows.size(), from + num));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n<date_count>")
				.append(rows.size()).append("</date_count>\n");
		for (String[] t : rows) {
			String[] pics = t[6].split(",");
			xml.append("<lists>");
			tag(xml, "c_id", t[0]);
			tag(xml, "c_type", t[1]);
			tag(xml, "c_sort", t[2]);
			tag(xml, "c_title", t[5]);
			tag(xml, "c_pic", base + "/pics/" + pics[0]);
			tag(xml, "c_yl1", "0");
			for (int i = 1; i <= 4; i++)
				tag(xml, "c_yl" + (i + 1), i < pics.length ? base + "/pics/" + pics[i] : "0");
			tag(xml, "c_durl", base + "/files/" + t[7]);
			tag(xml, "c_istj", "0");
			tag(xml, "c_cretime", t[4]);
			xml.append("</lists>\n");
		}
		return xml.append("</root>\n").toString();
	}

	/** c_lb 55 records a download, 56 a comment (answers its id), 57 a follow. */
	private void save(HttpExchange ex, Map<String, String> p) throws IOException {
		String id = p.getOrDefault("c_id", "");
		String user = p.getOrDefault("c_uid", "");
		String answer;
		switch (p.get("c_lb")) {
		case "55":
			boolean known = templates.stream().anyMatch(t -> t[0].equals(id));
			if (known)
				downloads.merge(id, 1, Integer::sum);
			answer = known ? "1" : "0";
			break;
		case "56":
			String text = p.getOrDefault("c_txt", "");
			if (user.isEmpty() || text.isEmpty()) {
				answer = "";
			} else {
				synchronized (comments) {
					answer = String.valueOf(comments.size() + 1);
					comments.add(new String[] { answer, id, user, text });
				}
			}
			break;
		case "57":
			answer = user.isEmpty() || id.isEmpty() ? "0" : "1";
			if (answer.equals("1"))
				follows.add(user + " " + id);
			break;
		default:
			reply(ex, 400, "text/plain", "unknown c_lb");
			return;
		}
		reply(ex, 200, "text/plain; charset=utf-8", answer);
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		Path file = root.resolve(path.substring(1)).normalize();
		if (!file.startsWith(root) || !Files.isRegularFile(file) || file.getFileName().toString().equals("templates.txt")) {
			reply(ex, 404, "text/plain", "not found");
			return;
		}
		String name = file.getFileName().toString();
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".html") ? "text/html; charset=utf-8"
				: name.endsWith(".pdf") ? "application/pdf"
				: name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		reply(ex, 200, type, Files.readAllBytes(file));
	}

	private static Map<String, String> readForm(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private static void tag(StringBuilder xml, String name, String text) {
		xml.append('<').append(name).append('>')
				.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}

	private static String json(String code, String key, String value) {
		return "{\"code\":\"" + code + "\",\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
