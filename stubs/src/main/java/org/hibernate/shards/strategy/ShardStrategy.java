/*
 * Stand-in for org.hibernate.shards.strategy.ShardStrategy of hibernate-shards 3.0.0.Beta2, which
 * no package registry serves: the three strategies a sharded session routes by.
 */
package org.hibernate.shards.strategy;

import org.hibernate.shards.strategy.access.ShardAccessStrategy;
import org.hibernate.shards.strategy.resolution.ShardResolutionStrategy;
import org.hibernate.shards.strategy.selection.ShardSelectionStrategy;

public interface ShardStrategy {

	ShardSelectionStrategy getShardSelectionStrategy();

	ShardResolutionStrategy getShardResolutionStrategy();

	ShardAccessStrategy getShardAccessStrategy();
}
