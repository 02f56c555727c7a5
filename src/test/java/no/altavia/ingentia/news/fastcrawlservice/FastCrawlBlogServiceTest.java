/*
 * Wires the uri repository endpoint and the configuration endpoint over DAOs from
 * StorageTestContexts.SOURCE and publishes both under one loopback base URL. It saves a RepoEntry
 * for the hash of a random post URI and gives FastCrawlBlogService proxies to both endpoints.
 * handle runs twice on the same post, at site level 1 and then 2, for a main source id that is
 * absent. The second call must fail with the cause's message intact, and the uri cache must be
 * empty. The finally block deletes the entry by hash and stops both endpoints.
 */
package no.altavia.ingentia.news.fastcrawlservice;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.net.URL;
import java.util.UUID;

import javax.xml.ws.Endpoint;

import no.altavia.domain.xml.blog.BlogPost;
import no.altavia.domain.xml.blog.BlogPosts;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.domain.xml.raw.SourceUrl;
import no.altavia.immensus.storage.StorageTestContexts;
import no.altavia.immensus.storage.dao.configuration.ConfigurationDao;
import no.altavia.immensus.storage.dao.source.MainSourceDao;
import no.altavia.immensus.storage.dao.source.SubSourceDao;
import no.altavia.immensus.storage.dao.urirepo.UriRepositoryDao;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.urirepo.RepoEntry;
import no.altavia.ingentia.news.config.FastCrawlSupportedGlobalConfig;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ingentia.services.IngentiaConfigurationServiceEpImpl;
import no.altavia.ingentia.services.IngentiaFastCrawlConfigurationServiceImpl;
import no.altavia.ingentia.services.SourceConfigurationServiceImpl;
import no.altavia.ingentia.services.UriRepositoryServiceEndPointImpl;
import no.altavia.ingentia.services.api.IngentiaConfigurationServiceEp;
import no.altavia.ingentia.services.api.UriRepositoryServiceEndPoint;

import org.junit.Test;
import org.springframework.remoting.jaxws.JaxWsPortProxyFactoryBean;

/**
 * FastCrawlBlogService asks the uri repository endpoint which post uris exist and reports the
 * level to the configuration endpoint, both published on loopback ports over the source database.
 */
public class FastCrawlBlogServiceTest {

