/*
 * Stand-in for org.hibernate.shards.strategy.selection.ShardResolutionStrategyData of
 * hibernate-shards 3.0.0.Beta2, which no package registry serves: the entity name and id a
 * resolution strategy decides on.
 */
package org.hibernate.shards.strategy.selection;

import java.io.Serializable;

public interface ShardResolutionStrategyData {

	String getEntityName();

	Serializable getId();
}
