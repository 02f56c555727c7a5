/*
 * Data access for Seed entities, adding a count of stored seeds.
 */
package no.altavia.domain.urlcache.bloomfilter.dao;

import no.altavia.commons.dao.GenericDao;
import no.altavia.domain.urlcache.bloomfilter.api.Seed;

public interface SeedDao extends GenericDao<Seed, Long>{
	
	public Long count();

}
