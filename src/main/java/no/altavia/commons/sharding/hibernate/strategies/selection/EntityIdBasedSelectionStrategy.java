/*
 * Picks the shard for a new object from its Long id. The map gives the number of entities per
 * shard, keyed by the object's class name, so each shard holds one block of consecutive ids.
 */
package no.altavia.commons.sharding.hibernate.strategies.selection;

import java.util.HashMap;
import java.util.Map;

import no.altavia.commons.core.beans.Identifiable;
import no.altavia.commons.lang.Validators;

import org.hibernate.shards.ShardId;
import org.hibernate.shards.strategy.selection.ShardSelectionStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Selects the shard of a new object from its Long id and the configured
 * number of entities per shard for its class.
 * 
 */
public class EntityIdBasedSelectionStrategy implements ShardSelectionStrategy {
	private Logger logger = LoggerFactory.getLogger(getClass());
	private Map<String, Long> entitySharding = new HashMap<String, Long>();
	
	public EntityIdBasedSelectionStrategy(Map<String, Long> entitySharding) {
		this.entitySharding = entitySharding;
	}

	@Override
	public ShardId selectShardIdForNewObject(Object object) {
		
		Validators.is.notNull(entitySharding, "entitySharding configuration must be set.");
		Validators.ia.isTrue(object instanceof Identifiable, "Sharded object for this selection strategy must implement Identifiable.");
		
		// The lookup key is the runtime class's fully qualified name, so a subclass instance looks
		// up its own name, not its parent's.
		String entityName = object.getClass().getName();
		final Identifiable<Long> identifiableObject = (Identifiable<Long>) object;
			
		Long entitiesPerShard = entitySharding.get(entityName);
		
		// Ids start at 1: with 100 per shard, ids 1 to 100 give shard 0 and id 101 gives shard 1.
		final Long shardId = (identifiableObject.getId() - 1) / entitiesPerShard;
		logger.debug("Shard " + shardId + " selected for entity " + entityName + " with ID " + identifiableObject.getId());
		// The Long shard number is narrowed to int for ShardId.
		return new ShardId(shardId.intValue());
	}

	public Map<String, Long> getEntitySharding() {
		return entitySharding;
	}

}
