/*
 * Builds the proxy on a LocalHttpServer with a single handler on the root path, which matches
 * every request path. When a user name was given, the handler compares Proxy-Authorization with
 * the Basic value made from the name and password, and on a mismatch answers 407 with a challenge.
 * Otherwise forward replays the request to the absolute URI it carries and copies back the status,
 * content type and body.
 */
package no.altavia.commons.net.http.httpclient4;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import no.altavia.commons.net.http.LocalHttpServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Test helper: a forwarding HTTP proxy on loopback (plain http, absolute request URIs), asking for
 * Basic proxy credentials when built with a user name. Counts the requests it forwarded.
 */
public class LocalProxy implements Closeable {

	private final LocalHttpServer server;
	private final AtomicInteger forwarded = new AtomicInteger();

	public LocalProxy(final String userName, final String password) throws IOException {
		server = new LocalHttpServer().handle("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				if (userName != null) {
					// user:password is encoded as UTF-8 and then Base64, as the Basic scheme
					// requires, so a client sending the same credentials produces exactly this
					// string.
					String expected = "Basic " + Base64.getEncoder().encodeToString((userName + ":" + password).getBytes(Charset.forName("UTF-8")));
					if (!expected.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
						exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
						LocalHttpServer.respond(exchange, 407, "text/plain", "proxy credentials required");
						return;
					}
				}
				forward(exchange);
			}
		});
	}

	private void forward(HttpExchange exchange) throws IOException {
		// NO_PROXY keeps any JVM proxy settings from rerouting the forwarded request; the request
		// URI is absolute because clients send the full URL to a proxy.
		HttpURLConnection connection = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
		// Redirects are handed back to the client unchanged, so following them stays the client's
		// choice.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(exchange.getRequestMethod());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null) {
			connection.setRequestProperty("Content-Type", contentType);
		}
		byte[] requestBody = LocalHttpServer.readAll(exchange.getRequestBody());
		if (requestBody.length > 0) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(requestBody);
		}
		int status = connection.getResponseCode();
		// For statuses of 400 or more, HttpURLConnection's getInputStream throws, so the error
		// stream is read instead; it may be null when there is no body.
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		byte[] body = in == null ? new byte[0] : LocalHttpServer.readAll(in);
		if (connection.getContentType() != null) {
			exchange.getResponseHeaders().set("Content-Type", connection.getContentType());
		}
		exchange.getResponseHeaders().set("Via", "1.1 local-proxy");
		// The count rises only for forwarded requests, never for 407 answers.
		forwarded.incrementAndGet();
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public String getHost() {
		return server.getHost();
	}

	public int getPort() {
		return server.getPort();
	}

	public int getForwarded() {
		return forwarded.get();
	}

	public void close() {
		server.close();
	}
}
