package no.altavia.commons.sharding.search.domain;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * @Description: configured search shards holder.
 */
public class Shards implements Serializable
{
    private static final long serialVersionUID = -1386001873862430127L;

    /**
     * Starts empty rather than null. isNotEmpty is false for both a null and an empty list.
     */
    private List<Shard> shards = Lists.newArrayList();

    public boolean isNotEmpty()
    {
        return !CollectionUtils.isEmpty(shards);
    }

    public List<Shard> getShards()
    {
        return shards;
    }

    public void setShards(List<Shard> shards)
    {
        this.shards = shards;
    }

}
