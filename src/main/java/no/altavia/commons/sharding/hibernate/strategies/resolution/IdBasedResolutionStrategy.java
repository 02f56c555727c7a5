package no.altavia.commons.sharding.hibernate.strategies.resolution;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.Validators;

import org.hibernate.shards.ShardId;
import org.hibernate.shards.strategy.resolution.ShardResolutionStrategy;
import org.hibernate.shards.strategy.selection.ShardResolutionStrategyData;

/**
 * Strategy for resolving the shard of an entity from its id (ID must be a
 * Long) in the object provided in the data. Each shard holds a block of
 * consecutive ids, the block size being the configured number of entities per
 * shard for the entity.
 * 
 *
 */
public class IdBasedResolutionStrategy implements ShardResolutionStrategy {
	private final Map<String, Long> shardedEntityMapping;

	public IdBasedResolutionStrategy(Map<String, Long> shardedEntityMapping) {
		this.shardedEntityMapping = shardedEntityMapping;
	}

	@Override
	public List<ShardId> selectShardIdsFromShardResolutionStrategyData(
			ShardResolutionStrategyData data) {

		// The id MUST be a long.
		Validators.ia.isTrue(data.getId() instanceof Long, "Your sharded entity's ID should be of type %s",
				Long.class.getName());
		
		// Looked up by the entity name in the data, so the mapping keys must match those names.
		final Long entitiesPerShard = shardedEntityMapping.get(data
				.getEntityName());
		// A missing or zero block size is rejected here, which also keeps the division below from
		// dividing by zero.
		Validators.ia.isFalse(entitiesPerShard == null
				|| entitiesPerShard == 0,
				"The provided entity (%s) is not allowed by this ShardResolutionStrategy. No mapping for it's class exists.",
				data.getEntityName());

		// Ids start at 1, so subtracting one puts ids 1..N on shard 0. With 1000 per shard, id
		// 1000 goes to 0, id 1001 to 1 and id 2500 to 2.
		final Long shardId = ((Long) data.getId() - 1) / entitiesPerShard;
		return Arrays.asList(new ShardId(shardId.intValue()));
	}
}
