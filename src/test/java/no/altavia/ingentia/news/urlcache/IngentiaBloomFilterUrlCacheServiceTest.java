/*
 * Exercises the bloom-filter URL cache against real filter rows in the repository database,
 * reached through a retrieval service built on the repository DAOs. createService wires both DAOs
 * into the retrieval service and then builds a cache on it with newService. The reset test builds
 * a second cache on that same retrieval service, which shows that registrations reach the store.
 * The retry test wraps the retrieval service in one that throws a SOAP fault on its first lookup
 * and puts RetryAspect in front of the cache. Each test takes its source ids from newSource, which
 * records them so that deleteFilters removes their filters afterwards.
 */
package no.altavia.ingentia.news.urlcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPFactory;
import javax.xml.ws.soap.SOAPFaultException;

import no.altavia.commons.aop.RetryAspect;
import no.altavia.domain.urlcache.bloomfilter.api.BloomFilterUrlCache;
import no.altavia.domain.urlcache.bloomfilter.dao.BloomFilterUrlCacheDao;
import no.altavia.domain.urlcache.bloomfilter.dao.SeedDao;
import no.altavia.immensus.storage.StorageTestContexts;
import no.altavia.ingentia.services.IngentiaBloomFilterUrlCacheRetrivalServiceImpl;
import no.altavia.ingentia.services.api.BloomFilterUrlCacheNotFound;
import no.altavia.ingentia.services.api.IngentiaBloomFilterUrlCacheRetrivalService;
import no.altavia.ingentia.services.api.SeedAndState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

/**
 * The url cache on the bloom filter tables of the repository database (MariaDB on loopback),
 * through IngentiaBloomFilterUrlCacheRetrivalServiceImpl.
 */
public class IngentiaBloomFilterUrlCacheServiceTest {

	/**
	 * Shared by createService, the reset test's second cache and the failing wrapper, which
	 * forwards every later call to it.
	 */
	private IngentiaBloomFilterUrlCacheRetrivalServiceImpl retrivalService;
	private IngentiaBloomFilterUrlCacheService service;
	/**
	 * Every source id handed out by newSource in the current test; deleteFilters walks this list
	 * to remove the rows the test created.
	 */
	private final List<Long> sources = Lists.newArrayList();

	@Before
	public void createService() throws Exception {
		retrivalService = new IngentiaBloomFilterUrlCacheRetrivalServiceImpl();
		retrivalService.setBloomFilterUrlCacheDao(dao());
		retrivalService.setSeedDao(StorageTestContexts.bean(StorageTestContexts.REPOSITORY, "seedDao", SeedDao.class));
		// Called by hand only after both DAOs are set, in the same order a Spring container would
		// use after injection.
		retrivalService.afterPropertiesSet();
		service = newService(retrivalService);
	}

	@After
	public void deleteFilters() {
		for (Long source : sources) {
			// Looks up every filter stored for the source and deletes them together, so ids from
			// one test leave no rows behind.
			dao().deleteAll(dao().findBloomFilterUrlCacheBySourceId(source));
		}
	}

	@Test
	public void registeredUrlsAreKnownPerSourceAndSurviveAReset() throws Exception {
		Long a = newSource();
		Long b = newSource();
		// The first registration of a URL returns true and a repeat of the same URL for the same
		// source returns false.
		assertTrue(service.registerURL("http://127.0.0.1/a/1", a));
		assertFalse(service.registerURL("http://127.0.0.1/a/1", a));
		assertTrue(service.hasURLBeenProcessed("http://127.0.0.1/a/1", a));
		// Of the two URLs only the unregistered one comes back; asking does not register it, as
		// the reload below confirms for a/2.
		assertEquals(Lists.newArrayList("http://127.0.0.1/a/2"), service.getNewURLs(Lists.newArrayList("http://127.0.0.1/a/1", "http://127.0.0.1/a/2"), a));
		// Filters are kept per source: a URL registered for source a is unknown to source b.
		assertFalse(service.hasURLBeenProcessed("http://127.0.0.1/a/1", b));

		// After reset, a fresh cache on the same retrieval service still knows a/1 and not a/2, so
		// the state it reads came from the database.
		service.reset();
		IngentiaBloomFilterUrlCacheService reloaded = newService(retrivalService);
		assertTrue(reloaded.hasURLBeenProcessed("http://127.0.0.1/a/1", a));
		assertFalse(reloaded.hasURLBeenProcessed("http://127.0.0.1/a/2", a));
	}

