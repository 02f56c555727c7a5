/*
 * Hibernate implementation of the shard queries. Each method builds a DetachedCriteria on Shard,
 * adds restrictions, and runs it through the HibernateTemplate inherited from GenericDaoHibernate.
 * That template only works after Spring has passed in the SessionFactory through
 * setSessionFactoryResource. findAllShards serves the shard cache loader. It maps date keys to
 * range bounds and every other key to an equality match, and it modifies the map it is given.
 */
package no.altavia.immensus.configuration.domain.dao.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.commons.lang.ListUtils;
import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.GeneralStatus;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardType;
import no.altavia.immensus.configuration.domain.dao.ShardDao;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.DistinctRootEntityResultTransformer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Implementation of shard DAO.
 * 
 *
 */
@Component
public class ShardDaoImpl extends GenericDaoHibernate<Shard, Long> implements ShardDao {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Set session factory for HibernateTemplate.
     */
    @Override
    @Resource
    public void setSessionFactoryResource(SessionFactory sessionFactory) {
        // Passing the factory on to the superclass is what lets getHibernateTemplate run queries.
        // Without this call, every finder below would fail.
        logger.debug("SessionFactory for ShardDao is ready...");
        setSessionFactory(sessionFactory);
    }

    @Override
    public List<Shard> findShardsByType(ShardType type) {
        // A null type becomes an equality restriction on null rather than an IS NULL check, so it
        // is not a way to fetch shards without a type.
        DetachedCriteria dc = DetachedCriteria.forClass(Shard.class);
        dc.add(Restrictions.eq("type", type));

        List<Shard> shards = getHibernateTemplate().findByCriteria(dc);
        logger.debug("Find shard where type is '{}' ", type);
        return shards;
    }

    @Override
    public List<Shard> findShardsByStatus(GeneralStatus status) {

        DetachedCriteria dc = DetachedCriteria.forClass(Shard.class);
        dc.add(Restrictions.eq("status", status));

        List<Shard> shards = getHibernateTemplate().findByCriteria(dc);
        logger.debug("Find shard where status is '{}'  ", status);
        return shards;
    }

    @Override
    public List<Shard> findAllShards(Map<String, Object> query) {
        // An empty map adds no restrictions and returns every shard.
        logger.debug("Find all shards with query: " + query);
        DetachedCriteria dc = DetachedCriteria.forClass(Shard.class);

        Set<String> keys = query.keySet();

        // Custom criteria for date range
        if (keys.contains("fromDate")) {
            dc.add(Restrictions.ge("fromDate", query.get("fromDate")));
            // The date keys are removed so the general loop below does not also add an equality
            // match on them. The caller's map therefore loses fromDate and toDate after this call.
            query.remove("fromDate");
        }
        
        if (keys.contains("toDate")) {
            dc.add(Restrictions.le("toDate", query.get("toDate")));
            query.remove("toDate");
        }
        
        // General criteria
        for (Map.Entry<String, Object> entry: query.entrySet()) {
            // Each remaining key must name a mapped Shard property. Its value is matched with
            // equality.
            dc.add(Restrictions.eq(entry.getKey(), entry.getValue()));
        }

        // Collapses duplicate root rows, which joined associations can produce, so each Shard
        // appears at most once.
        dc.setResultTransformer(DistinctRootEntityResultTransformer.INSTANCE);

        List<Shard> shards = getHibernateTemplate().findByCriteria(dc);
        return shards;
    }

    @Override
    public List<Shard> findShardsByFromAndTo(Date from, Date to) {

        DetachedCriteria dc = DetachedCriteria.forClass(Shard.class);
        dc.add(Restrictions.ge("fromDate", from));
        dc.add(Restrictions.le("toDate", to));

        List<Shard> shards = getHibernateTemplate().findByCriteria(dc);

        logger.debug("Find shards where from = " + from + ", to = " + to);
        return shards;
    }

    @Override
    public Shard findLatestShard(ShardType shardType, DataType dataType) {
        
        // Find latest shard of a certain shard type and data type
        DetachedCriteria dc = DetachedCriteria.forClass(Shard.class);
        // Sorting by toDate descending puts the shard that ends latest first. Every matching shard
        // is still loaded before the first one is taken.
        dc.addOrder(Order.desc("toDate"));
        dc.add(Restrictions.eq("type", shardType));
        dc.add(Restrictions.eq("dataType", dataType));

        List<Shard> allShards = getHibernateTemplate().findByCriteria(dc);
        // Takes the head of the sorted list. The interface specifies null when no shard matches
        // the type and data type.
        Shard firstShard = ListUtils.getFirstOrNull(allShards);

        return firstShard;
        
    }
    
    @Override
    public List<Shard> findShardsBeforeDate(Date date, ShardType shardType) {

        DetachedCriteria dc = DetachedCriteria.forClass(Shard.class);
        // Strictly earlier: a shard whose toDate equals the given date is excluded.
        dc.add(Restrictions.lt("toDate", date));
        dc.add(Restrictions.eq("type", shardType));

        List<Shard> shards = getHibernateTemplate().findByCriteria(dc);

        return shards;
    }
    
}
