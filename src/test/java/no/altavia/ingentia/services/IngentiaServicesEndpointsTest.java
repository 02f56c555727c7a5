/*
 * Runs the services context end to end. startServices serves the queue and broker settings from a
 * local HTTP server and picks a free port. It points system properties at both and starts the
 * services context before the client context. Tests then call the endpoints through the client
 * context's proxies, or call beans of the services context directly, and check the results in
 * MariaDB, RabbitMQ or a GreenMail SMTP server. Each test makes its own rows under UUID or
 * nanoTime keys and mostly removes them in finally blocks. stopServices closes the contexts in
 * reverse order, clears the properties and deletes the run's queue.
 */
package no.altavia.ingentia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import java.net.ServerSocket;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.mail.internet.MimeMessage;

import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.domain.errorrepo.api.ErrorRepo;
import no.altavia.domain.errorrepo.dao.ErrorRepoDao;
import no.altavia.domain.pagerepo.api.PageRepo;
import no.altavia.domain.pagerepo.dao.PageRepoDao;
import no.altavia.common.serialization.xml.CompositeObjectXmlSerializer;
import no.altavia.domain.xml.raw.SourceUrl;
import no.altavia.immensus.storage.dao.collection.CollectionDao;
import no.altavia.immensus.storage.dao.configuration.ConfigurationDao;
import no.altavia.immensus.storage.dao.source.MainSourceDao;
import no.altavia.immensus.storage.dao.source.SubSourceDao;
import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.configuration.Config;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.immensus.storage.dao.urirepo.UriRepositoryDao;
import no.altavia.immensus.storage.domain.urirepo.RepoEntry;
import no.altavia.ingentia.commons.bitsetutils.BitSetUtils;
import no.altavia.ingentia.news.config.FastCrawlSupportedGlobalConfig;
import no.altavia.ingentia.services.api.EmailSenderService;
import no.altavia.ingentia.services.api.IngentiaConfigurationServiceEp;
import no.altavia.ingentia.services.api.IngentiaErrorReportingServiceEp;
import no.altavia.ingentia.services.api.IngentiaPageRepoService;
import no.altavia.ingentia.services.api.IngentiaSeedServiceEp;
import no.altavia.ingentia.services.api.IngentiaUrlCacheBloomFilterServiceEp;
import no.altavia.ingentia.services.api.UriRepositoryServiceEndPoint;
import no.altavia.ingentia.services.exceptions.BloomFilterFilterDoesNotExsistsException;
import no.altavia.ingentia.services.transferobjects.BloomFilterDataHolder;
import no.altavia.ingentia.services.transferobjects.BloomFilterSeedAndState;
import no.altavia.ingentia.services.transferobjects.ErrorData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * The services context publishes its endpoints on a free loopback port; the calls go through the
 * client context's JAX-WS proxies to the back ends on MariaDB, RabbitMQ and a GreenMail SMTP
 * server on loopback.
 */
public class IngentiaServicesEndpointsTest {

	/**
	 * Loopback unless the rabbitmq.host system property names another broker; the same host is
	 * written into the served nodes file and used by broker().
	 */
	private static final String BROKER = System.getProperty("rabbitmq.host", "127.0.0.1");

	private static LocalHttpServer settings;
	private static ClassPathXmlApplicationContext services;
	private static ClassPathXmlApplicationContext clients;
	/**
	 * A random queue per run, so the republish check reads only this run's message; stopServices
	 * deletes it.
	 */
	private static final String republishQueue = "services-test-" + UUID.randomUUID();

	/** A call waiting for a pooled connection that is never given back fails instead of hanging. */
	@Rule
	public final Timeout timeout = Timeout.seconds(60);

	@BeforeClass
	public static void startServices() throws Exception {
		settings = new LocalHttpServer();
		// These two files are what the error-reporting settings point at, through the system
		// properties set below.
		settings.handle("/queue.properties", 200, "text/plain", "rabbitmq.queue=" + republishQueue);
		settings.handle("/nodes.properties", 200, "text/plain", "rabbitmq.nodes=" + BROKER);
		// Binding port 0 lets the OS choose a free port. The socket is closed right away so the
		// services context can publish its endpoints on that port.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		System.setProperty("ingentia.services.baseAddress", "http://127.0.0.1:" + port + "/ingentia-services/");
		System.setProperty("ingentia.errorreporting.queueConfigurationLocation", settings.url("/queue.properties"));
		System.setProperty("ingentia.errorreporting.rabbitMqNodesConfigurationLocation", settings.url("/nodes.properties"));
		// A pool of only three connections; moreErrorReportsThanThePoolHoldsAllAnswer sends ten
		// reports through it.
		System.setProperty("storage.db.pool.max", "3");
		// Services are started first so the endpoints exist at the base address before any client
		// proxy calls them.
		services = new ClassPathXmlApplicationContext("no/altavia/ingentia/services/ingentia-services-context.xml");
		clients = new ClassPathXmlApplicationContext("no/altavia/ingentia/services/ingentia-services-client-context.xml");
	}

