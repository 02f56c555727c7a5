/*
 * Serves ShardCollection lookups from an in-memory Guava loading cache and builds the cache once
 * Spring has injected the loader. The caller's seven query parameters are wrapped in a
 * ShardCollectionCacheIdentifier key. A miss for that key is handed to ShardCollectionCacheLoader,
 * which queries the shard DAO, and the result is kept until it has gone unused for
 * cacheExpireSeconds. afterPropertiesSet must run before any lookup, because the loadingCache
 * field stays null until then.
 */
package no.altavia.immensus.configuration.domain.dao.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.GeneralStatus;
import no.altavia.immensus.configuration.domain.ShardCollection;
import no.altavia.immensus.configuration.domain.ShardType;
import no.altavia.immensus.configuration.domain.dao.exception.ShardCollectionCacheException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Loading Cache for 'ShardCollection' object. 
 *
 */
@Component
public class ShardCollectionCache implements InitializingBean {
    
    @Autowired
    private ShardCollectionCacheLoader shardCollectionCacheLoader;
    
    /**
     * Internal loading cache
     */
    private LoadingCache<ShardCollectionCacheIdentifier, ShardCollection> loadingCache;
        
    /**
     * Default number seconds before entries are removed when not accessed
     */
    private static int DEFAULT_CACHE_EXPIRE_SECONDS = 1;
    
    /**
     * Number seconds before entries are removed when not accessed
     */
    private int cacheExpireSeconds = DEFAULT_CACHE_EXPIRE_SECONDS;
    
    /**
     * Logger
     */
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    
    /**
     * Called by Spring after injection. cacheExpireSeconds is read only here, so a value set later
     * has no effect on an already built cache unless the cache itself is replaced through
     * setLoadingCache.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        
        logger.debug("Initialize ShardCollectionCache...");
        
        // Expiry counts from the last read or write of an entry. With the default of 1 second, a
        // key looked up every half second stays cached, while one left idle for two seconds is
        // loaded again from the database.
        loadingCache = CacheBuilder.newBuilder()
            .expireAfterAccess(cacheExpireSeconds, TimeUnit.SECONDS)
            .build(shardCollectionCacheLoader);
        
    }
 
    /**
     * Get a cached entry
     * @return the value associated with the parameters in this cache, loaded through the cache loader if not present
     */
    public ShardCollection getShardCollectionByParameters(Long id, String label, String fromDate, String toDate, ShardType type, GeneralStatus status, DataType dataType) {
        
        // The key holds all seven parameters, including nulls, so two calls share an entry only
        // when the identifier treats them as the same key.
        ShardCollectionCacheIdentifier cacheIdentifier = new ShardCollectionCacheIdentifier(id, label, fromDate, toDate, type, status, dataType);
        
        logger.debug("Attempting to loading shards from cache with parameters: id='{}', label='{}', fromDate='{}', toDate='{}', type='{}', status='{}', dataType='{}'", id, label, fromDate, toDate, type, status, dataType);
        
        try {
            
            // On a miss, Guava calls ShardCollectionCacheLoader.load for this key, and concurrent
            // callers asking for the same key wait for that single load.
            return loadingCache.get(cacheIdentifier);
            
        } catch (ExecutionException e) {
            
            // Guava reports checked exceptions thrown by the loader as ExecutionException. They
            // are rethrown here as an unchecked exception, so callers need no throws clause.
            throw new ShardCollectionCacheException("Failed to load shards from cache...", e);
            
        }
    }

    public ShardCollectionCacheLoader getShardCollectionCacheLoader() {
        return shardCollectionCacheLoader;
    }

    public void setShardCollectionCacheLoader(
            ShardCollectionCacheLoader shardCollectionCacheLoader) {
        this.shardCollectionCacheLoader = shardCollectionCacheLoader;
    }

    public LoadingCache<ShardCollectionCacheIdentifier, ShardCollection> getLoadingCache() {
        return loadingCache;
    }

    public void setLoadingCache(
            LoadingCache<ShardCollectionCacheIdentifier, ShardCollection> loadingCache) {
        this.loadingCache = loadingCache;
    }

    public int getCacheExpireSeconds() {
        return cacheExpireSeconds;
    }

    /**
     * Takes effect only if called before afterPropertiesSet builds the cache.
     */
    public void setCacheExpireSeconds(int cacheExpireSeconds) {
        this.cacheExpireSeconds = cacheExpireSeconds;
    }

    
    
    
    
}
