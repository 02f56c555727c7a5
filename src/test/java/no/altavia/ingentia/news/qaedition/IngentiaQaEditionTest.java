/*
 * Tests the QA edition end to end. Each crawl branch is started through IngentiaQaEdition.run on a
 * background crawler thread, and the test then reads what the branch published to a RabbitMQ queue
 * on loopback. The clean command is checked through the dump file it writes. The example site is
 * started once for the whole class. Before each test the static JavaScript flags are reset, the
 * dump is deleted and the queue is emptied, so a test sees only its own output. Tests that change
 * shared state (config.xml, the isLegacyThread property, root logger appenders) put it back in
 * finally blocks.
 */
package no.altavia.ingentia.news.qaedition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import no.altavia.ingentia.news.NewsCrawlerStrategy;
import no.altavia.ingentia.news.qaedition.IngentiaQaEdition.CrawlerBranch;
import no.altavia.ingentia.news.qaedition.mocks.SimpleMockRestService;
import no.altavia.stubs.browserplugin.PageRenderingPlugin;
import no.altavia.stubs.site.ExampleSiteServer;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs each branch of the QA edition from the project's conf/ folder, against the example site
 * served on loopback (the address of conf/configuration/subSourceConfig.xml) and the RabbitMQ on
 * loopback.
 */
public class IngentiaQaEditionTest {

	/**
	 * The queue whose messages the crawl tests read back through drainQueue.
	 */
	private static final String QUEUE = "ingentia-qaedition-threads";
	/**
	 * The branches are run from this file; htmlThreadCrawlsTheForumThreads overwrites it for its
	 * run and writes the blog configuration back afterwards.
	 */
	private static final File CONFIG = new File("conf/configuration/config.xml");
	/**
	 * Output of the clean command. It is deleted before each test so that a dump left by an
	 * earlier test cannot make a contains-check pass.
	 */
	private static final File DUMP = new File("logs/cleanedump.log");

	private static ExampleSiteServer site;

	@BeforeClass
	public static void startSite() throws Exception {
		System.setProperty("useHttp4Client", "true");
		// baseUrl builds the loopback page URLs from this server's port.
		site = new ExampleSiteServer(ExampleSiteServer.DEFAULT_PORT, new File(ExampleSiteServer.DEFAULT_FOLDER));
		site.start();
	}

	@AfterClass
	public static void stopSite() {
		site.stop();
		// Cleared once more at class end, as in the legacy test's finally block.
		System.clearProperty("isLegacyThread");
	}

	@Before
	public void reset() throws Exception {
		// Static fields keep their values across tests in one JVM, so both flags are set back to
		// false before every test.
		IngentiaQaEdition.javascriptCrawlTag = false;
		IngentiaQaEdition.javascriptForumCrawlTag = false;
		FileUtils.deleteQuietly(DUMP);
		// Removes messages left by earlier tests or runs, so the list crawl() returns holds only
		// this test's crawl output.
		drainQueue();
	}

	@Test
	public void blogThreadCrawlsTheBlogAndSendsTheValidPostsToTheQueue() throws Exception {
		// The root logger is copied into this writer with the bare %m%n layout, so the regex below
		// matches message text without timestamps or levels.
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
		Logger.getRootLogger().addAppender(appender);
		List<String> messages;
		try {
			messages = crawl(CrawlerBranch.blogthread);
		} finally {
			// Removed in finally so that later tests do not keep writing into this writer.
			Logger.getRootLogger().removeAppender(appender);
		}

		// the crawler's error report (logged and sent to the error repository) names the page and its field error
		assertTrue("the post failing validation was not reported", Pattern.compile(
				"Visited url: +\\S+/post-without-author\\.html(\\R.+)*\\R\\RTransformation errors:\\RAuthor").matcher(log.toString()).find());
		// Each valid post must appear in at least one queued message.
		assertContains(messages, "Spring in the garden");
		assertContains(messages, "Summer plans");
		// The post without an author fails validation, so no message may hold its title.
		for (String message : messages) {
			assertTrue("a post failing validation was stored", !message.contains("A post without author"));
		}
	}

	@Test
	public void htmlThreadCrawlsTheForumThreads() throws Exception {
		// The blog configuration is saved so it can be written back even if the crawl or an
		// assertion fails.
		String blogConfig = FileUtils.readFileToString(CONFIG, "UTF-8");
		try {
			// The htmlthread example configuration temporarily becomes config.xml for this branch.
			FileUtils.copyFile(new File("conf/configuration/examples/htmlthread-config.xml"), CONFIG);
			List<String> messages = crawl(CrawlerBranch.htmlthread);
			assertContains(messages, "Which bike should I buy?");
			assertContains(messages, "Best coffee in town");
		} finally {
			FileUtils.writeStringToFile(CONFIG, blogConfig, "UTF-8");
		}
	}

	@Test
	public void legacyThreadCrawlsTheForumWithTheWebForumConfiguration() throws Exception {
		try {
			List<String> messages = crawl(CrawlerBranch.legacythread);
			assertContains(messages, "Which bike should I buy?");
		} finally {
			System.clearProperty("isLegacyThread");
		}
	}

