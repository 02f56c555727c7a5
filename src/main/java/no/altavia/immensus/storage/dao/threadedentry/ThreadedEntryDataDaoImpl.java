/*
 * Spring component for ThreadedEntryData access that takes all behaviour and session factory
 * wiring from the abstract threaded entry base.
 */
package no.altavia.immensus.storage.dao.threadedentry;

import no.altavia.immensus.storage.domain.threadedentry.ThreadedEntryData;

import org.springframework.stereotype.Component;

@Component
public class ThreadedEntryDataDaoImpl extends AbstractThreadedEntryDao<ThreadedEntryData> implements ThreadedEntryDataDao {

}
