/*
 * Stand-in for org.hibernate.shards.strategy.resolution.AllShardsShardResolutionStrategy of
 * hibernate-shards 3.0.0.Beta2, which no package registry serves: any shard may hold any id.
 */
package org.hibernate.shards.strategy.resolution;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.shards.ShardId;
import org.hibernate.shards.strategy.selection.ShardResolutionStrategyData;

public class AllShardsShardResolutionStrategy implements ShardResolutionStrategy {

	private final List<ShardId> shardIds;

	public AllShardsShardResolutionStrategy(List<ShardId> shardIds) {
		this.shardIds = new ArrayList<ShardId>(shardIds);
	}

	@Override
	public List<ShardId> selectShardIdsFromShardResolutionStrategyData(ShardResolutionStrategyData shardResolutionStrategyData) {
		return new ArrayList<ShardId>(shardIds);
	}
}
