/*
 * Wraps the JDK HttpServer, which is started in the constructor on a system-chosen port and serves
 * requests on a cached thread pool so that a slow handler does not block others. Tests register
 * handlers with the chaining handle methods and build request URLs from the real host and port
 * with url. Calling close stops the server and its threads.
 */
package no.altavia.commons.net.http;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Test helper: an HTTP server on a free loopback port, with handlers added per path.
 */
public class LocalHttpServer implements Closeable {

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public LocalHttpServer() throws IOException {
		// Port 0 lets the system pick a free port, so repeated or parallel runs do not collide;
		// getPort reports the port that was chosen.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The executor has to be set before start for the server to use it.
		server.setExecutor(executor);
		server.start();
	}

	public LocalHttpServer handle(String path, HttpHandler handler) {
		server.createContext(path, handler);
		return this;
	}

	/**
	 * A handler answering every request with the given status, content type and body.
	 */
	public LocalHttpServer handle(String path, final int status, final String contentType, final String body) {
		return handle(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				respond(exchange, status, contentType, body);
			}
		});
	}

	public String getHost() {
		return server.getAddress().getAddress().getHostAddress();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://" + getHost() + ":" + getPort() + path;
	}

	public static void respond(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(Charset.forName("UTF-8"));
		if (contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		// For HttpExchange, -1 means no body and 0 would mean a chunked body of unknown length, so
		// an empty string yields a response with no content.
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	public static String readBody(HttpExchange exchange) throws IOException {
		return new String(readAll(exchange.getRequestBody()), Charset.forName("UTF-8"));
	}

	public void close() {
		// stop(0) does not wait for running exchanges, and shutdownNow interrupts handler threads
		// that are still busy, such as one sleeping in a slow handler.
		server.stop(0);
		executor.shutdownNow();
	}
}
