/*
 * Counts the stored Seed rows with a Hibernate row-count projection.
 */
package no.altavia.domain.urlcache.bloomfilter;

import java.util.List;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.domain.urlcache.bloomfilter.api.Seed;
import no.altavia.domain.urlcache.bloomfilter.dao.SeedDao;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.springframework.dao.support.DataAccessUtils;

public class SeedDaoImpl extends GenericDaoHibernate<Seed, Long> implements SeedDao {

    /**
     * The projection makes the query return one number instead of entities.
     * DataAccessUtils.longResult unwraps that value and throws if the result does not hold exactly
     * one non-null number.
     */
    @Override
    public Long count() {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(Seed.class);
        detachedCriteria.setProjection(Projections.rowCount());
        List<Seed> findByCriteria = (List<Seed>) getHibernateTemplate().findByCriteria(detachedCriteria);
        long rowCount = DataAccessUtils.longResult(findByCriteria);
        return rowCount;
    }
}
