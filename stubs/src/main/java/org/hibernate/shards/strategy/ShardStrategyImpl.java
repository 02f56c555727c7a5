/*
 * Stand-in for org.hibernate.shards.strategy.ShardStrategyImpl of hibernate-shards 3.0.0.Beta2,
 * which no package registry serves.
 */
package org.hibernate.shards.strategy;

import org.hibernate.shards.strategy.access.ShardAccessStrategy;
import org.hibernate.shards.strategy.resolution.ShardResolutionStrategy;
import org.hibernate.shards.strategy.selection.ShardSelectionStrategy;

public class ShardStrategyImpl implements ShardStrategy {

	private final ShardSelectionStrategy shardSelectionStrategy;
	private final ShardResolutionStrategy shardResolutionStrategy;
	private final ShardAccessStrategy shardAccessStrategy;

	/**
	 * Null strategies are accepted here, unlike hibernate-shards, which rejects each null; a null
	 * access strategy makes the sharded session visit shards sequentially.
	 */
	public ShardStrategyImpl(ShardSelectionStrategy shardSelectionStrategy,
			ShardResolutionStrategy shardResolutionStrategy, ShardAccessStrategy shardAccessStrategy) {
		this.shardSelectionStrategy = shardSelectionStrategy;
		this.shardResolutionStrategy = shardResolutionStrategy;
		this.shardAccessStrategy = shardAccessStrategy;
	}

	@Override
	public ShardSelectionStrategy getShardSelectionStrategy() {
		return shardSelectionStrategy;
	}

	@Override
	public ShardResolutionStrategy getShardResolutionStrategy() {
		return shardResolutionStrategy;
	}

	@Override
	public ShardAccessStrategy getShardAccessStrategy() {
		return shardAccessStrategy;
	}
}
