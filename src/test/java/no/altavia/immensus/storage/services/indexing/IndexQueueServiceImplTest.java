/*
 * Checks the index queue service against its DAO. It adds ids, replaces a queued delete with an
 * index, acquires up to a limit and releases. A second test makes a concurrent acquire wait on one
 * that has not committed. Rows are looked up by id and entry type, and each test keeps to an entry
 * type made with unique, so sizes count only its own rows.
 */
package no.altavia.immensus.storage.services.indexing;

import static no.altavia.immensus.storage.StorageTestContexts.SOURCE;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import no.altavia.immensus.storage.dao.indexing.IndexQueueDao;
import no.altavia.immensus.storage.domain.indexing.QueuedId;

import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class IndexQueueServiceImplTest {

	@Test
	public void addsAcquiresOnceAndReleasesQueuedIds() {
		IndexQueueService service = bean(SOURCE, "indexQueueService", IndexQueueService.class);
		IndexQueueDao dao = bean(SOURCE, "indexQueueDao", IndexQueueDao.class);
		String type = unique("entry");
		service.add(QueuedId.instance(1L, type, "index"));
		// Id 2 starts as a delete, so the next call has an existing delete to update.
		service.add(QueuedId.instance(2L, type, "delete"));
		// a delete queued again as index turns into index
		service.addOrUpdateIfExistingDeleteOperation(QueuedId.instance(2L, type, "index"));
		assertEquals("index", dao.findByIdAndEntryType(2L, type).getOperation());

		// The limit of 10 is above the two queued ids, so both are handed out.
		Collection<QueuedId> acquired = service.aqcuire(type, 10);
		assertEquals(2, acquired.size());
		assertEquals(IndexQueueService.STATUS_ACQUIRED, dao.findByIdAndEntryType(1L, type).getStatus());
		// acquired ids are not handed out again before the timeout
		assertTrue(service.aqcuire(type, 10).isEmpty());

		// release gets the ids read from the acquired QueuedIds, which checks both the single-id
		// and the list overloads.
		List<Long> ids = new ArrayList<Long>();
		for (QueuedId qid : acquired) {
			ids.add(qid.getId());
		}
		service.release(ids.get(0));
		service.release(ids.subList(1, 2));
		// After release the rows are gone rather than reset to another status.
		assertEquals(null, dao.findByIdAndEntryType(1L, type));
		assertEquals(null, dao.findByIdAndEntryType(2L, type));
	}

	/**
	 * A second acquire that starts before the first one's transaction commits gets none of its ids.
	 */
	@Test
	public void idsAreNotHandedOutAgainBeforeTheFirstAcquireCommits() throws Exception {
		final IndexQueueService service = bean(SOURCE, "indexQueueService", IndexQueueService.class);
		PlatformTransactionManager transactions = bean(SOURCE, "transactionManager", PlatformTransactionManager.class);
		final String type = unique("entry");
		service.add(QueuedId.instance(1L, type, "index"));

		// The first acquire is expected to run inside this transaction, so its change stays
		// uncommitted until the commit below.
		TransactionStatus first = transactions.getTransaction(new DefaultTransactionDefinition());
		assertEquals(1, service.aqcuire(type, 10).size());
		// The second acquire runs on another thread, outside that transaction; the 500 ms sleep
		// lets it start before the commit.
		FutureTask<Collection<QueuedId>> second = new FutureTask<Collection<QueuedId>>(() -> service.aqcuire(type, 10));
		new Thread(second).start();
		Thread.sleep(500);
		transactions.commit(first);
		// After the commit the id is already acquired, so the second acquire is expected to get
		// nothing; the 30 second limit stops a hang from blocking the suite.
		assertTrue(second.get(30, TimeUnit.SECONDS).isEmpty());
	}
}
