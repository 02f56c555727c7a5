/*
 * Extends the uri repository DAO with save, save-or-update, update, delete and delete-by-id
 * variants that each return a Hibernate Session.
 */
package no.altavia.immensus.storage.dao.urirepo;

import no.altavia.immensus.storage.domain.urirepo.RepoEntry;

import org.hibernate.Session;

public interface UriRepositoryDaoXa extends UriRepositoryDao {
    
    Session saveXa(RepoEntry entry);

    Session saveOrUpdateXa(RepoEntry entry);

    Session updateXa(RepoEntry entry);

    Session deleteXa(RepoEntry entry);

    Session deleteByIdXa(String id);

}
