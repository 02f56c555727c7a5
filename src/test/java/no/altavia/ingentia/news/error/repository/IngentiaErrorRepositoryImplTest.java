/*
 * Runs two checks. The first assembles the whole reporting path in one JVM: a back end over the
 * real errorRepoDao, a JAX-WS endpoint for it on a loopback port, a Spring port proxy as client,
 * and IngentiaErrorRepositoryImpl using that proxy and a Velocity-based ErrorMessageCreator. It
 * reports one exception, reads the row back by its URL and deletes it. The second check calls
 * ErrorMessageModelUtils directly with a job from job() and with a job that has no resource. job()
 * supplies fixed source ids and names that the assertions look for, and velocityEngine() loads
 * templates from the classpath.
 */
package no.altavia.ingentia.news.error.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.Properties;
import java.util.UUID;

import javax.xml.ws.Endpoint;

import no.altavia.domain.errorrepo.api.ErrorRepo;
import no.altavia.domain.errorrepo.dao.ErrorRepoDao;
import no.altavia.immensus.storage.StorageTestContexts;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.log4j.eventhandler.LogVelocityTemplate;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.error.utils.ErrorMessageCreator;
import no.altavia.ingentia.news.error.utils.ErrorMessageModelUtils;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ingentia.services.IngentiaErrorReportingServiceEpImpl;
import no.altavia.ingentia.services.IngentiaErrorReportingServiceImpl;
import no.altavia.ingentia.services.EmailSenderServiceImpl;
import no.altavia.ingentia.services.api.IngentiaErrorReportingServiceEp;

import org.apache.commons.httpclient.URI;
import org.apache.velocity.app.VelocityEngine;
import org.junit.Test;
import org.springframework.remoting.jaxws.JaxWsPortProxyFactoryBean;
import org.springframework.ui.velocity.VelocityEngineFactoryBean;

/**
 * A crawler exception reported through IngentiaErrorRepositoryImpl reaches the error reporting
 * endpoint, published on a loopback port, and is stored in the error repository (MariaDB).
 */
public class IngentiaErrorRepositoryImplTest {

	@Test
	public void crawlerExceptionsAreStoredThroughTheErrorReportingEndpoint() throws Exception {
		// A real DAO, so any stored row persists and is deleted in the inner finally block.
		ErrorRepoDao errorRepoDao = StorageTestContexts.bean(StorageTestContexts.REPOSITORY, "errorRepoDao", ErrorRepoDao.class);
		IngentiaErrorReportingServiceImpl backEnd = new IngentiaErrorReportingServiceImpl();
		backEnd.setErrorRepoDao(errorRepoDao);
		backEnd.setEmailSenderService(new EmailSenderServiceImpl());
		IngentiaErrorReportingServiceEpImpl endpointImpl = new IngentiaErrorReportingServiceEpImpl();
		endpointImpl.setIngentiaErrorReportingService(backEnd);
		// The port comes from freePort, which closes its probe socket before publish binds the
		// port again.
		String address = "http://127.0.0.1:" + freePort() + "/IngentiaErrorReportingService";
		Endpoint endpoint = Endpoint.publish(address, endpointImpl);
		try {
			JaxWsPortProxyFactoryBean client = new JaxWsPortProxyFactoryBean();
			client.setServiceInterface(IngentiaErrorReportingServiceEp.class);
			// afterPropertiesSet builds the proxy from the WSDL the endpoint serves at ?wsdl, so
			// the endpoint must be published first.
			client.setWsdlDocumentUrl(new java.net.URL(address + "?wsdl"));
			// The namespace, service and port names must match those in the published WSDL, or no
			// port can be created.
			client.setNamespaceUri("http://api.services.ingentia.altavia.no/");
			client.setServiceName("IngentiaErrorReportingService");
			client.setPortName("IngentiaErrorReportingServiceEpPort");
			client.afterPropertiesSet();

			IngentiaErrorRepositoryImpl repository = new IngentiaErrorRepositoryImpl();
			repository.setErrorMessageCreator(messageCreator());
			repository.setIngentiaErrorRepositoryEp((IngentiaErrorReportingServiceEp) client.getObject());
			// Both collaborators are set before afterPropertiesSet runs.
			repository.afterPropertiesSet();

			// A random path makes the URL unique, so findErrorRepoByUrl finds only the row this
			// run stored.
			String url = "http://127.0.0.1/page/" + UUID.randomUUID();
			repository.addException(new CustomCrawlerErrorException("parse failed", job(url)), "<html>dump</html>");

			ErrorRepo stored = errorRepoDao.findErrorRepoByUrl(url);
			try {
				// Source id 5 is the main source id set in job().
				assertEquals(Long.valueOf(5L), stored.getSourceId());
				assertEquals("<html>dump</html>", stored.getPageDump());
				assertTrue(stored.getErrorMessage(), stored.getErrorMessage().contains("parse failed"));
				assertTrue(stored.getErrorMessage(), stored.getErrorMessage().contains("Blog main source"));
			} finally {
				// The inner finally removes the row even when an assertion fails. The outer one
				// stops the endpoint in every case.
				errorRepoDao.delete(stored);
			}
		} finally {
			endpoint.stop();
		}
	}

