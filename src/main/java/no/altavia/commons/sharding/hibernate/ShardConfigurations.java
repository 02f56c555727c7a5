/*
 * Holder for a non-empty list of shard configurations. The setter validates the input, copies the
 * list and fills missing ids, and the getter validates again before returning.
 */
package no.altavia.commons.sharding.hibernate;

import java.util.List;

import no.altavia.commons.lang.Validators;

import org.hibernate.shards.cfg.ShardConfiguration;
import org.hibernate.shards.util.Lists;

public class ShardConfigurations {
    private List<ShardConfiguration> shardConfigurations;

    public List<ShardConfiguration> getShardConfigurations() {
        Validators.is.notEmpty(shardConfigurations, "ShardConfigurations");
        return shardConfigurations;
    }

    public void setShardConfigurations(List<ShardConfiguration> shardConfigurations) {
        Validators.ia.notEmpty(shardConfigurations, "ShardConfigurations");
        // Copies into a new list. The configuration objects themselves are shared, not copied.
        this.shardConfigurations = Lists.newArrayList();
        ShardConfiguration shardConfiguration;
        // Missing ids become the list index. For example, beans with ids null, 7, null end up as
        // 0, 7, 2, while other ShardConfiguration types keep a null id.
        for (int i = 0; i < shardConfigurations.size(); i++) {
            shardConfiguration = shardConfigurations.get(i);
            // Set numerical shard identifier when not set
            if (shardConfiguration.getShardId() == null) {
                if (shardConfiguration.getClass().equals(ShardConfigurationBean.class)) {
                    ((ShardConfigurationBean) shardConfiguration).setShardId(i);
                }
            }
            this.shardConfigurations.add(shardConfiguration);
        }
    }

}
