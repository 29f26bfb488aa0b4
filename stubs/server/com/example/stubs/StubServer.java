/*
 * Stand-in for the app's servers, which can't be reached here: the upgrade check and APK
 * download (update.example), the companion download (dl.appvendor.example), the cloud config
 * (www.cloud-config.example), the stats reports (stats.example, s1.stats.example,
 * s1.appvendor.example) and the feedback form (feedback.example). stubs/hosts maps those names
 * to 127.0.0.1; this server answers them all on port 80. Written from the app's callers:
 * UpgradeMgr / UpgradeItem, DownloadService / DownloadTask, NetworkHelper and the feedback
 * screen. Only the JDK is used.
 *
 * Arguments (--name value or --name=value, all optional):
 *   --port 80            port to listen on (127.0.0.1)
 *   --latest N           latest version code; the check says "update" when N > appver (default 1)
 *   --info TEXT          one line of the upgrade info; repeat for more lines
 *   --date TEXT          update_date (default 2024-01-01)
 *   --apk FILE           the upgrade APK, served at /apk/<file name> on update.example
 *   --companion FILE     the companion APK, served at /appvendor/appvendor_jwsq.apk
 *   --guide true|false   guide_dl_lds in the cloud config (default false)
 *   --log FILE           append each recorded line to this file as well
 *
 * Every request is recorded as one line: "GET /path?query", or for a POST
 * "POST /path content=<decoded form field>" (the raw body if it has no content field).
 * Lines are kept in memory (lines(), await()), printed to stdout and appended to --log.
 */
package com.example.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

	public static final String COMPANION_PATH = "/appvendor/appvendor_jwsq.apk";

	public volatile int port = 80;
	public volatile int latest = 1;
	public final List<String> info = new ArrayList<String>();
	public volatile String date = "2024-01-01";
	public volatile File apk = null;
	public volatile File companion = null;
	public volatile boolean guide = false;
	public volatile File log = null;

	private final List<String> lines = new ArrayList<String>();
	private HttpServer server = null;
	private ExecutorService executor = null;

	public StubServer(String... args) {
		for (int i = 0; i < args.length; i++) {
			String name = args[i];
			String value;
			int eq = name.indexOf('=');
			if (eq >= 0) {
				value = name.substring(eq + 1);
				name = name.substring(0, eq);
			} else if (i + 1 < args.length) {
				value = args[++i];
			} else {
				throw new IllegalArgumentException("no value for " + name);
			}
			set(name, value);
		}
	}

	/** Changes one setting, as the argument of the same name would; may be called while running. */
	public void set(String name, String value) {
		switch (name.replaceFirst("^--", "")) {
		case "port": port = Integer.parseInt(value); break;
		case "latest": latest = Integer.parseInt(value); break;
		case "info": synchronized (info) { info.add(value); } break;
		case "date": date = value; break;
		case "apk": apk = new File(value); break;
		case "companion": companion = new File(value); break;
		case "guide": guide = Boolean.parseBoolean(value); break;
		case "log": log = new File(value); break;
		default: throw new IllegalArgumentException("unknown setting " + name);
		}
	}

	/** Makes a server from the arguments and starts it. */
	public static StubServer start(String... args) throws IOException {
		return new StubServer(args).start();
	}

	public synchronized StubServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** A copy of the lines recorded so far, oldest first. */
	public List<String> lines() {
		synchronized (lines) {
			return new ArrayList<String>(lines);
		}
	}

	public void clear() {
		synchronized (lines) {
			lines.clear();
		}
	}

	/** Waits up to timeoutMs for a recorded line starting with prefix; returns it, or null. */
	public String await(String prefix, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (lines) {
			while (true) {
				for (String line : lines) {
					if (line.startsWith(prefix)) {
						return line;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				lines.wait(left);
			}
		}
	}

	/** Upgrade APK size in megabytes, rounded up; 0 without a file. */
	public int apkSizeMb() {
		File f = apk;
		return f == null || !f.isFile() ? 0 : (int) ((f.length() + (1 << 20) - 1) >> 20);
	}

	public String apkPath() {
		File f = apk;
		return "/apk/" + (f == null ? "app.apk" : f.getName());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			String line = method + " " + path + (query == null ? "" : "?" + query);
			if ("POST".equals(method)) {
				byte[] body = ex.getRequestBody().readAllBytes();
				String text = new String(body, StandardCharsets.UTF_8);
				String content = param(text, "content");
				line = method + " " + path + " content=" + (content != null ? content : text);
			}
			record(line);

			if (path.equals("/updateapp.php")) {
				int appver = 0;
				try {
					appver = Integer.parseInt(param(query, "appver"));
				} catch (Exception e) {
					// no or bad appver: everything is newer
				}
				StringBuilder list = new StringBuilder();
				synchronized (info) {
					for (String s : info) {
						list.append(list.length() == 0 ? "" : ",").append(quote(s));
					}
				}
				send(ex, 200, "{\"errno\":0,\"update\":" + (latest > appver) + ",\"data\":{"
						+ "\"new_appver\":" + latest + ",\"apk_size\":" + apkSizeMb()
						+ ",\"update_date\":" + quote(date) + ",\"info\":[" + list + "]"
						+ ",\"down_url\":" + quote("http://update.example" + apkPath()) + "}}");
			} else if (path.equals("/cms/jiangwen/cloud_config.php")) {
				send(ex, 200, "{\"errno\":0,\"data\":{\"guide_dl_lds\":" + guide + "}}");
			} else if (path.equals(apkPath()) || path.equals(COMPANION_PATH)) {
				File f = path.equals(COMPANION_PATH) ? companion : apk;
				if (f == null || !f.isFile()) {
					send(ex, 404, "{\"errno\":404}");
					return;
				}
				ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				// 0 would mean "chunked" to HttpServer; -1 is an empty body with Content-Length 0
				ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
				try (OutputStream out = ex.getResponseBody()) {
					Files.copy(f.toPath(), out);
				}
			} else if (path.equals("/cooling") || path.equals("/feedback.php")) {
				send(ex, 200, "{\"errno\":0}");
			} else {
				send(ex, 404, "{\"errno\":404}");
			}
		} finally {
			ex.close();
		}
	}

	private void record(String line) {
		synchronized (lines) {
			lines.add(line);
			lines.notifyAll();
		}
		String one = line.replace("\r", "\\r").replace("\n", "\\n");
		System.out.println("[stub] " + one);
		File f = log;
		if (f != null) {
			synchronized (this) {
				try (Writer w = new FileWriter(f, StandardCharsets.UTF_8, true)) {
					w.write(one + "\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The decoded value of name in a form/query string, or null. */
	static String param(String form, String name) {
		if (form == null) {
			return null;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
				return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** A JSON string; non-ASCII as \\u escapes, so the reader's charset does not matter. */
	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}

	private static void send(HttpExchange ex, int code, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args);
		System.out.println("[stub] listening on 127.0.0.1:" + s.port + ", latest " + s.latest
				+ ", apk " + s.apk + " (" + s.apkSizeMb() + " MB), companion " + s.companion
				+ ", guide " + s.guide);
	}
}
