/*
 * Runs the crawler context the way CrawlerStart does, for four kinds of job: blog, HTML thread,
 * legacy forum and video recrawl. Every service runs on a free loopback port: a copy of the
 * example site, the services and storage Spring contexts, a source-info service and, for each
 * crawl, a URL server fed from job files that ExampleJobs writes. Settings are passed as system
 * properties set before each context is created. Class-wide ones are recorded and cleared in
 * stopServers; per-crawl ones are cleared in crawl's finally block. Results are judged by the
 * calls the URL server records, by the count or content of a RabbitMQ queue named for this run,
 * and by the error repository.
 */
package no.altavia.ingentia.news.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import no.altavia.domain.errorrepo.api.ErrorRepo;
import no.altavia.domain.errorrepo.dao.ErrorRepoDao;
import no.altavia.immensus.storage.dao.transform.TransformationDao;
import no.altavia.stubs.da.SourceInfoStandIn;
import no.altavia.stubs.site.ExampleSiteServer;
import no.altavia.stubs.urlserver.ExampleJobs;
import no.altavia.stubs.urlserver.UrlServerStandIn;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

/**
 * Jobs of the URL-server stand-in crawled from the example site by the crawler context, started as
 * CrawlerStart does, with the services context and the source-info stand-in on loopback.
 */
public class CrawlerStartTest {

	/**
	 * The nanoTime suffix gives each run its own queue, so messages from other runs do not change
	 * the counts. stopServers deletes the queue.
	 */
	private static final String QUEUE = "crawler-test-threads-" + System.nanoTime();

	private static ExampleSiteServer site;
	private static String siteAddress;
	private static ClassPathXmlApplicationContext services;
	private static ClassPathXmlApplicationContext storage;
	private static SourceInfoStandIn sourceInfo;
	private static ExampleJobs example;
	private static File jobs;

	@BeforeClass
	public static void startServers() throws Exception {
		// everything on free loopback ports, so the test does not collide with servers already running
		siteAddress = "127.0.0.1:" + freePort();
		// the example site with the data proxy's queue settings naming a queue of this test
		File siteFolder = Files.createTempDirectory("site").toFile();
		// The default folder is copied so that the added queue settings file does not change the
		// shared site folder.
		FileUtils.copyDirectory(new File(ExampleSiteServer.DEFAULT_FOLDER), siteFolder);
		// The data proxy's queue settings, served under /settings/, name this run's queue.
		FileUtils.writeStringToFile(new File(siteFolder, "settings/crawler-test-queue.properties"), "rabbitmq.queue=" + QUEUE, "UTF-8");
		site = new ExampleSiteServer(Integer.parseInt(siteAddress.split(":")[1]), siteFolder);
		site.start();
		String settings = "http://" + siteAddress + "/settings/";
		setProperty("queue.configurationLocation", settings + "crawler-test-queue.properties");
		setProperty("queue.nodesConfigurationLocation", settings + "rabbitmq-nodes.properties");
		setProperty("ingentia.errorreporting.queueConfigurationLocation", settings + "qaedition-queue.properties");
		setProperty("ingentia.errorreporting.rabbitMqNodesConfigurationLocation", settings + "rabbitmq-nodes.properties");
		setProperty("snitch.baseUrl", "http://" + siteAddress + "/snitch");
		// A separate free port for the services address, so it does not clash with the site.
		setProperty("ingentia.services.baseAddress", "http://127.0.0.1:" + freePort() + "/ingentia-services/");
		// Created only after the properties above are set, so the context is built with them.
		services = new ClassPathXmlApplicationContext("no/altavia/ingentia/services/ingentia-services-context.xml");
		storage = new ClassPathXmlApplicationContext(SourceInfoStandIn.STORAGE_CONTEXT);
		// the transformations and the blog jobs' main sources, and conf/urlserver with their ids
		example = new ExampleJobs(storage);
		jobs = example.store(Files.createTempDirectory("urlserver").toFile(), siteAddress);
		// The source-info service is built on the transformationDao of the storage context.
		sourceInfo = new SourceInfoStandIn(storage.getBean("transformationDao", TransformationDao.class));
		String sourceInfoAddress = "http://127.0.0.1:" + freePort() + "/da/SourceInfoService";
		sourceInfo.publish(sourceInfoAddress);
		// Set only after publishing, for the crawler contexts that crawl() creates later.
		setProperty("sourceinfo.address", sourceInfoAddress);
	}

