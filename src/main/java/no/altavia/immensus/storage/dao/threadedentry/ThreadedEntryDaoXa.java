/*
 * Extends the threaded entry DAO with save, save-or-update, update, delete and delete-by-id
 * variants that each return a Hibernate Session.
 */
package no.altavia.immensus.storage.dao.threadedentry;

import no.altavia.immensus.storage.domain.threadedentry.ThreadedEntry;

import org.hibernate.Session;

public interface ThreadedEntryDaoXa extends ThreadedEntryDao {


	Session saveXa(ThreadedEntry entry);

	Session saveOrUpdateXa(ThreadedEntry entry);

	Session updateXa(ThreadedEntry entry);

	Session deleteXa(ThreadedEntry entry);

	Session deleteByIdXa(Long id);

}
