/*
 * Stand-in for org.hibernate.shards.strategy.access.ShardAccessStrategy of hibernate-shards
 * 3.0.0.Beta2, which no package registry serves: how an operation that spans several shards visits
 * them.
 */
package org.hibernate.shards.strategy.access;

import java.util.List;

import org.hibernate.shards.ShardId;

public interface ShardAccessStrategy {

	/**
	 * Runs the operation on every given shard and returns the results in shard order.
	 */
	<T> List<T> apply(List<ShardId> shardIds, ShardOperation<T> operation);
}
