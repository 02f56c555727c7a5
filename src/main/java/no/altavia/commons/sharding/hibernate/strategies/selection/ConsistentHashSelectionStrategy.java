/*
 * Picks the shard for a new object by passing its id, read through Identifiable, to a
 * ConsistentHashWrapper. The shard is the node id that the id hashes to on the circle.
 */
package no.altavia.commons.sharding.hibernate.strategies.selection;

import no.altavia.commons.core.beans.Identifiable;
import no.altavia.commons.lang.Validators;
import no.altavia.commons.sharding.hibernate.consistenthash.impl.ConsistentHashWrapper;

import org.hibernate.shards.ShardId;
import org.hibernate.shards.strategy.selection.ShardSelectionStrategy;

/**
 * Strategy for selecting the shard of a new object through a consistent hash
 * of its String id.
 * 
 */
public class ConsistentHashSelectionStrategy implements ShardSelectionStrategy {
	private ConsistentHashWrapper consistentHashWrapper;
	
	@Override
	public ShardId selectShardIdForNewObject(Object object) {
		// Catches a wrapper that was never set before it is used.
		Validators.is.notNull(consistentHashWrapper, "consistentHashWrapper configuration must be set.");
		Validators.ia.isTrue(object instanceof Identifiable, "Sharded object for this selection strategy must implement Identifiable.");
		Identifiable<String> identifiableObject = (Identifiable<String>) object;
		// The id is handed to a String parameter, so an id that is not a String throws
		// ClassCastException here.
		Long shardId = consistentHashWrapper.getShardId(identifiableObject.getId());
		// The Long node id is narrowed to int for ShardId.
		return new ShardId(shardId.intValue());
	}

	public ConsistentHashWrapper getConsistentHashWrapper() {
		return consistentHashWrapper;
	}

	public void setConsistentHashWrapper(ConsistentHashWrapper consistentHashWrapper) {
		this.consistentHashWrapper = consistentHashWrapper;
	}

}
