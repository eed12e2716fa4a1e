// Stand-in for the app's backend server, which can't be had: a small working replacement written
// from the app's callers, on the JDK's HTTP server, bound to loopback only. A request carries its
// command as "cmd" in the query (NetTools.getParamsData), its parameters in the query (GET) or as a
// form body (POST); the answer is the XML envelope that BaseResultData parses: an <info type="cmd"
// error="0" detail=""/> tag, then the command's items. Handlers answer from the data files in
// stubs/server/data. Started by the tests and by the start harness; never by the app.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/**
	 * Answers one command: the items that follow the info tag, or null for an unknown request.
	 * A handler may throw StubServer.Failure to answer with an error code.
	 */
	public interface Handler {
		String handle(Map<String, String> params) throws Exception;
	}

	public static class Failure extends Exception {
		final int error;

		public Failure(int error, String detail) {
			super(detail);
			this.error = error;
		}
	}

	private static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();
	private static StubServer sRunning;

	private final HttpServer mServer;

	public static void register(String cmd, Handler handler) {
		HANDLERS.put(cmd, handler);
	}

	/**
	 * Starts the server on the loopback port once per process; later calls return it. Each call
	 * puts the real handlers back, so a test's own handler lasts until the next start.
	 */
	public static synchronized StubServer start(int port) throws Exception {
		AdService.register();
		VideoService.register();
		CarHandlers.register();
		if (sRunning == null) {
			sRunning = new StubServer(port);
		}
		return sRunning;
	}

	public static synchronized void stop() {
		if (sRunning != null) {
			sRunning.mServer.stop(0);
			sRunning = null;
		}
	}

	private StubServer(int port) throws Exception {
		sBase = "http://127.0.0.1:" + port;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::serve);
		mServer.createContext("/files/", this::serveFile);
		// Requests are answered at once, each on a thread of its own, as a real server would.
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.start();
	}

	private static String sBase;

	/**
	 * The address of a placeholder file of stubs/server/data/files, as the data files name it.
	 */
	public static String url(String fileName) {
		return sBase + "/files/" + fileName;
	}

	private void serveFile(HttpExchange exchange) {
		try {
			File file = new File("stubs/server/data/files", new File(exchange.getRequestURI().getPath()).getName());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] data = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, data.length);
				exchange.getResponseBody().write(data);
			}
			exchange.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private void serve(HttpExchange exchange) {
		try {
			Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
			params.putAll(parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			String cmd = params.get("cmd");
			Handler handler = HANDLERS.get(cmd);
			String body;
			int error = 0;
			String detail = "";
			try {
				body = handler == null ? null : handler.handle(params);
				if (body != null && DATA_TIMESTAMP.equals(params.get("timestamp"))) {
					body = "";
				}
			} catch (Failure f) {
				body = "";
				error = f.error;
				detail = f.getMessage();
			}
			byte[] out;
			int status = 200;
			if (body == null) {
				status = 404;
				out = new byte[0];
			} else {
				out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><info type=\"" + attr(cmd) + "\" error=\"" + error + "\" detail=\""
						+ attr(detail) + "\"" + infoAttrs(params) + "/>" + body + "</root>").getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	/**
	 * The timestamp commands' answer: an update unless the client already has the data's time,
	 * and then without the items.
	 */
	private static String infoAttrs(Map<String, String> params) {
		String timestamp = params.get("timestamp");
		if (timestamp == null) {
			return "";
		}
		return " hasUpdate=\"" + (DATA_TIMESTAMP.equals(timestamp) ? 0 : 1) + "\" timestamp=\"" + DATA_TIMESTAMP + "\"";
	}

	public static final String DATA_TIMESTAMP = "20261201";

	public static Map<String, String> parseQuery(String query) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Text made safe for an XML attribute.
	 */
	public static String attr(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The rows of a tab-separated data file of stubs/server/data, the first line after the "#"
	 * lines that say what the file is naming the columns; each row maps column to value.
	 */
	public static List<Map<String, String>> rows(String file) throws Exception {
		List<String> lines = Files.readAllLines(new File("stubs/server/data", file).toPath(), StandardCharsets.UTF_8);
		lines.removeIf(line -> line.startsWith("#"));
		String[] columns = lines.get(0).split("\t");
		List<Map<String, String>> rows = new java.util.ArrayList<Map<String, String>>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().isEmpty()) {
				continue;
			}
			String[] values = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < columns.length; i++) {
				row.put(columns[i], i < values.length ? values[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * An element with the row's columns as attributes; a value "files/NAME" is written as url(NAME).
	 */
	public static String element(String tag, Map<String, String> row) {
		StringBuilder sb = new StringBuilder("<").append(tag);
		for (Map.Entry<String, String> e : row.entrySet()) {
			String value = e.getValue().startsWith("files/") ? url(e.getValue().substring(6)) : e.getValue();
			sb.append(' ').append(e.getKey()).append("=\"").append(attr(value)).append('"');
		}
		return sb.append("/>").toString();
	}
}
