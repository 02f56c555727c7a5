package no.altavia.commons.sharding.hibernate.strategies.resolution;

import java.util.Arrays;
import java.util.List;

import no.altavia.commons.lang.Validators;
import no.altavia.commons.sharding.hibernate.consistenthash.impl.ConsistentHashWrapper;

import org.hibernate.shards.ShardId;
import org.hibernate.shards.strategy.resolution.ShardResolutionStrategy;
import org.hibernate.shards.strategy.selection.ShardResolutionStrategyData;

/**
 * Strategy for resolving the shard of an entity through a consistent hash of
 * its String id in the object provided in the data.
 * 
 */
public class ConsistentHashResolutionStrategy implements ShardResolutionStrategy {
	private ConsistentHashWrapper consistentHashWrapper;
	
	/**
	 * Resolves exactly one shard, the one the hash circle picks for the String id. The wrapper
	 * must be set and initialized before this is called.
	 */
	@Override
	public List<ShardId> selectShardIdsFromShardResolutionStrategyData(
			ShardResolutionStrategyData data) {
		
		Validators.ia.noneNull("data was null.", data);
		
		//The id MUST be a String.
		Validators.ia.isTrue(data.getId() instanceof String, "Your sharded entity's ID should be of type %s",
				String.class.getName());
		
		final String stringId = (String) data.getId();
		final Long shardId = consistentHashWrapper.getShardId(stringId);
		// ShardId takes an int, so the node id is narrowed with intValue. Node ids must therefore
		// fit in an int.
		return Arrays.asList(new ShardId(shardId.intValue()));
	}

	public ConsistentHashWrapper getConsistentHashWrapper() {
		return consistentHashWrapper;
	}

	public void setConsistentHashWrapper(ConsistentHashWrapper consistentHashWrapper) {
		this.consistentHashWrapper = consistentHashWrapper;
	}
	
	

}