	@Test
	public void velocityMessagesAreRenderedAndAJobWithoutResourceIsRejected() throws Exception {
		VelocityEngine engine = velocityEngine();
		// The fourth argument is null.
		String message = ErrorMessageModelUtils.generateVelocityMessage(job("http://127.0.0.1/x"), "header", null, new LogVelocityTemplate(), engine);
		assertTrue(message, message.contains("Blog sub source"));
		try {
			// new CustomCrawlerJob() has no crawler resource set.
			ErrorMessageModelUtils.generateVelocityMessage(new CustomCrawlerJob(), "header", null, new LogVelocityTemplate(), engine);
			fail("a job without resource is rejected");
		} catch (IllegalArgumentException expected) {
			// The message is compared exactly, spelling included.
			assertEquals("Illigal agument", expected.getMessage());
		}
	}

	/**
	 * Package-private and static. Main source 5 ("Blog main source", gmttime 1), sub source 6
	 * ("Blog sub source"), collection config 7 with source priority 2.
	 */
	static CustomCrawlerJob job(String url) throws Exception {
		MainSource mainSource = new MainSource();
		mainSource.setSourceid(5);
		mainSource.setName("Blog main source");
		mainSource.setGmttime(1);
		SubSource subSource = new SubSource();
		subSource.setSubsourceid(6);
		subSource.setName("Blog sub source");
		subSource.setUri("http://127.0.0.1/");
		CollectionConfig collectionConfig = new CollectionConfig();
		collectionConfig.setCollectionconfigid(7);
		collectionConfig.setSourcepriority(2);
		NewsCrawlerResource resource = new NewsCrawlerResource();
		resource.setMainSource(mainSource);
		resource.setSubSource(subSource);
		resource.setCollectionConfig(collectionConfig);
		resource.setUrl(new URI(url, false));
		CustomCrawlerJob job = new CustomCrawlerJob();
		job.setCrawlerResource(resource);
		return job;
	}

	private static ErrorMessageCreator messageCreator() throws Exception {
		ErrorMessageCreator creator = new ErrorMessageCreator();
		creator.setVelocityEngine(velocityEngine());
		creator.setLogVelocityTemplate(new LogVelocityTemplate());
		// afterPropertiesSet runs only after the engine and template are set.
		creator.afterPropertiesSet();
		return creator;
	}

	private static VelocityEngine velocityEngine() throws Exception {
		VelocityEngineFactoryBean factory = new VelocityEngineFactoryBean();
		Properties properties = new Properties();
		// Templates are looked up with the "class" loader, configured on the next line as
		// ClasspathResourceLoader, so they resolve from the test classpath.
		properties.setProperty("resource.loader", "class");
		properties.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		factory.setVelocityProperties(properties);
		factory.afterPropertiesSet();
		return factory.getObject();
	}

	private static int freePort() throws Exception {
		// Port 0 lets the operating system choose an unused port. The socket is closed so that the
		// endpoint can bind that port.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
