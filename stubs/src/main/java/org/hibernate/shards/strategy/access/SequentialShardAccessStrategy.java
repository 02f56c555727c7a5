/*
 * Stand-in for org.hibernate.shards.strategy.access.SequentialShardAccessStrategy of
 * hibernate-shards 3.0.0.Beta2, which no package registry serves: visits the shards one after the
 * other on the calling thread.
 */
package org.hibernate.shards.strategy.access;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.shards.ShardId;

public class SequentialShardAccessStrategy implements ShardAccessStrategy {

	@Override
	public <T> List<T> apply(List<ShardId> shardIds, ShardOperation<T> operation) {
		List<T> results = new ArrayList<T>(shardIds.size());
		for (ShardId shardId : shardIds) {
			results.add(operation.execute(shardId));
		}
		return results;
	}
}
