/*
 * Adds to the base repository's one-time load a map from entity class name to entities per shard,
 * read from key groups that begin with shardedentity.
 */
package no.altavia.commons.sharding.hibernate.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShardConfigurationRepository extends BaseShardConfigurationRepository {

    private Logger                  log                 = LoggerFactory.getLogger(getClass());

    private Map<String, Long>       shardedEntityMapping = new HashMap<String, Long>();

    @Override
    protected void load(Properties shardProperties) {
        for (Object obj : shardProperties.keySet()) {
            String key = (String) obj;

            // Both shardedentity1.entity and shardedentity1.pershard match, so each group is put
            // twice with the same pair. The group name is the text before the first dot.
            if (key.startsWith("shardedentity")) {
                String setName = key.split("\\.")[0];
                String entityClass = shardProperties.getProperty(setName + ".entity");
                String entitiesPerShard = shardProperties.getProperty(setName + ".pershard");

                // A group without .pershard makes Long.valueOf throw NumberFormatException.
                shardedEntityMapping.put(entityClass, Long.valueOf(entitiesPerShard));
            }
        }
        log.info(shardedEntityMapping.size() + " sharded entity mapping(s) loaded.");
    }

    public void setShardedEntityMapping(Map<String, Long> shardedEntityMapping) {
        this.shardedEntityMapping = shardedEntityMapping;
    }

    /**
     * The first call triggers the shared load, which adds into whatever map the setter supplied.
     */
    public Map<String, Long> getShardedEntityMapping() {
        loadShardConfigurations();
        return shardedEntityMapping;
    }

}