	private static final List<String> properties = new ArrayList<String>();

	/**
	 * Every key set here is cleared in stopServers.
	 */
	private static void setProperty(String key, String value) {
		System.setProperty(key, value);
		properties.add(key);
	}

	@AfterClass
	public static void stopServers() throws Exception {
		// The queue of this run is deleted before the servers stop.
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost("127.0.0.1");
		Connection connection = factory.newConnection();
		try {
			connection.createChannel().queueDelete(QUEUE);
		} finally {
			connection.close();
		}
		for (String key : properties) {
			System.clearProperty(key);
		}
		// Shutdown runs roughly in the reverse order of startup; the site stops last.
		sourceInfo.stop();
		example.delete();
		storage.close();
		services.close();
		site.stop();
	}

	/**
	 * Binding port 0 makes the system pick a free port, which is read and released for the caller
	 * to bind.
	 */
	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		try {
			return socket.getLocalPort();
		} finally {
			socket.close();
		}
	}

	/**
	 * The message count comes from a passive declare. An IOException means the queue was never
	 * declared, which counts as 0, so a before/after comparison still works.
	 */
	private static long threadsOnQueue() throws Exception {
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost("127.0.0.1");
		Connection connection = factory.newConnection();
		try {
			return connection.createChannel().queueDeclarePassive(QUEUE).getMessageCount();
		} catch (IOException noQueueYet) {
			return 0;
		} finally {
			connection.close();
		}
	}

	/** The messages on the queue, left there (the unacknowledged ones go back when the connection closes). */
	private static List<String> messagesOnQueue() throws Exception {
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost("127.0.0.1");
		Connection connection = factory.newConnection();
		List<String> messages = new ArrayList<String>();
		try {
			Channel channel = connection.createChannel();
			// autoAck false leaves the messages unacknowledged.
			for (GetResponse message; (message = channel.basicGet(QUEUE, false)) != null;) {
				// Escaped slashes "\/" become "/" so that URL checks on the body match.
				messages.add(new String(message.getBody(), "UTF-8").replace("\\/", "/"));
			}
		} finally {
			connection.close();
		}
		return messages;
	}

	/**
	 * Publishes a fresh URL server on a free port, sets the four crawler properties, builds the
	 * crawler context from them and runs it for the agent. The finally block closes the context,
	 * stops the server and clears the properties even if the run fails. The calls the server
	 * recorded are returned.
	 */
	private static List<String> crawl(String agent, String resourceBuilder, String container, Class<?> strategy) throws Exception {
		UrlServerStandIn urlServer = new UrlServerStandIn(jobs);
		String address = "http://127.0.0.1:" + freePort() + "/urlserver/UrlServerService";
		urlServer.publish(address);
		System.setProperty("urlserver.address", address);
		System.setProperty("crawler.resourceBuilder", resourceBuilder);
		System.setProperty("crawler.priorityJobContainer", container);
		System.setProperty("crawler.strategyClass", strategy.getName());
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(CrawlerStart.CRAWLER_CONTEXT);
		try {
			CrawlerStart.run(context, agent);
		} finally {
			context.close();
			urlServer.stop();
			System.clearProperty("urlserver.address");
			System.clearProperty("crawler.resourceBuilder");
			System.clearProperty("crawler.priorityJobContainer");
			System.clearProperty("crawler.strategyClass");
		}
		// The recorded calls stay readable after the server is stopped.
		return urlServer.getCalls();
	}

	/**
	 * Prefix match, for calls whose ending, such as a checksum, is not known beforehand.
	 */
	private static boolean hasCall(List<String> calls, String start) {
		for (String call : calls) {
			if (call.startsWith(start)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void blogJobsAreCrawledStoredAndReported() throws Exception {
		// A baseline, so the check after the crawl only needs the count to grow.
		long before = threadsOnQueue();
		List<String> calls = crawl("blog-agent", "blogNewsCrawlerResourceBuilder", "priorityJobContainerImpl",
				no.altavia.ingentia.news.NewsCrawlerStrategy.class);
		assertTrue(calls.toString(), calls.contains("completed Example blog"));
		assertTrue(threadsOnQueue() > before);
		// the job whose start page answers 404: HttpIgnoreExceptFirst makes it an error, which the news
		// strategy reports to the error repository of the services; the URL server gets the job back as
		// completed (only a NotFoundException, of the YouTube strategy, is reported to it as an error)
		ErrorRepoDao errorRepo = services.getBean("errorRepoDao", ErrorRepoDao.class);
		// The error for the 404 page is found by its URL and then deleted, so the repository does
		// not keep it after the test.
		ErrorRepo error = errorRepo.findErrorRepoByUrl("http://" + siteAddress + "/blog/no-such-post.html");
		assertNotNull(error);
		errorRepo.delete(error);
		assertTrue(calls.toString(), calls.contains("completed Missing blog page"));
		// The last recorded call must be this getJobs request.
		assertEquals("getJobs blog-agent 0", calls.get(calls.size() - 1));
	}

	@Test
	public void htmlThreadJobIsCrawledStoredAndCompleted() throws Exception {
		long before = threadsOnQueue();
		List<String> calls = crawl("htmlthread-agent", "htmlThreadNewsCrawlerResourceBuilder", "priorityJobContainerImpl",
				no.altavia.ingentia.news.NewsCrawlerStrategy.class);
		assertTrue(calls.toString(), calls.contains("completed Example forum threads"));
		assertTrue(threadsOnQueue() > before);
	}

	@Test
	public void legacyWebForumJobIsCrawledByTheForumStrategy() throws Exception {
		long before = threadsOnQueue();
		// The legacy forum job runs with the ordered container and the forum strategy.
		List<String> calls = crawl("legacy-agent", "legacyWebForumResourceBuilder", "orderedPriorityContainer",
				no.altavia.ingentia.news.ForumCrawlerStrategy.class);
		assertTrue(calls.toString(), calls.contains("completed Example legacy forum"));
		assertTrue(threadsOnQueue() > before);
	}

	@Test
	public void youTubeRecrawlJobsAreStoredCompletedWithTheNewChecksumOrReportedNotFound() throws Exception {
		// Only this test uses this data proxy; the property is cleared in finally.
		System.setProperty("crawler.dataProxy", "youTubeStorageServiceDataProxy");
		List<String> calls;
		try {
			calls = crawl("youtube-agent", "htmlThreadNewsCrawlerResourceBuilder", "priorityJobContainerImpl",
					no.altavia.ingentia.news.YouTubeRecrawlStrategy.class);
		} finally {
			System.clearProperty("crawler.dataProxy");
		}
		// The messages are read without removing them from the queue.
		List<String> messages = messagesOnQueue();
		for (int video = 1; video <= 2; video++) {
			// the job files carry the checksum "checksum-of-the-last-crawl"; the video's own goes back to the URL server
			assertTrue(calls.toString(), hasCall(calls, "completed Example video " + video + " checksum "));
			// The checksum reported back must differ from the one in the job files.
			assertFalse(calls.toString(), calls.contains("completed Example video " + video + " checksum checksum-of-the-last-crawl"));
			boolean stored = false;
			for (String message : messages) {
				// A video counts as stored if any message has the document URI prefix, the post
				// element and that video's link.
				stored |= message.contains("\"uri\":\"docuri://youTubeDocument/") && message.contains("<no.altavia.domain.xml.youtube.YouTubePost>")
						&& message.contains("<link>http://" + siteAddress + "/video/" + video + ".html</link>");
			}
			assertTrue("video " + video + " on the queue", stored);
		}
		// the video answering 404: the URL server gets the job back as an error, so that it stops recrawling it
		assertTrue(calls.toString(), calls.contains("error Missing video http://" + siteAddress + "/video/3.html"));
	}
}
