/*
 * Tests the HTTP snitch services and their schedulers against a local server. Its recorder handler
 * queues each request as method, path and body, and next takes them in arrival order, waiting up
 * to ten seconds. A fixed JSON answer at /ds/snitches/app-7 gives DSHttpSnitchService a snitch URI
 * that points back at the recorder. Each test builds its services with helpers that aim them at
 * this server.
 */
package no.altavia.snitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.snitch.AbstractSnitchService.AppStatus;
import no.altavia.snitch.deadmanssnitch.DSHttpSnitchService;
import no.altavia.snitch.deadmanssnitch.DeadmansSnitchService;
import no.altavia.snitch.deadmanssnitch.scheduler.JdkTimerDeadmansSnitcher;
import no.altavia.snitch.deadmanssnitch.scheduler.ScheduledDeadmansSnitcher;
import no.altavia.snitch.monitoring.MonitoringSnitchService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The HTTP snitch services and their schedulers against a local HTTP server that records every
 * request as "METHOD path body".
 */
public class SnitchServicesTest {

	private LocalHttpServer server;
	/**
	 * Filled by the server's handler threads and drained by the test thread, so a blocking queue
	 * is used to hand requests across.
	 */
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

	@Before
	public void startServer() throws Exception {
		server = new LocalHttpServer();
		HttpHandler recorder = new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(LocalHttpServer.readAll(exchange.getRequestBody()), Charset.forName("UTF-8"));
				// A request without a body records an empty string, which is why the expected POST
				// lines end with a space.
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
				LocalHttpServer.respond(exchange, 200, "text/plain", "ok");
			}
		};
		server.handle("/snitch/", recorder);
		server.handle("/api/", recorder);
		// The lookup answer: its SnitchUri leads back to the recorder under /snitch/looked-up.
		server.handle("/ds/snitches/app-7", 200, "application/json", "{\"SnitchUri\":\"" + server.url("/snitch/looked-up") + "\"}");
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	@Test
	public void deadmansSnitchPostsToItsUriAlsoWhenGivenStatistics() throws Exception {
		deadmans("/snitch/a").snitch(AppStatus.OK, ImmutableMap.of("pages", 3L));
		// The statistics are not sent: the recorded POST has an empty body.
		assertEquals("POST /snitch/a ", next());
	}

	@Test
	public void dsHttpSnitchFetchesItsUriByAppIdThenPosts() throws Exception {
		DSHttpSnitchService service = new DSHttpSnitchService();
		// afterPropertiesSet runs before the base URL and app id are set, yet the POST still
		// reaches the looked-up URI. The lookup under the base URL therefore happens at snitch
		// time.
		service.afterPropertiesSet();
		service.setBaseUrl(server.url("/ds"));
		service.setAppId("app-7");
		service.snitch();
		assertEquals("POST /snitch/looked-up ", next());
	}

	@Test
	public void monitoringSnitchPutsStatusAndStatisticsToItsBaseUrl() throws Exception {
		monitoring().snitch();
		String plain = next();
		// The status is PUT as JSON to /api/ followed by the app's unique name and /snitch.
		assertTrue(plain, plain.startsWith("PUT /api/crawler-1/snitch "));
		assertEquals("OK", json(plain).get("status").getAsString());

		monitoring().snitch(AppStatus.OK, ImmutableMap.of("pages", 3L));
		JsonObject withStatistics = json(next());
		// Statistics are sent as a JSON string inside the JSON body, so they are parsed a second
		// time to read pages = 3.
		assertEquals(3L, new JsonParser().parse(withStatistics.get("statistics").getAsString()).getAsJsonObject().get("pages").getAsLong());
	}

	@Test
	public void multiSnitchServiceReportsThroughEveryService() throws Exception {
		MultiSnitchService multi = new MultiSnitchService();
		multi.setServices(Lists.<SnitchService> newArrayList(deadmans("/snitch/one"), deadmans("/snitch/two")));
		multi.snitch(AppStatus.OK);
		// Every wrapped service reports, in list order.
		assertEquals("POST /snitch/one ", next());
		assertEquals("POST /snitch/two ", next());
	}

	@Test
	public void schedulersSnitchOnTheirOwn() throws Exception {
		SnitchScheduler scheduler = new SnitchScheduler();
		scheduler.setSnitchService(deadmans("/snitch/executor"));
		// With no initial wait the executor-based scheduler snitches right after
		// afterPropertiesSet.
		scheduler.setInitialWait(0);
		scheduler.afterPropertiesSet();
		assertEquals("POST /snitch/executor ", next());

		ScheduledDeadmansSnitcher quartz = new ScheduledDeadmansSnitcher();
		quartz.setSnitchService(deadmans("/snitch/quartz"));
		quartz.afterPropertiesSet();
		try {
			assertEquals("POST /snitch/quartz ", next());
		} finally {
			// Shuts down the default Quartz scheduler so its threads do not keep snitching into
			// later tests.
			new StdSchedulerFactory().getScheduler().shutdown();
		}

		JdkTimerDeadmansSnitcher timer = new JdkTimerDeadmansSnitcher();
		timer.setSnitchService(deadmans("/snitch/timer"));
		timer.setDelay(0);
		timer.afterPropertiesSet();
		try {
			assertEquals("POST /snitch/timer ", next());
		} finally {
			// Cancels the snitcher's timer for the same reason.
			timer.getTimer().cancel();
		}
	}

	private DeadmansSnitchService deadmans(String path) {
		DeadmansSnitchService service = new DeadmansSnitchService();
		service.setSnitchUri(server.url(path));
		return service;
	}

	private MonitoringSnitchService monitoring() throws Exception {
		MonitoringSnitchService service = new MonitoringSnitchService();
		service.setBaseUrl(server.url(""));
		service.setAppUniqueName("crawler-1");
		service.afterPropertiesSet();
		return service;
	}

	private String next() throws InterruptedException {
		String request = requests.poll(10, TimeUnit.SECONDS);
		assertTrue("no request arrived", request != null);
		return request;
	}

	private static JsonObject json(String request) {
		// The JSON starts at the first brace, after the recorded method and path.
		return new JsonParser().parse(request.substring(request.indexOf('{'))).getAsJsonObject();
	}
}