	@Test
	public void aSourceWithFullFiltersDoesNotAddToThePreviousSourcesFilter() throws Exception {
		// With two URLs per filter, a/1 and a/2 fill source a's filter and b/1 goes to b. The
		// third URL for a must then go into a new filter of a's own and not into b's filter.
		service.setNumberOfUrlsToStoreInFilter(2);
		Long a = newSource();
		Long b = newSource();
		service.registerURL("http://127.0.0.1/a/1", a);
		service.registerURL("http://127.0.0.1/a/2", a);
		service.registerURL("http://127.0.0.1/b/1", b);

		assertTrue(service.registerURL("http://127.0.0.1/a/3", a));
		assertTrue(service.hasURLBeenProcessed("http://127.0.0.1/a/3", a));
	}

	@Test
	public void getNewUrlsIsRetriedOnSoapFaults() throws Exception {
		Long a = newSource();
		// One-element array used as a counter the anonymous class can change, since it can only
		// capture effectively final locals.
		final int[] calls = { 0 };
		IngentiaBloomFilterUrlCacheRetrivalService failingOnce = new IngentiaBloomFilterUrlCacheRetrivalService() {
			public List<BloomFilterUrlCache> retrieveBloomFilterUrlCacheBySource(Long sourceId) throws BloomFilterUrlCacheNotFound {
				// Only the first lookup throws and every later one is forwarded. A final count of
				// 2 therefore means exactly one retry.
				if (calls[0]++ == 0) {
					throw soapFault();
				}
				return retrivalService.retrieveBloomFilterUrlCacheBySource(sourceId);
			}

			public BloomFilterUrlCache createNewBloomFilter(Long sourceId, Integer size, Integer seeds, List<SeedAndState> states, Integer added, Integer seedsOnCreate) {
				return retrivalService.createNewBloomFilter(sourceId, size, seeds, states, added, seedsOnCreate);
			}

			public BloomFilterUrlCache updateBloomFilter(Long sourceId, Long filterId, Integer size, Integer urls, List<SeedAndState> states, Integer added, Integer seeds) {
				return retrivalService.updateBloomFilter(sourceId, filterId, size, urls, states, added, seeds);
			}
		};
		// The proxy runs RetryAspect around the cache's methods, so the SOAP fault from the first
		// lookup is retried and not passed to the caller.
		AspectJProxyFactory proxyFactory = new AspectJProxyFactory(newService(failingOnce));
		proxyFactory.addAspect(new RetryAspect());
		IngentiaUrlCacheService retried = proxyFactory.getProxy();

		assertEquals(Lists.newArrayList("http://127.0.0.1/a/9"), retried.getNewURLs(Lists.newArrayList("http://127.0.0.1/a/9"), a));
		assertEquals(2, calls[0]);
	}

	/**
	 * The retrieval service must be set before afterPropertiesSet, because that call sets the
	 * cache up on top of it.
	 */
	private IngentiaBloomFilterUrlCacheService newService(IngentiaBloomFilterUrlCacheRetrivalService retrival) throws Exception {
		IngentiaBloomFilterUrlCacheService cache = new IngentiaBloomFilterUrlCacheService();
		cache.setIngentiaBloomFilterUrlCacheRetrivalService(retrival);
		cache.afterPropertiesSet();
		return cache;
	}

	private Long newSource() {
		// Taken from System.nanoTime so that each run works on fresh ids in the shared database;
		// the id is recorded for cleanup.
		Long source = System.nanoTime();
		sources.add(source);
		return source;
	}

	private static BloomFilterUrlCacheDao dao() {
		return StorageTestContexts.bean(StorageTestContexts.REPOSITORY, "bloomFilterUrlCacheDao", BloomFilterUrlCacheDao.class);
	}

	/**
	 * Builds a fault with code Server in the SOAP 1.1 envelope namespace. SOAPFactory throws
	 * checked exceptions, so they are wrapped to keep this usable inside a method that cannot
	 * declare them.
	 */
	private static SOAPFaultException soapFault() {
		try {
			return new SOAPFaultException(SOAPFactory.newInstance().createFault("unavailable", new QName("http://schemas.xmlsoap.org/soap/envelope/", "Server")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
