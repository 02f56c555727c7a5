/*
 * Saves four threaded entries, two threads of a root and a reply each, with ids just above a
 * per-run base. It checks with plain JDBC that round robin placement put two entries and their
 * data on each shard. Then it runs lookups that must merge results across shards: by URI, thread,
 * parent, poster, main thread entry and id range. It ends by deleting one entry with its data. The
 * Spring context is shared by the class, and tearDown deletes any of the four ids that remain.
 */
package no.altavia.immensus.storage.dao.threadedentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.altavia.commons.sharding.hibernate.ShardConfigurations;
import no.altavia.immensus.storage.domain.threadedentry.ThreadedEntry;
import no.altavia.immensus.storage.domain.threadedentry.ThreadedEntryData;

import org.hibernate.shards.cfg.ShardConfiguration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Threaded entries through teSessionFactory on the two MariaDB shards of
 * threadedentry-shards.properties.
 */
public class ThreadedEntryDaoShardingTest {

	private static ClassPathXmlApplicationContext context;

	private ThreadedEntryDao dao;
	private ThreadedEntryDataDao dataDao;
	/**
	 * The base is the current time in milliseconds times 1000, so runs in different milliseconds
	 * use different ids base+1 to base+4.
	 */
	private long base;

	@BeforeClass
	public static void startContext() {
		context = new ClassPathXmlApplicationContext("no/altavia/immensus/storage/contexts/storage-threadedentry-context.xml");
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Before
	public void setUp() {
		dao = context.getBean(ThreadedEntryDao.class);
		dataDao = context.getBean(ThreadedEntryDataDao.class);
		base = System.currentTimeMillis() * 1000;
	}

	@After
	public void tearDown() {
		// Removes whichever of the four ids still exist, also after a failed test.
		for (long id = base + 1; id <= base + 4; id++) {
			ThreadedEntry entry = dao.findById(id);
			if (entry != null) {
				dao.delete(entry);
			}
		}
	}

	/**
	 * The entry and its data share one id; both URIs contain base, so URI lookups only match this
	 * run's rows.
	 */
	private ThreadedEntry entry(long id, long threadId, Long parentId, long posterId) {
		ThreadedEntryData data = new ThreadedEntryData();
		data.setId(id);
		data.setUri("http://forum.test/" + base + "/" + id);
		data.setThreadUri("http://forum.test/" + base + "/" + threadId);
		data.setTitle("entry " + id);
		ThreadedEntry entry = new ThreadedEntry();
		entry.setId(id);
		entry.setThreadId(threadId);
		entry.setParentId(parentId);
		entry.setPosterId(posterId);
		entry.setData(data);
		return entry;
	}

	/**
	 * The ids are sorted because the shards may return entries in any order.
	 */
	private static List<Long> ids(List<ThreadedEntry> entries) {
		List<Long> ids = new ArrayList<Long>();
		for (ThreadedEntry entry : entries) {
			ids.add(entry.getId());
		}
		Collections.sort(ids);
		return ids;
	}

	/**
	 * Counts this run's rows in one table on one shard over a direct connection; the id range is
	 * bound and the table name is put into the SQL.
	 */
	private int rowsOnShard(ShardConfiguration shard, String table) throws Exception {
		Connection connection = DriverManager.getConnection(shard.getShardUrl(), shard.getShardUser(), shard.getShardPassword());
		try {
			PreparedStatement statement = connection.prepareStatement("select count(*) from " + table + " where id between ? and ?");
			statement.setLong(1, base + 1);
			statement.setLong(2, base + 4);
			ResultSet rows = statement.executeQuery();
			rows.next();
			return rows.getInt(1);
		} finally {
			connection.close();
		}
	}

	@Test
	public void entriesOfTwoThreadsAreSpreadOverTheShardsAndFoundAcrossThem() throws Exception {
		long threadA = base + 1;
		long threadB = base + 3;
		// Thread A is base+1 with reply base+2, thread B is base+3 with reply base+4. Poster 7
		// wrote A and base+4, and poster 8 wrote base+2 and B.
		dao.save(entry(threadA, threadA, null, 7L));
		dao.save(entry(base + 2, threadA, threadA, 8L));
		dao.save(entry(threadB, threadB, null, 8L));
		dao.save(entry(base + 4, threadB, threadB, 7L));

		// round robin: two entries on each shard, each with its data beside it
		for (ShardConfiguration shard : context.getBean("teShardConfigurations", ShardConfigurations.class).getShardConfigurations()) {
			assertEquals(2, rowsOnShard(shard, "threadedentry"));
			assertEquals(2, rowsOnShard(shard, "threadedentrydata"));
		}

		// This lookup by URI has to search both shards to find the last entry.
		assertEquals(Long.valueOf(base + 4), dao.findByUri("http://forum.test/" + base + "/" + (base + 4)).getId());
		assertNull(dao.findByUri("http://forum.test/" + base + "/none"));
		// A thread's entries include its root, so thread A gives base+1 and base+2.
		assertEquals(Arrays.asList(threadA, base + 2), ids(dao.findByThreadId(threadA)));
		assertEquals(Arrays.asList(base + 4), ids(dao.findByParentId(threadB)));
		// Poster 8 wrote the reply in A and the root of B.
		assertEquals(Arrays.asList(base + 2, threadB), ids(dao.findByPosterId(8L)));
		assertEquals(Long.valueOf(threadB), dao.findMainThreadEntryById(threadB).getId());
		// base+4 is a reply, not a thread root, so it yields null.
		assertNull(dao.findMainThreadEntryById(base + 4));
		// The entry's data is loaded with it, so the title matches the one set in the helper.
		assertEquals("entry " + (base + 2), dao.findById(base + 2).getData().getTitle());
		assertEquals("entry " + threadB, dataDao.findById(threadB).getTitle());

		// ids above base in id order over both shards, skipping the first
		assertEquals(Arrays.asList(base + 2, base + 3), dao.getIdsWithIdGt(base, 1, 2));

		// Deleting by id has to remove the data row as well, which the data DAO check confirms.
		dao.deleteThreadedEntry(base + 2);
		assertNull(dao.findById(base + 2));
		assertNull(dataDao.findById(base + 2));
	}
}
