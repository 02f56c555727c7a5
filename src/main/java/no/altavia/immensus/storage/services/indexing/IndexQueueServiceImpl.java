/*
 * Keeps a database-backed queue of ids to index through an IndexQueueDao. Callers add entries,
 * acquire batches that are marked with STATUS_ACQUIRED and a timestamp, and release handled
 * entries by deleting them. On one instance, acquisition is serialized by the synchronized method
 * together with a lock held until the surrounding transaction completes.
 */
package no.altavia.immensus.storage.services.indexing;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import no.altavia.immensus.storage.dao.indexing.IndexQueueDao;
import no.altavia.immensus.storage.domain.indexing.QueuedId;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Component
public class IndexQueueServiceImpl implements IndexQueueService {

	// Dependencies

	@Autowired
	private IndexQueueDao indexQueueDao;

	// Variables

	private long queueTimeout = DEFAULT_QUEUE_TIMEOUT ;

	/**
	 * Taken inside aqcuire and released in afterCompletion. It is reentrant, so one thread
	 * acquiring twice in one transaction locks twice and registers two unlocks.
	 */
	private final ReentrantLock acquireLock = new ReentrantLock();

	// Public methods

	@Override
	public void add(QueuedId qid) {
		try {
			indexQueueDao.save(qid);
		} catch (Exception e) {
			throw new IndexQueueServiceException(e);
		}
	}

	@Override
	@Transactional
	public void addOrUpdateIfExistingDeleteOperation(QueuedId qid) {
		// An existing entry for the same entry id and type that is marked delete is switched to
		// index in place. In every other case, including an existing entry with another operation,
		// the new entry is saved.
		QueuedId queuedId = indexQueueDao.findByIdAndEntryType(qid.getEntryid(), qid.getEntryType());
		if(queuedId != null && queuedId.getOperation().equals("delete")){
			queuedId.setOperation("index");
			indexQueueDao.update(queuedId);
		} else {
			indexQueueDao.save(qid);
		}
	}

	@Override
	public final Collection<QueuedId> aqcuire(String entryType) {
		// Uses DEFAULT_BATCH_SIZE, so at most 100 entries are returned per call.
		return aqcuire(entryType, DEFAULT_BATCH_SIZE);
	}

	/**
	 * Synchronized, and holding a lock until the surrounding transaction completes, so that two
	 * callers on this instance cannot read the same waiting ids before either one's marking of
	 * them as acquired is committed.
	 */
	@Override
	@Transactional
	public final synchronized Collection<QueuedId> aqcuire(String entryType, int count) {
		holdLockUntilTransactionEnds();

		// At most count entries are read. The DAO also receives queueTimeout, by default
		// 1000*60*15 = 900,000 ms, and the acquired status alongside the waiting status.
		List<QueuedId> queuedIds = indexQueueDao.findByEntryTypeStatusAndTimeout(entryType, STATUS_NOTACQUIRED, count, queueTimeout,STATUS_ACQUIRED);
		//No ids was found return an empty list
		if (queuedIds.size() == 0) {
			// Returns before the status update when nothing is found.
			return queuedIds;
		}
		
		//List of all found id's
		List<Long> acquiredIds = new ArrayList<Long>();
		
		for(QueuedId qid : queuedIds){
			acquiredIds.add(qid.getId());
		}
		
		//Updating ids to be acquired
		Timestamp now = new Timestamp(System.currentTimeMillis());
		indexQueueDao.updateStatusAndAcquired(acquiredIds, STATUS_ACQUIRED, now);

		//Deattaching ids from hibernate session
		for(QueuedId qid : queuedIds){
			indexQueueDao.evict(qid);
		}
		
		//returning found ids
		return queuedIds;
	}

	private void holdLockUntilTransactionEnds() {
		// Without active transaction synchronization no lock is taken, and only the synchronized
		// keyword orders callers.
		if (!TransactionSynchronizationManager.isSynchronizationActive()) {
			return;
		}
		acquireLock.lock();
		try {
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
				@Override
				public void afterCompletion(int status) {
					acquireLock.unlock();
				}
			});
		} catch (RuntimeException e) {
			// If registration fails the unlock callback would never run, so the lock is released
			// here before rethrowing.
			acquireLock.unlock();
			throw e;
		}
	}

	// Properties

	public long getQueueTimeout() {
		return queueTimeout;
	}

	public void setQueueTimeout(long queueTimeout) {
		this.queueTimeout = queueTimeout;
	}

	@Override
	public void release(Long id) {
		QueuedId deleteMe = indexQueueDao.findById(id);
		indexQueueDao.delete(deleteMe);
	}

	@Override
	public void release(List<Long> ids) {
		indexQueueDao.deleteBatch(ids);
	}
	
	// Getters and setters

	public IndexQueueDao getIndexQueueDao() {
		return indexQueueDao;
	}

	public void setIndexQueueDao(IndexQueueDao indexQueueDao) {
		this.indexQueueDao = indexQueueDao;
	}

}
