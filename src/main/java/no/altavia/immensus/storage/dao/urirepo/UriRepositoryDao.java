/*
 * Declares data access for RepoEntry keyed by a String, with deletion by uri hash.
 */
package no.altavia.immensus.storage.dao.urirepo;

import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.storage.domain.urirepo.RepoEntry;

public interface UriRepositoryDao extends GenericDao<RepoEntry, String> {

	void deleteByUriHash(String urihash);

}
