/*
 * Serializable holder for a list of shard mappings. The list starts out empty, never null, unless
 * a caller sets it.
 */
package no.altavia.commons.sharding.search.domain;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * @Description: query mapped shards holder.
 */
public class ShardMappings implements Serializable
{
    private static final long serialVersionUID = 7734038695565912881L;

    private List<ShardMapping> shardMappings = Lists.newArrayList();

    /**
     * Treats a null list, as left by setShardMappings(null), the same as an empty list, and
     * reports both as empty.
     */
    public boolean isNotEmpty()
    {
        return !CollectionUtils.isEmpty(shardMappings);
    }

    public List<ShardMapping> getShardMappings()
    {
        return shardMappings;
    }

    public void setShardMappings(List<ShardMapping> shardMappings)
    {
        this.shardMappings = shardMappings;
    }

}