	@Test
	public void aLevelOfOnlyKnownPostsIsReportedAndAFailedReportKeepsItsCause() throws Exception {
		// This DAO backs the endpoint and is also used by the test to seed and remove the entry.
		UriRepositoryDao uriRepositoryDao = StorageTestContexts.bean(StorageTestContexts.SOURCE, "uriRepositoryDao", UriRepositoryDao.class);
		UriRepositoryServiceEndPointImpl uriRepository = new UriRepositoryServiceEndPointImpl();
		uriRepository.setUriRepositoryDao(uriRepositoryDao);
		IngentiaFastCrawlConfigurationServiceImpl fastCrawlConfiguration = new IngentiaFastCrawlConfigurationServiceImpl();
		fastCrawlConfiguration.setConfigurationDao(StorageTestContexts.bean(StorageTestContexts.SOURCE, "configurationDao", ConfigurationDao.class));
		fastCrawlConfiguration.setMainSourceDao(StorageTestContexts.bean(StorageTestContexts.SOURCE, "mainSourceDao", MainSourceDao.class));
		SourceConfigurationServiceImpl sourceConfiguration = new SourceConfigurationServiceImpl();
		sourceConfiguration.setSubSourceDao(StorageTestContexts.bean(StorageTestContexts.SOURCE, "subSourceDao", SubSourceDao.class));
		IngentiaConfigurationServiceEpImpl configuration = new IngentiaConfigurationServiceEpImpl();
		configuration.setFastCrawlConfigurationService(fastCrawlConfiguration);
		configuration.setSourceConfigurationService(sourceConfiguration);

		// Both endpoints share this base address and differ only in the path after it.
		String base = "http://127.0.0.1:" + freePort() + "/";
		Endpoint uriEndpoint = Endpoint.publish(base + "UriRepositoryService", uriRepository);
		Endpoint configurationEndpoint = Endpoint.publish(base + "IngentiaConfigurationService", configuration);
		String postUri = "http://127.0.0.1/blog/" + UUID.randomUUID();
		SourceUrl hashed = new SourceUrl();
		// The entry is keyed by the hash computed here, and the same hash is used for cleanup in
		// the finally block.
		hashed.hashUri(postUri);
		RepoEntry entry = new RepoEntry();
		entry.setUrihash(hashed.getUriHash());
		entry.setEntityid(1L);
		entry.setSourceid(2L);
		// Saved before the try, so the post already exists when handle queries the repository
		// endpoint.
		uriRepositoryDao.save(entry);
		try {
			FastCrawlBlogService service = new FastCrawlBlogService();
			// Each proxy's service name equals the path its endpoint was published under.
			service.setUriRepositoryServiceEndPoint((UriRepositoryServiceEndPoint) proxy(UriRepositoryServiceEndPoint.class, base, "UriRepositoryService"));
			service.setIngentiaConfigurationService((IngentiaConfigurationServiceEp) proxy(IngentiaConfigurationServiceEp.class, base, "IngentiaConfigurationService"));

			// No main source has this id, so the configuration service fails to store the level.
			NewsCrawlerResource resource = resource(Integer.MAX_VALUE - 7);
			resource.setSiteLevel(1);
			// Level 1 is expected to return normally.
			service.handle(resource, posts(postUri));
			resource.setSiteLevel(2);
			try {
				// The same post at level 2 is expected to throw an IllegalArgumentException.
				service.handle(resource, posts(postUri));
				fail("the level update fails for an unknown main source");
			} catch (IllegalArgumentException expected) {
				// Integer.MAX_VALUE - 7 is 2147483647 - 7 = 2147483640, and the message must
				// contain that id.
				assertTrue(expected.getMessage(), expected.getMessage().contains(String.valueOf(Integer.MAX_VALUE - 7)));
				assertTrue(expected.getMessage(), expected.getMessage().contains("was not found"));
			}
			// After the failed level report, the uri cache holds nothing.
			assertTrue(service.getUriCache().isEmpty());
		} finally {
			uriRepositoryDao.deleteByUriHash(hashed.getUriHash());
			uriEndpoint.stop();
			configurationEndpoint.stop();
		}
	}

	private static NewsCrawlerResource resource(int mainSourceId) {
		MainSource mainSource = new MainSource();
		mainSource.setSourceid(mainSourceId);
		// Fast crawl is switched on in the resource's global config.
		FastCrawlSupportedGlobalConfig config = new FastCrawlSupportedGlobalConfig();
		config.setFastCrawlEnabled(true);
		NewsCrawlerResource resource = new NewsCrawlerResource();
		resource.setMainSource(mainSource);
		resource.setGlobalCustomCrawlerConfig(config);
		return resource;
	}

	private static BlogPosts posts(String uri) {
		BlogPost post = new BlogPost();
		post.setUri(uri);
		// The post gets an empty comment array rather than null.
		post.setGeneralThreadEntryComments(new GeneralThreadComment[0]);
		BlogPosts posts = new BlogPosts();
		posts.setGeneralThreadEntries(new GeneralThreadEntry[] { post });
		return posts;
	}

	private static Object proxy(Class<?> serviceInterface, String base, String serviceName) throws Exception {
		JaxWsPortProxyFactoryBean client = new JaxWsPortProxyFactoryBean();
		client.setServiceInterface(serviceInterface);
		client.setWsdlDocumentUrl(new URL(base + serviceName + "?wsdl"));
		client.setNamespaceUri("http://api.services.ingentia.altavia.no/");
		client.setServiceName(serviceName);
		// The port name is the interface's simple name plus "Port", for example
		// UriRepositoryServiceEndPointPort.
		client.setPortName(serviceInterface.getSimpleName() + "Port");
		client.afterPropertiesSet();
		return client.getObject();
	}

	/**
	 * The operating system picks the port for port 0, and the socket is closed so that publish can
	 * bind it.
	 */
	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
