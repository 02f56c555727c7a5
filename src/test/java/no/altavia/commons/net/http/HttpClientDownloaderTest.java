/*
 * Runs HttpClientDownloader against a LocalHttpServer that is created before each test and closed
 * after it. The tests expect each line of a body to end with DOCUMENT_LINESEP. They expect a
 * specific CommonsHttpException subclass carrying the URL for 403, 404 and 500 and for an empty
 * 200. They also cover form-encoded POSTs, ConnectionRefusedException on a closed port, and abort
 * from another thread ending a running request.
 */
package no.altavia.commons.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.httpclient.HttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class HttpClientDownloaderTest {

	private static final String SEP = HttpDownloader.DOCUMENT_LINESEP;

	private LocalHttpServer server;
	private HttpClientDownloader downloader;

	@Before
	public void setUp() throws IOException {
		server = new LocalHttpServer()
				.handle("/ok", 200, "text/plain; charset=UTF-8", "line one\r\nblåbær")
				.handle("/denied", 403, "text/plain", "no")
				.handle("/missing", 404, "text/plain", "gone")
				.handle("/error", 500, "text/plain", "boom")
				.handle("/empty", 200, "text/plain", "")
				.handle("/echo", new HttpHandler() {
					public void handle(HttpExchange exchange) throws IOException {
						LocalHttpServer.respond(exchange, 200, "text/plain",
								exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + LocalHttpServer.readBody(exchange));
					}
				});
		downloader = new HttpClientDownloader(true);
		downloader.setHttpClient(new HttpClient());
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void getGoesThroughTheStatusCodeHandlers() {
		ResponseSummary summary = downloader.get(server.url("/ok"));
		// The server sends two lines, the second without a line break, yet both come back ending
		// in SEP, so the body is rebuilt line by line; the å and æ check that charset=UTF-8 is
		// honoured.
		assertEquals("line one" + SEP + "blåbær" + SEP, summary.getBody());
		assertEquals(200, summary.getStatusCode());
		assertEquals("HTTP/1.1 200 OK", summary.getStatusLine());

		expect(AccessDeniedException.class, "/denied");
		expect(NotFoundException.class, "/missing");
		expect(NoResponseHandlerException.class, "/error");
		// /empty is answered with no body at all, so a 200 with nothing to read is expected to be
		// an error rather than an empty string.
		expect(NullResponseBodyException.class, "/empty");
	}

	@Test
	public void postSendsTheFormFields() {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("name", "a b");
		form.put("x", "1");
		ResponseSummary summary = downloader.post(server.url("/echo"), form);
		// LinkedHashMap fixes the field order so the echo can be compared exactly; the space in "a
		// b" is form-encoded as +.
		assertEquals("POST application/x-www-form-urlencoded name=a+b&x=1" + SEP, summary.getBody());
	}

	@Test
	public void connectionFailureIsConnectionRefused() throws IOException {
		// Binding port 0 and closing the socket gives a port that was free a moment ago, so
		// nothing should be listening when the request is made.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		try {
			downloader.get("http://127.0.0.1:" + closedPort + "/");
			fail();
		} catch (ConnectionRefusedException e) {
			assertEquals("http://127.0.0.1:" + closedPort + "/", e.getUrl());
		}
	}

	/**
	 * The slow handler sleeps 30 seconds, so this 5 second limit fails the test unless abort
	 * really ends the blocked get.
	 */
	@Test(timeout = 5000)
	public void abortFromAnotherThreadEndsTheRunningRequest() {
		final CountDownLatch started = new CountDownLatch(1);
		server.handle("/slow", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				started.countDown();
				try {
					Thread.sleep(30000);
				} catch (InterruptedException e) {
				}
				LocalHttpServer.respond(exchange, 200, "text/plain", "late");
			}
		});
		new Thread() {
			public void run() {
				try {
					// Waiting on the latch makes abort run only after the server has received the
					// request, so it cannot fire before get starts.
					started.await();
					downloader.abort();
				} catch (InterruptedException e) {
				}
			}
		}.start();
		try {
			downloader.get(server.url("/slow"));
			fail();
		} catch (CommonsHttpException expected) {
		}
	}

	/**
	 * Compares the exact exception class, not just any CommonsHttpException, and checks that the
	 * exception carries the requested URL.
	 */
	private void expect(Class<? extends CommonsHttpException> type, String path) {
		try {
			downloader.get(server.url(path));
			fail("expected " + type.getSimpleName() + " for " + path);
		} catch (CommonsHttpException e) {
			assertEquals(type, e.getClass());
			assertEquals(server.url(path), e.getUrl());
		}
	}
}