	@AfterClass
	public static void stopServices() throws Exception {
		clients.close();
		services.close();
		settings.close();
		System.clearProperty("ingentia.services.baseAddress");
		System.clearProperty("ingentia.errorreporting.queueConfigurationLocation");
		System.clearProperty("ingentia.errorreporting.rabbitMqNodesConfigurationLocation");
		System.clearProperty("storage.db.pool.max");
		// Opens its own broker connection to delete the run's queue and closes it even if the
		// delete fails.
		Connection connection = broker();
		try {
			connection.createChannel().queueDelete(republishQueue);
		} finally {
			connection.close();
		}
	}

	@Test
	public void reportedErrorsAreStoredMailedAndRepublishedWhenResolved() throws Exception {
		// A random URL, so findErrorRepoByUrl finds only the row this test reports.
		String url = "http://127.0.0.1/broken/" + UUID.randomUUID();
		ErrorData data = new ErrorData();
		data.setDataDump("<html>dump</html>");
		data.setErrorMessage("transformation failed");
		// The originating queue is the run's queue, so the later republish lands where this test
		// can read it.
		data.setOriginatingQueue(republishQueue);
		assertTrue(clients.getBean("ingentiaErrorReportingServiceEp", IngentiaErrorReportingServiceEp.class).reportError(77L, url, data));

		ErrorRepoDao errorRepoDao = services.getBean("errorRepoDao", ErrorRepoDao.class);
		ErrorRepo stored = errorRepoDao.findErrorRepoByUrl(url);
		assertEquals("<html>dump</html>", stored.getPageDump());
		assertEquals("transformation failed", stored.getErrorMessage());
		// A freshly reported error is stored as not reported until it has been mailed.
		assertEquals(ErrorRepo.ERROR_STATUS_NOTREPORTED, stored.getRepoStatus());

		IngentiaErrorReportingServiceImpl service = services.getBean("ingentiaErrorReportingService", IngentiaErrorReportingServiceImpl.class);
		Properties mail = PropertiesLoaderUtils.loadAllProperties("ijcommons-net.properties");
		// GreenMail listens on the mail server and port named in ijcommons-net.properties; the
		// test expects the service's mail to arrive there.
		GreenMail smtp = new GreenMail(new ServerSetup(Integer.parseInt(mail.getProperty("mail.port")), mail.getProperty("mail.server"), ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			// Mails the unreported errors. The single mail awaited must contain the stored row's
			// id, and the row then moves to UNRESOLVED.
			service.getAllUnReportedErrorsAndSendErrorEmail();
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			MimeMessage message = smtp.getReceivedMessages()[0];
			assertTrue(GreenMailUtil.getBody(message).contains(String.valueOf(stored.getId())));
		} finally {
			smtp.stop();
		}
		stored = errorRepoDao.findErrorRepoByUrl(url);
		assertEquals(ErrorRepo.ERROR_STATUS_UNRESOLVED, stored.getRepoStatus());

		// The error is marked resolved by hand. Republishing must then send its dump to the
		// originating queue and delete the row, which the null lookup checks.
		stored.setRepoStatus(ErrorRepo.ERROR_STATUS_RESOLVED);
		errorRepoDao.update(stored);
		service.rePublishResolvedMessages();
		assertNull(errorRepoDao.findErrorRepoByUrl(url));
		Connection connection = broker();
		try {
			// basicGet with auto-acknowledge takes the message off the queue. The dump may arrive
			// XML-escaped or raw, so either form passes.
			GetResponse republished = connection.createChannel().basicGet(republishQueue, true);
			assertTrue(new String(republished.getBody(), "UTF-8").contains("&lt;html&gt;dump") || new String(republished.getBody(), "UTF-8").contains("<html>dump"));
		} finally {
			connection.close();
		}
	}

	@Test
	public void moreErrorReportsThanThePoolHoldsAllAnswer() throws Exception {
		IngentiaErrorReportingServiceEp endpoint = clients.getBean("ingentiaErrorReportingServiceEp", IngentiaErrorReportingServiceEp.class);
		// Ten calls against a pool of three can only all return true if each call gives its
		// connection back. The timeout rule turns a call that waits forever into a failure.
		for (int i = 0; i < 10; i++) {
			ErrorData data = new ErrorData();
			data.setErrorMessage("report " + i);
			assertTrue(endpoint.reportError(4242L, "http://127.0.0.1/failing/" + UUID.randomUUID(), data));
		}
	}

	@Test
	public void uriRepositoryEndpointTellsWhichUrisAreStored() throws Exception {
		String known = "http://127.0.0.1/known/" + UUID.randomUUID();
		String unknown = "http://127.0.0.1/unknown/" + UUID.randomUUID();
		UriRepositoryDao dao = services.getBean("uriRepositoryDao", UriRepositoryDao.class);
		RepoEntry entry = new RepoEntry();
		// The stored key is the hash that SourceUrl.hashUri gives for the known URI. The endpoint
		// is given plain URIs and must match them against that hash.
		SourceUrl hashed = new SourceUrl();
		hashed.hashUri(known);
		entry.setUrihash(hashed.getUriHash());
		entry.setEntityid(1L);
		entry.setSourceid(2L);
		dao.save(entry);
		try {
			UriRepositoryServiceEndPoint endpoint = clients.getBean("uriRepositoryServiceEndPoint", UriRepositoryServiceEndPoint.class);
			// The many-URI form returns a map keyed by the exact strings passed in; the single-URI
			// form returns a boolean.
			Map<String, Boolean> existence = endpoint.exists(known, unknown);
			assertEquals(Boolean.TRUE, existence.get(known));
			assertEquals(Boolean.FALSE, existence.get(unknown));
			assertTrue(endpoint.exists(known));
			assertFalse(endpoint.exists(unknown));
		} finally {
			dao.deleteByUriHash(hashed.getUriHash());
		}
	}

	@Test
	public void seedEndpointGivesPageDumpUrlsOfUnvisitedPages() throws Exception {
		long subSourceId = System.nanoTime();
		PageRepoDao dao = services.getBean("pageRepoDao", PageRepoDao.class);
		// An unvisited page with JavaScript state 2, keyed by a nanoTime sub source id so that it
		// is the only page of that sub source.
		PageRepo page = PageRepo.createPageRepo(subSourceId, "<html/>", "http://127.0.0.1/page?a=1", "page-" + subSourceId, 2);
		dao.save(page);
		try {
			IngentiaSeedServiceEp endpoint = clients.getBean("ingentiaSeedServiceEp", IngentiaSeedServiceEp.class);
			List<String> seeds = endpoint.getSeedUrlsForSubSource(subSourceId);
			assertEquals(Lists.newArrayList("http://127.0.0.1:8098/jsservice?id=page-" + subSourceId + "&realurl=http%3A%2F%2F127.0.0.1%2Fpage%3Fa%3D1&jsstate=2"), seeds);
			assertTrue(endpoint.getIgnoredUrlsForMainSource(1L).isEmpty());
		} finally {
			dao.delete(page);
		}
	}

	@Test
	public void urlCacheEndpointCreatesReadsAndUpdatesFilters() throws Exception {
		IngentiaUrlCacheBloomFilterServiceEp endpoint = clients.getBean("ingentiaUrlCacheBloomFilterServiceEp", IngentiaUrlCacheBloomFilterServiceEp.class);
		long sourceId = System.nanoTime();
		try {
			// A new source has no filter, so the call must throw
			// BloomFilterFilterDoesNotExsistsException. If it returns, the AssertionError below is
			// not caught by this catch and fails the test.
			endpoint.getBloomFilterBySourceId(sourceId);
			throw new AssertionError("no filter is stored for a new source");
		} catch (BloomFilterFilterDoesNotExsistsException expected) {
		}

		// The filter state travels as a Base64 string of the BitSet; here only bit 3 is set.
		BitSet bits = new BitSet();
		bits.set(3);
		BloomFilterSeedAndState state = new BloomFilterSeedAndState();
		state.setFilterStates(BitSetUtils.convertToBase64String(bits));
		BloomFilterDataHolder holder = new BloomFilterDataHolder();
		holder.setBitSizeMultiplier(5);
		holder.setNumberOfUrlsToStoreInFilter(100);
		holder.setNumberOfElementsAdded(1);
		holder.setBloomFilterSeedAndState(Lists.newArrayList(state));
		// Creating with 4 seeds returns the filter with a new id and four seeds in its first
		// seed-and-state entry.
		BloomFilterDataHolder created = endpoint.createFilter(sourceId, 4, holder);
		assertNotNull(created.getFilterId());
		BloomFilterSeedAndState createdState = created.getBloomFilterSeedAndState().get(0);
		assertEquals(4, createdState.getSeeds().size());

		// Bit 9 is added to the same BitSet, so the stored state must read back as bits 3 and 9,
		// with two elements added.
		bits.set(9);
		createdState.setFilterStates(BitSetUtils.convertToBase64String(bits));
		created.setNumberOfElementsAdded(2);
		endpoint.updateFilter(sourceId, created);

		List<BloomFilterDataHolder> read = endpoint.getBloomFilterBySourceId(sourceId);
		assertEquals(1, read.size());
		assertEquals(Integer.valueOf(2), read.get(0).getNumberOfElementsAdded());
		assertEquals(BitSetUtils.convertToBase64String(bits), read.get(0).getBloomFilterSeedAndState().get(0).getFilterStates());
	}

	@Test
	public void configurationEndpointReadsAndRewritesTheFastCrawlConfigOfAMainSource() throws Exception {
		ConfigurationDao configurationDao = services.getBean("configurationDao", ConfigurationDao.class);
		// Builds a collection, a config holding a default serialized
		// FastCrawlSupportedGlobalConfig, a CollectionConfig linking the two, and a main source in
		// that collection. The endpoint is given only the main source id.
		Collection collection = services.getBean("collectionDao", CollectionDao.class).createCollection();
		Config config = new Config();
		config.setName("fastcrawl-" + UUID.randomUUID());
		config.setConfiguration(new CompositeObjectXmlSerializer().serialize(new FastCrawlSupportedGlobalConfig()));
		configurationDao.createConfig(config);
		CollectionConfig collectionConfig = new CollectionConfig();
		collectionConfig.setCollection(collection);
		collectionConfig.setConfig(config);
		// The epoch as last processed time.
		collectionConfig.setLastprocessed(new Timestamp(0));
		configurationDao.createCollectionConfig(collectionConfig);
		MainSource mainSource = new MainSource();
		mainSource.setName("fastcrawl-" + UUID.randomUUID());
		mainSource.setCollection(collection);
		services.getBean("mainSourceDao", MainSourceDao.class).createMainSource(mainSource);
		Long sourceId = (long) mainSource.getSourceid();

		IngentiaConfigurationServiceEp endpoint = clients.getBean("ingentiaConfigurationServiceEp", IngentiaConfigurationServiceEp.class);
		// Fast crawl starts off, and with it off a full crawl is always due. Enabling returns the
		// old value, false.
		assertFalse(endpoint.isFastCrawlEnabled(sourceId));
		assertTrue("fast crawl off: always a full crawl", endpoint.shouldFullCrawl(sourceId));
		assertFalse("old value", endpoint.enableFastCrawler(sourceId));
		assertTrue(endpoint.isFastCrawlEnabled(sourceId));
		// Enabled now, but the last full crawl is at the epoch, so a full crawl is still due until
		// reportFullCrawl stamps the current time.
		assertTrue("last full crawl at the epoch", endpoint.shouldFullCrawl(sourceId));
		endpoint.reportFullCrawl(sourceId);
		assertFalse(endpoint.shouldFullCrawl(sourceId));
		endpoint.updateFastCrawlerLevel(sourceId, 7);
		// Disabling returns the old value, true.
		assertTrue("old value", endpoint.disableFastCrawler(sourceId));

		// The stored XML must show the last changes: fast crawl off, level 7, and a last full
		// crawl within the past minute.
		FastCrawlSupportedGlobalConfig stored = (FastCrawlSupportedGlobalConfig) new CompositeObjectXmlSerializer()
				.deserialize(configurationDao.getConfigById(config.getId()).getConfiguration());
		assertFalse(stored.isFastCrawlEnabled());
		assertEquals(7, stored.getFastCrawlLevel());
		assertTrue(stored.getLastFullCrawl().getTime() > System.currentTimeMillis() - 60000);
	}

	@Test
	public void configurationEndpointUpdatesTheUrlOfASubSource() throws Exception {
		Collection collection = services.getBean("collectionDao", CollectionDao.class).createCollection();
		SubSourceDao subSourceDao = services.getBean("subSourceDao", SubSourceDao.class);
		SubSource subSource = new SubSource();
		subSource.setName("subsource-" + UUID.randomUUID());
		subSource.setUri("http://127.0.0.1/old");
		subSource.setAddeddate(new Timestamp(System.currentTimeMillis()));
		subSource.setLastprocessed(new Timestamp(0));
		// Saving sets the sub source's id on the object, and that id is what the endpoint is
		// called with below.
		subSourceDao.createCollectionOfSubSources(collection, Arrays.asList(subSource));

		IngentiaConfigurationServiceEp endpoint = clients.getBean("ingentiaConfigurationServiceEp", IngentiaConfigurationServiceEp.class);
		assertTrue(endpoint.updateSubSourceWithUrl((long) subSource.getSubsourceid(), "http://127.0.0.1/new"));
		assertEquals("http://127.0.0.1/new", subSourceDao.getSubSourceById(subSource.getSubsourceid()).getUri());
		// Integer.MAX_VALUE is used as an id with no sub source, for which the update reports
		// false.
		assertFalse("no such sub source", endpoint.updateSubSourceWithUrl((long) Integer.MAX_VALUE, "http://127.0.0.1/x"));
	}

	@Test
	public void pageRepoServiceGivesUrlsOfUnvisitedPagesOfOneChannel() throws Exception {
		long subSourceId = System.nanoTime();
		PageRepoDao dao = services.getBean("pageRepoDao", PageRepoDao.class);
		// Of the three pages, only the unvisited one on channel 5 qualifies. The visited page and
		// the page on channel 6 must both be left out.
		PageRepo wanted = PageRepo.createPageRepoFromChannel(subSourceId, 5L, "<html/>", "http://127.0.0.1/a", "a-" + subSourceId, 1);
		PageRepo visited = PageRepo.createPageRepoFromChannel(subSourceId, 5L, "<html/>", "http://127.0.0.1/b", "b-" + subSourceId, 1);
		visited.setPageVisited(PageRepo.PAGE_VISITED);
		PageRepo otherChannel = PageRepo.createPageRepoFromChannel(subSourceId, 6L, "<html/>", "http://127.0.0.1/c", "c-" + subSourceId, 1);
		List<PageRepo> pages = Lists.newArrayList(wanted, visited, otherChannel);
		for (PageRepo page : pages) {
			dao.save(page);
		}
		try {
			// Called on the services context's bean directly, not through a client proxy.
			List<String> urls = services.getBean("ingentiaPageRepoService", IngentiaPageRepoService.class).getJavaScriptUrlsForSubsource(subSourceId, 5L);
			assertEquals(Lists.newArrayList("http://127.0.0.1:8098/jsservice?id=a-" + subSourceId + "&realurl=http%3A%2F%2F127.0.0.1%2Fa&jsstate=1"), urls);
		} finally {
			for (PageRepo page : pages) {
				dao.delete(page);
			}
		}
	}

	@Test
	public void emailSenderServiceMailsMessagesAndStampedErrorReports() throws Exception {
		EmailSenderService sender = services.getBean("emailSenderService", EmailSenderService.class);
		Properties mail = PropertiesLoaderUtils.loadAllProperties("ijcommons-net.properties");
		GreenMail smtp = new GreenMail(new ServerSetup(Integer.parseInt(mail.getProperty("mail.port")), mail.getProperty("mail.server"), ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			sender.send("plain subject", "plain body");
			ErrorRepo error = new ErrorRepo();
			error.setId(41L);
			error.setSourceId(9L);
			// The subject pattern gets a timestamp such as 05-03-2021 14:07. The id list must
			// appear in the body as e.id IN (41,42), and the error's source as source with ID 9.
			sender.sendErrorMessages("errors at %s", Lists.newArrayList(error), Lists.newArrayList(41L, 42L));
			// sending is synchronous; the scheduled error mailing of the context may add mails of its own
			MimeMessage plain = null;
			MimeMessage report = null;
			for (MimeMessage message : smtp.getReceivedMessages()) {
				if (message.getSubject().equals("plain subject")) {
					plain = message;
				} else if (message.getSubject().startsWith("errors at ")) {
					report = message;
				}
			}
			assertEquals("plain body", GreenMailUtil.getBody(plain).trim());
			assertTrue(report.getSubject(), report.getSubject().matches("errors at \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
			String body = GreenMailUtil.getBody(report);
			assertTrue(body, body.contains("e.id IN (41,42)") && body.contains("source with ID 9"));
		} finally {
			smtp.stop();
		}
	}

	/**
	 * Opens a fresh connection to the broker on its default port; every caller closes it in a
	 * finally block.
	 */
	private static Connection broker() throws Exception {
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost(BROKER);
		return factory.newConnection();
	}
}
