/*
 * Deletes a RepoEntry by its String key, the uri hash, after loading it first. When the lookup
 * gives null, nothing is deleted and no error is raised.
 */
package no.altavia.immensus.storage.dao.urirepo;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.immensus.storage.domain.urirepo.RepoEntry;

import org.springframework.stereotype.Component;

@Component
public class UriRepositoryDaoImpl extends GenericDaoHibernate<RepoEntry, String> implements UriRepositoryDao {

    @Override
    public void deleteByUriHash(String urihash) {
        RepoEntry entry = findById(urihash);
        if (entry != null)
            delete(entry);
        
    }

}
