/*
 * Stand-in for org.hibernate.shards.strategy.selection.ShardResolutionStrategyDataImpl of
 * hibernate-shards 3.0.0.Beta2, which no package registry serves.
 */
package org.hibernate.shards.strategy.selection;

import java.io.Serializable;

public class ShardResolutionStrategyDataImpl implements ShardResolutionStrategyData {

	private final String entityName;
	private final Serializable id;

	public ShardResolutionStrategyDataImpl(String entityName, Serializable id) {
		this.entityName = entityName;
		this.id = id;
	}

	@Override
	public String getEntityName() {
		return entityName;
	}

	@Override
	public Serializable getId() {
		return id;
	}
}
