/*
 * Defines the contract for querying and changing shards and their server slots, which
 * ShardServiceImpl in this package fulfils. Shard queries return either a ShardCollection wrapper
 * or a single Shard, while the slot side works on ServerSlot and ServerSlotCollection.
 */
package no.altavia.immensus.configuration.dao.service;

import java.util.Date;

import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.GeneralStatus;
import no.altavia.immensus.configuration.domain.ServerSlot;
import no.altavia.immensus.configuration.domain.ServerSlotCollection;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardCollection;
import no.altavia.immensus.configuration.domain.ShardType;

public interface ShardService {

	/**
	 * The from and to bounds are strings, not Date, and the implementation passes them on
	 * unparsed.
	 */
	ShardCollection getShardCollectionByParameters(Long id, String label,
            GeneralStatus status, ShardType type, DataType dataType,
            String from, String to);

    Shard getShardById(Long shardId);

	void saveShard(Shard shard);

	void updateShard(Shard shard);

	void disableShardById(Long id);

	ShardCollection findShardsBeforeDate(Date date,
			ShardType shardtype);

	Shard findLatestShard(ShardType shardtype, DataType dataType);

	ServerSlotCollection findAllServerSlots();

    void updateServerSlot(ServerSlot serverSlot);

    ServerSlot findServerSlotById(Long id);
    ServerSlot saveServerSlot(ServerSlot serverSlot);

}