	@Test
	public void cleanWritesTheCleanedFileInTheGivenEncodingAndAMissingFileGivesTheUsage() throws Exception {
		File page = File.createTempFile("qa-clean", ".html");
		try {
			// The page is written in ISO-8859-1 with non-ASCII letters. The dump is read as UTF-8,
			// so the check only passes if clean decoded the file with the given encoding.
			FileUtils.writeStringToFile(page, "<html><body><p>bl\u00e5b\u00e6r<br></body></html>", "ISO-8859-1");
			IngentiaQaEdition.main(new String[] { "-c", "clean", "tagsoup", page.getPath(), "ISO-8859-1" });
			assertTrue(FileUtils.readFileToString(DUMP, "UTF-8").contains("bl\u00e5b\u00e6r"));
		} finally {
			// The file is deleted here, so the second call below is given a path that no longer
			// exists.
			page.delete();
		}
		try {
			// Same arguments as before, but the file is now missing: main must throw
			// IllegalArgumentException with a message starting "Usage".
			IngentiaQaEdition.main(new String[] { "-c", "clean", "tagsoup", page.getPath(), "UTF-8" });
			fail("a missing file must give the usage");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("Usage"));
		}
	}

	@Test
	public void cleanWithJavascriptGetsThePageThroughTheMockServiceAndThePlugin() throws Exception {
		// The plugin runs on its own thread for the duration of the clean call and is stopped and
		// joined in finally, so it cannot outlive the test.
		PageRenderingPlugin plugin = new PageRenderingPlugin(PageRenderingPlugin.DEFAULT_SERVICE_URL, 200);
		Thread pluginThread = new Thread(plugin);
		pluginThread.start();
		try {
			// -j 1 asks for the JavaScript path; the page is fetched from the example site served
			// by this class.
			IngentiaQaEdition.main(new String[] { "-c", "clean", "tagsoup", baseUrl() + "/blog/post1.html", "UTF-8", "-j", "1" });
			assertTrue(FileUtils.readFileToString(DUMP, "UTF-8").contains("The first crocuses are up."));
		} finally {
			plugin.stop();
			pluginThread.join();
		}
	}

	@Test
	public void cleanWithJavascriptForumRendersThePageWithTheCustomJavaScriptOfTheWebForumConfiguration() throws Exception {
		// -f thread selects the forum JavaScript rendering; no plugin is started for this test.
		IngentiaQaEdition.main(new String[] { "-c", "clean", "tagsoup", baseUrl() + "/forum/thread1.html", "UTF-8", "-f", "thread" });

		String dump = FileUtils.readFileToString(DUMP, "UTF-8");
		assertTrue(dump.contains("I want a bike for commuting"));
		// This marker text appears only if the custom JavaScript ran on the page.
		assertTrue("the threadCustomJs of webForumConfiguration.xml did not run", dump.contains("Rendered with the custom JavaScript"));
	}

	@Test
	public void theMockServiceIsStoppedWhenTheCrawlFails() throws Exception {
		// A one-element array lets the anonymous mock record the stop call despite the
		// final-capture rule.
		final boolean[] stopped = { false };
		CrawlerThread thread = new CrawlerThread();
		// A strategy that fails at once, so the thread ends through the exception path.
		thread.setCrawlerStrategy(new NewsCrawlerStrategy() {
			@Override
			public void run() {
				throw new IllegalStateException("crawl failed");
			}
		});
		thread.setSimpleMockRestService(new SimpleMockRestService() {
			@Override
			public synchronized void stop() {
				stopped[0] = true;
			}
		});
		// join waits until the thread has finished, so stopped[0] is read after run is over. It is
		// true only if the mock service was stopped despite the exception.
		thread.start();
		thread.join();
		assertTrue(stopped[0]);
	}

	@Test
	public void wrongArgumentsGiveTheUsage() throws Exception {
		// Three bad inputs: no arguments, an unknown option, and an unknown branch name.
		for (String[] args : new String[][] { {}, { "-x", "blogthread" }, { "-c", "nobranch" } }) {
			try {
				IngentiaQaEdition.main(args);
				fail("no usage for " + args.length + " arguments");
			} catch (IllegalArgumentException e) {
				// the usage line is printed
			}
		}
	}

	private static String baseUrl() {
		return "http://127.0.0.1:" + site.getPort();
	}

	/**
	 * run returns while the crawl goes on in crawlerThread. The test waits up to 120000 ms (two
	 * minutes), fails if the thread is still alive, and only then drains the queue.
	 */
	private static List<String> crawl(CrawlerBranch branch) throws Exception {
		IngentiaQaEdition edition = new IngentiaQaEdition();
		edition.run(branch, new String[] { "-c", branch.getBranchName() });
		edition.crawlerThread.join(120000);
		assertTrue("the crawl did not end", !edition.crawlerThread.isAlive());
		return drainQueue();
	}

	private static List<String> drainQueue() throws Exception {
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost("127.0.0.1");
		List<String> messages = new ArrayList<String>();
		Connection connection = factory.newConnection();
		try {
			Channel channel = connection.createChannel();
			try {
				// A passive declare does not create the queue; it throws IOException if the queue
				// does not exist yet.
				channel.queueDeclarePassive(QUEUE);
			} catch (java.io.IOException e) {
				// the producer has not declared the queue yet: nothing was sent
				return messages;
			}
			GetResponse response;
			// autoAck true removes each message as it is read, which leaves the queue empty for
			// the next test.
			while ((response = channel.basicGet(QUEUE, true)) != null) {
				messages.add(new String(response.getBody(), "UTF-8"));
			}
		} finally {
			connection.close();
		}
		return messages;
	}

	/**
	 * Returns at the first message containing text. Otherwise assertEquals compares two strings
	 * that always differ, so the failure shows the wanted text next to the full message list.
	 */
	private static void assertContains(List<String> messages, String text) {
		for (String message : messages) {
			if (message.contains(text)) {
				return;
			}
		}
		assertEquals("a message holding " + text, messages.toString());
	}
}
