/*
 * Stand-in for org.hibernate.shards.ShardId of hibernate-shards 3.0.0.Beta2, which no package
 * registry serves: the numeric id of one shard, compared by value.
 */
package org.hibernate.shards;

public class ShardId {

	private final int shardId;

	public ShardId(int shardId) {
		this.shardId = shardId;
	}

	public int getId() {
		return shardId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ShardId && ((ShardId) o).shardId == shardId;
	}

	@Override
	public int hashCode() {
		return shardId;
	}

	@Override
	public String toString() {
		return Integer.toString(shardId);
	}
}
