/*
 * Hibernate access to stored Bloom filter URL caches on top of the generic DAO: it fetches every
 * cache for one source and deletes a given list of caches.
 */
package no.altavia.domain.urlcache.bloomfilter;

import java.util.ArrayList;
import java.util.List;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.domain.urlcache.bloomfilter.api.BloomFilterUrlCache;
import no.altavia.domain.urlcache.bloomfilter.dao.BloomFilterUrlCacheDao;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * Dao implementations for the BloomFilterUrlCache object
 */
public class BloomFilterUrlCacheDaoImpl extends GenericDaoHibernate<BloomFilterUrlCache, Long> implements BloomFilterUrlCacheDao {

    /**
     * Returns every cache whose sourceId equals the argument. A null result from the template is
     * replaced by a new empty list, so callers can iterate without checking for null.
     */
    @Override
    public List<BloomFilterUrlCache> findBloomFilterUrlCacheBySourceId(Long sourceId) {
        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(BloomFilterUrlCache.class);
        detachedCriteria.add(Restrictions.eq("sourceId", sourceId));
        List<BloomFilterUrlCache> filters = (List<BloomFilterUrlCache>) getHibernateTemplate().findByCriteria(detachedCriteria);
        filters = ifNullReturnEmptyArrayList(filters);
        return filters;
    }

    /**
     * Hands the whole list to HibernateTemplate.deleteAll, which deletes each entity in it.
     */
    @Override
    public void deleteAll(List<BloomFilterUrlCache> bloomFilterUrlCaches) {
        getHibernateTemplate().deleteAll(bloomFilterUrlCaches);
    }

    private <T> List<T> ifNullReturnEmptyArrayList(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }
}
