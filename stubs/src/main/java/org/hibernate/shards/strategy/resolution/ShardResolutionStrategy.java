/*
 * Stand-in for org.hibernate.shards.strategy.resolution.ShardResolutionStrategy of
 * hibernate-shards 3.0.0.Beta2, which no package registry serves: names the shards that may hold
 * an entity with a given id.
 */
package org.hibernate.shards.strategy.resolution;

import java.util.List;

import org.hibernate.shards.ShardId;
import org.hibernate.shards.strategy.selection.ShardResolutionStrategyData;

public interface ShardResolutionStrategy {

	List<ShardId> selectShardIdsFromShardResolutionStrategyData(ShardResolutionStrategyData shardResolutionStrategyData);
}
