/*
 * Static helpers that turn shard configurations into Hibernate Shards ShardId objects, one per
 * configuration in list order. The wrapper overload goes through ShardConfigurations' getter, so
 * an empty or unset list fails validation first.
 */
package no.altavia.commons.sharding.hibernate;

import java.util.List;

import org.hibernate.shards.ShardId;
import org.hibernate.shards.cfg.ShardConfiguration;
import org.hibernate.shards.util.Lists;

public class ShardUtils {

    public static List<ShardId> toShardIds(ShardConfigurations shardConfigurations) {
        return toShardIds(shardConfigurations.getShardConfigurations());
    }

    public static List<ShardId> toShardIds(List<ShardConfiguration> shardConfigurations) {
        List<ShardId> shardIds = Lists.newArrayList();
        Integer shardId;
        for (ShardConfiguration shardConfiguration : shardConfigurations) {
            shardId = shardConfiguration.getShardId();
            shardIds.add(new ShardId(shardId));
        }
        return shardIds;
    }
}
