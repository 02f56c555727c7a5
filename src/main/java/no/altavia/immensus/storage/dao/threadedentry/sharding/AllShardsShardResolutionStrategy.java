/*
 * Adapts the Hibernate Shards all-shards resolution strategy so it can be built from a
 * ShardConfigurations object. The second constructor turns that object into shard ids before
 * delegating to the list constructor.
 */
package no.altavia.immensus.storage.dao.threadedentry.sharding;

import java.util.List;

import no.altavia.commons.sharding.hibernate.ShardConfigurations;
import no.altavia.commons.sharding.hibernate.ShardUtils;

import org.hibernate.shards.ShardId;

public class AllShardsShardResolutionStrategy extends org.hibernate.shards.strategy.resolution.AllShardsShardResolutionStrategy {
	
	public AllShardsShardResolutionStrategy(List<ShardId> shardIds) {
		super(shardIds);
	}
	
	public AllShardsShardResolutionStrategy(ShardConfigurations shardConfigurations) {
		
		this(ShardUtils.toShardIds(shardConfigurations));
	}
	
}
