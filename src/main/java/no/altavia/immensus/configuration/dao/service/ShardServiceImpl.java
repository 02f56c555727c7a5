/*
 * Implements ShardService as a Spring service whose only state is its three injected
 * collaborators. The parameter-based shard query goes through ShardCollectionCache. Every other
 * shard operation calls ShardDao directly, and every slot operation calls ServerSlotDao. Lists
 * returned by the DAOs are wrapped in ShardCollection or ServerSlotCollection before being handed
 * back.
 */
package no.altavia.immensus.configuration.dao.service;

import java.util.Date;
import java.util.List;

import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.GeneralStatus;
import no.altavia.immensus.configuration.domain.ServerSlot;
import no.altavia.immensus.configuration.domain.ServerSlotCollection;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardCollection;
import no.altavia.immensus.configuration.domain.ShardType;
import no.altavia.immensus.configuration.domain.dao.ServerSlotDao;
import no.altavia.immensus.configuration.domain.dao.ShardDao;
import no.altavia.immensus.configuration.domain.dao.cache.ShardCollectionCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShardServiceImpl implements ShardService {

    @Autowired
    private ShardDao            shardDao;
    @Autowired
    private ServerSlotDao       serverSlotDao;
    /**
     * Only field autowiring sets this, since unlike the two DAOs it has no setter.
     */
    @Autowired
    private ShardCollectionCache shardCollectionCache;

    private final Logger        logger = LoggerFactory.getLogger(getClass());

    @Override
    public ShardCollection getShardCollectionByParameters(Long id, String label,
            GeneralStatus status, ShardType type, DataType dataType,
            String from, String to) {
        logger.debug(
                "Calling:  getShardCollectionByQuery(id='{}', label='{}', fromDate='{}', toDate='{}', type='{}', status='{}', dataType='{}')",
                new Object[] { id, label, from, to, type, status, dataType });

        // The cache takes its arguments in a different order from this method: from and to come
        // before type, status and dataType. Keep this mapping in step if either signature changes.
        return this.shardCollectionCache.getShardCollectionByParameters(id,
                label, from, to, type, status, dataType);
    }

    @Override
    public Shard getShardById(Long shardId) {
        return this.shardDao.findById(shardId);
    }

    @Override
	public void saveShard(Shard shard) {
        // Writes only through shardDao, so shardCollectionCache is not called here.
        this.shardDao.save(shard);
	}

    @Override
	public void updateShard(Shard shard) {
        this.shardDao.update(shard);
	}

    @Override
    public void disableShardById(Long id) {
        // Read-modify-write: the shard is loaded, only its status is switched to DISABLED, and the
        // whole entity goes back through update, so its other fields keep their loaded values.
        Shard shard = this.shardDao.findById(id);
        GeneralStatus status = GeneralStatus.DISABLED;
        logger.info("Setting the status of shard(id='{}') to '{}'.", id, status);
        shard.setStatus(status);
        this.shardDao.update(shard);
    }

    @Override
    public ShardCollection findShardsBeforeDate(Date date, ShardType shardtype) {
        List<Shard> shards = this.shardDao.findShardsBeforeDate(date, shardtype);
        // The DAO list is handed to the collection as is, so the returned ShardCollection shares
        // that list.
        ShardCollection shardCollection = new ShardCollection();
        shardCollection.setShards(shards);
        return shardCollection;
    }

    @Override
    public Shard findLatestShard(ShardType shardType, DataType dataType) {
        Shard shard = this.shardDao.findLatestShard(shardType, dataType);
        return shard;
    }

    @Override
    public ServerSlotCollection findAllServerSlots() {
        List<ServerSlot> serverSlots = this.serverSlotDao.findAll();
        return new ServerSlotCollection(serverSlots);
    }

    @Override
    public ServerSlot findServerSlotById(Long id) {
        return this.serverSlotDao.findById(id);
    }

    @Override
    public void updateServerSlot(ServerSlot serverSlot) {
	this.serverSlotDao.update(serverSlot);
    }

    @Override
    public ServerSlot saveServerSlot(ServerSlot serverSlot) {
        // Returns the same instance that was passed to save, so the caller sees whatever state
        // saving left on it.
        this.serverSlotDao.save(serverSlot);
        return serverSlot;
    }

    /**
     * These accessors let code read or replace the injected DAOs directly, outside autowiring.
     */
    public ShardDao getShardDao() {
        return shardDao;
    }

    public void setShardDao(ShardDao shardDao) {
        this.shardDao = shardDao;
    }

    public ServerSlotDao getServerSlotDao() {
        return serverSlotDao;
    }

    public void setServerSlotDao(ServerSlotDao serverSlotDao) {
        this.serverSlotDao = serverSlotDao;
    }

}
