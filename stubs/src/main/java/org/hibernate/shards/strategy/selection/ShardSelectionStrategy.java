/*
 * Stand-in for org.hibernate.shards.strategy.selection.ShardSelectionStrategy of hibernate-shards
 * 3.0.0.Beta2, which no package registry serves: picks the shard a new object is saved on.
 */
package org.hibernate.shards.strategy.selection;

import org.hibernate.shards.ShardId;

public interface ShardSelectionStrategy {

	ShardId selectShardIdForNewObject(Object obj);
}
