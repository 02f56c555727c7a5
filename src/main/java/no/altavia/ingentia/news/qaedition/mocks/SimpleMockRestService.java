/*
 * Owns at most one embedded Jetty server at a time, bound to localhost, with start and stop
 * synchronized on this instance so that concurrent calls cannot interleave.
 */
package no.altavia.ingentia.news.qaedition.mocks;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves one SimpleMockRestServlet at http://localhost:9527/SimpleRestService on an embedded
 * Jetty. start() and stop() may be called repeatedly; stop() before start() does nothing.
 */
public class SimpleMockRestService {

	public static final String HOST = "localhost";
	public static final int PORT = 9527;
	public static final String PATH = "/SimpleRestService";

	private final Logger log = LoggerFactory.getLogger(SimpleMockRestService.class);

	private Server server;

	/**
	 * Returns early only when the held server is running; a held server that failed to start is
	 * replaced by a new one.
	 */
	public synchronized void start() throws Exception {
		if (server != null && server.isStarted()) {
			return;
		}
		final Server newServer = new Server(new InetSocketAddress(HOST, PORT));
		final ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/");
		context.addServlet(new ServletHolder(new SimpleMockRestServlet()), PATH);
		newServer.setHandler(context);
		// Stored before start(), so if start throws, stop() can still stop and drop that server.
		server = newServer;
		newServer.start();
		log.info("Mock rest service started at http://{}:{}{}", HOST, PORT, PATH);
	}

	public synchronized void stop() throws Exception {
		if (server == null) {
			return;
		}
		// The field is cleared even when stop throws, so the next start builds a fresh server
		// rather than reusing this one.
		try {
			server.stop();
		} finally {
			server = null;
		}
		log.info("Mock rest service stopped");
	}
}
