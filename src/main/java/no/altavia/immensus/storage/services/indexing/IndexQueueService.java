package no.altavia.immensus.storage.services.indexing;

import java.util.Collection;
import java.util.List;

import no.altavia.immensus.storage.domain.indexing.QueuedId;

public interface IndexQueueService {

	/**
	 * Batch size used by the single-argument acquire.
	 */
	final public static int DEFAULT_BATCH_SIZE = 100;

	/**
	 * Fifteen minutes in milliseconds: 1000 * 60 * 15 = 900000.
	 */
	final public static long DEFAULT_QUEUE_TIMEOUT = 1000 * 60 * 15;
	
	/**
	 * Stored entry status: 0 is waiting in the queue, and 1 means acquire has handed the entry
	 * out.
	 */
	final public static int STATUS_NOTACQUIRED = 0;
	
	final public static int STATUS_ACQUIRED = 1;
	/**
	 * Adds to queue
	 * 
	 * @param qid
	 */
	public void add(QueuedId qid);

	
	/**
	 * Adds to queue but check if already exists for indexing.
	 * 
	 * @param qid
	 */
	public void addOrUpdateIfExistingDeleteOperation(QueuedId qid);
	
	/**
	 * Tries to aquire a batch of requests IDs for the requested type.
	 * 
	 * @param entryType
	 * @return
	 */
	public Collection<QueuedId> aqcuire(String entryType);

	/**
	 * Tries to acquire up to the requested size of requests IDs for the requested
	 * type.
	 * 
	 * @param entryType
	 * @param batchSize
	 * @return
	 */
	public Collection<QueuedId> aqcuire(String entryType, int batchSize);

	/**
	 * Removes a request ID entry from queue, considering the entry as handled.
	 * 
	 * @param id
	 */
	public void release(Long id);

	/**
	 * Removes a batch of requests IDs from queue, considering the entries as
	 * handled.
	 * 
	 * @param ids
	 */
	public void release(List<Long> ids);
}
