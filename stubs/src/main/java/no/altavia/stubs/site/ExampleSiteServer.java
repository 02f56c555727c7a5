/*
 * Stand-in for the web sites the crawler reads: serves the example site conf/example-site on loopback.
 */
package no.altavia.stubs.site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the web sites the crawler visits: serves the files of a folder (by default
 * conf/example-site) over HTTP on loopback. A path with no file answers 404. In .html files,
 * {@code @DAYS_AGO(n)@} is served as the date n days before today (yyyy-MM-dd), so the pages keep
 * recent posts (the legacy forum behaviour drops posts older than a year).
 *
 * Start: java ... no.altavia.stubs.site.ExampleSiteServer [port] [folder]
 */
public class ExampleSiteServer {

	public static final int DEFAULT_PORT = 8089;
	public static final String DEFAULT_FOLDER = "conf/example-site";

	private static final Pattern DAYS_AGO = Pattern.compile("@DAYS_AGO\\((\\d+)\\)@");

	private final Logger log = LoggerFactory.getLogger(ExampleSiteServer.class);

	private final File root;
	private final HttpServer server;

	public ExampleSiteServer(int port, File root) throws IOException {
		this.root = root.getCanonicalFile();
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.createContext("/", new FileHandler());
	}

	public void start() {
		server.start();
		log.info("Example site {} served at http://127.0.0.1:{}/", root, server.getAddress().getPort());
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private class FileHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
				File file = new File(root, path).getCanonicalFile();
				if (file.isDirectory()) {
					file = new File(file, "index.html");
				}
				boolean inside = file.getPath().startsWith(root.getPath());
				if (!inside || !file.isFile()) {
					log.info("404 {}", path);
					send(exchange, 404, "text/html; charset=UTF-8", "<html><body>Not found</body></html>".getBytes("UTF-8"));
					return;
				}
				String type = file.getName().endsWith(".html") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
				byte[] body = Files.readAllBytes(file.toPath());
				if (file.getName().endsWith(".html")) {
					body = withDates(new String(body, "UTF-8")).getBytes("UTF-8");
				}
				send(exchange, 200, type, body);
			} finally {
				exchange.close();
			}
		}

		private String withDates(String page) {
			Matcher matcher = DAYS_AGO.matcher(page);
			StringBuffer out = new StringBuffer();
			while (matcher.find()) {
				String date = LocalDate.now().minusDays(Integer.parseInt(matcher.group(1))).toString();
				matcher.appendReplacement(out, date);
			}
			matcher.appendTail(out);
			return out.toString();
		}

		private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File folder = new File(args.length > 1 ? args[1] : DEFAULT_FOLDER);
		new ExampleSiteServer(port, folder).start();
	}
}
