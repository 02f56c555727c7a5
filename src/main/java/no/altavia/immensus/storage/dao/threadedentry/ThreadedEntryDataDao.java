/*
 * Declares the generic Long-keyed data access contract for ThreadedEntryData and adds no methods
 * of its own.
 */
package no.altavia.immensus.storage.dao.threadedentry;

import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.storage.domain.threadedentry.ThreadedEntryData;

public interface ThreadedEntryDataDao extends GenericDao<ThreadedEntryData, Long> {}
