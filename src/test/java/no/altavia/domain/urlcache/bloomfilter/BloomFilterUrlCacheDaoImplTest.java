/*
 * Checks two DAOs from the shared storage context. URL-cache records are saved, found and deleted
 * by source id, and seed records are counted before and after one is saved.
 */
package no.altavia.domain.urlcache.bloomfilter;

import static no.altavia.immensus.storage.StorageTestContexts.REPOSITORY;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import no.altavia.domain.urlcache.bloomfilter.api.BloomFilterUrlCache;
import no.altavia.domain.urlcache.bloomfilter.api.Seed;
import no.altavia.domain.urlcache.bloomfilter.dao.BloomFilterUrlCacheDao;
import no.altavia.domain.urlcache.bloomfilter.dao.SeedDao;

import org.junit.Test;

public class BloomFilterUrlCacheDaoImplTest {

	@Test
	public void storesUrlCachesBySourceAndCountsSeeds() {
		BloomFilterUrlCacheDao dao = bean(REPOSITORY, "bloomFilterUrlCacheDao", BloomFilterUrlCacheDao.class);
		// The nanosecond clock gives a source id unlikely to be shared with other records, so the
		// lookup should find only this cache.
		Long sourceId = System.nanoTime();
		BloomFilterUrlCache cache = new BloomFilterUrlCache();
		cache.setSourceId(sourceId);
		cache.setNumberElementsInFilter(0);
		cache.setBitSizeMultiplier(8);
		cache.setNumberOfUrlsToStoreInFilter(1000);
		dao.save(cache);
		assertEquals(1, dao.findBloomFilterUrlCacheBySourceId(sourceId).size());
		dao.deleteAll(dao.findBloomFilterUrlCacheBySourceId(sourceId));
		assertTrue(dao.findBloomFilterUrlCacheBySourceId(sourceId).isEmpty());

		SeedDao seedDao = bean(REPOSITORY, "seedDao", SeedDao.class);
		// The seed table may already hold rows, so the check compares against the count taken
		// before the save rather than a fixed number.
		long before = seedDao.count();
		Seed seed = new Seed();
		seed.setSeedString(unique("seed"));
		seedDao.save(seed);
		// count() returns a boxed Long, unboxed here to compare with the long sum.
		assertEquals(before + 1, seedDao.count().longValue());
		seedDao.delete(seed);
	}
}
