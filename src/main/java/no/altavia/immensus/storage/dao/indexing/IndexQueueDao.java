/*
 * Declares queue storage for QueuedId rows keyed by Long: picking a batch to work on, bulk status
 * changes and deletes by id list, and lookup by id and entry type.
 */
package no.altavia.immensus.storage.dao.indexing;

import java.sql.Timestamp;
import java.util.List;

import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.storage.domain.indexing.QueuedId;

public interface IndexQueueDao extends GenericDao<QueuedId, Long> {


	List<QueuedId> findByEntryTypeStatusAndTimeout(String entryType, int leastStatus, int count, long StatusChangeTimeout,
			int timeoutStatus);

	void updateStatusAndAcquired(List<Long> entryIds, int status, Timestamp acquired);

	void deleteBatch(List<Long> id);
	
	QueuedId findByIdAndEntryType(Long id, String entryType);

}
