/*
 * Turns a cache key into a database query for shards. Each non-null field of the
 * ShardCollectionCacheIdentifier becomes an entry in a property map. The two date strings are
 * parsed into Dates first. The map is passed to ShardDao.findAllShards, and the returned list is
 * wrapped in a new ShardCollection, which ShardCollectionCache then stores under the key.
 */
package no.altavia.immensus.configuration.domain.dao.cache;

import com.google.common.cache.CacheLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.altavia.commons.core.utils.DateUtils;
import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.GeneralStatus;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardCollection;
import no.altavia.immensus.configuration.domain.ShardType;
import no.altavia.immensus.configuration.domain.dao.ShardDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Cache loader for shards.
 * 
 * 
 *
 */
@Component
public class ShardCollectionCacheLoader extends CacheLoader<ShardCollectionCacheIdentifier, ShardCollection> {
    
    /**
     * Injected by Spring. load fails if this is still unset when the cache calls it.
     */
    @Autowired
    private ShardDao shardDao;
    
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
  
    @Override
    public ShardCollection load(ShardCollectionCacheIdentifier cacheIdentifier) throws Exception {
        
        Long id = cacheIdentifier.getId();
        String label = cacheIdentifier.getLabel();
        String from = cacheIdentifier.getFromDate();
        String to = cacheIdentifier.getToDate();
        ShardType type = cacheIdentifier.getType();
        GeneralStatus status = cacheIdentifier.getStatus();
        DataType dataType = cacheIdentifier.getDataType();
        
        // A new map is built on each load. findAllShards removes the date keys from the map it
        // receives, so the map must not be shared or reused.
        Map<String, Object> query= new HashMap<String, Object>();
        
        // Null fields are left out, so they impose no restriction. For example, a key with only
        // id=7 and a type set gives a two-entry map and matches shards with both values. A key
        // with every field null gives an empty map, which matches all shards.
        if (id != null) query.put("id", id);
        if (label != null) query.put("label", label);
        if (status != null) query.put("status", status);
        if (type != null) query.put("type", type);
        // The key keeps dates as strings, and they are parsed here with the yyyy-MM-dd pattern.
        // findAllShards then applies fromDate as a lower bound and toDate as an upper bound, not
        // as equality matches.
        if (from != null) query.put("fromDate", DateUtils.getDateFromString(from, "yyyy-MM-dd"));
        if (to != null) query.put("toDate", DateUtils.getDateFromString(to, "yyyy-MM-dd"));
        if (dataType != null) query.put("dataType", dataType);
        
        logger.debug("Loading shards from database into cache with parameters: id='{}', label='{}', fromDate='{}', toDate='{}', type='{}', status='{}'", id, label, from, to, type, status);
        
        ShardCollection shardCollection = new ShardCollection();
        // The list is used as returned, so an empty result is cached like any other until it
        // expires.
        List<Shard> shards = shardDao.findAllShards(query);
        shardCollection.setShards(shards);
        
        return shardCollection;
        
    }

    public ShardDao getShardDao() {
        return shardDao;
    }

    public void setShardDao(ShardDao shardDao) {
        this.shardDao = shardDao;
    }

    
    
    
    
}
