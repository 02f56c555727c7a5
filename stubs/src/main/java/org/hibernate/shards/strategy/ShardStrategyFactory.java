/*
 * Stand-in for org.hibernate.shards.strategy.ShardStrategyFactory of hibernate-shards
 * 3.0.0.Beta2, which no package registry serves.
 */
package org.hibernate.shards.strategy;

import java.util.List;

import org.hibernate.shards.ShardId;

public interface ShardStrategyFactory {

	ShardStrategy newShardStrategy(List<ShardId> shardIds);
}
