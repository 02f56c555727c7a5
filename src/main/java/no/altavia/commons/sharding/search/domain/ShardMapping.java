package no.altavia.commons.sharding.search.domain;

import java.io.Serializable;

/**
 * @Description: shard mapping must extend from this abstract entity.
 */
public abstract class ShardMapping implements Serializable
{
    private static final long serialVersionUID = 9141387489929168777L;
    /**
     * All shards for a mapping are held as one string, not a list.
     */
    protected String shards;

    public String getShards()
    {
        return shards;
    }

    public void setShards(String shards)
    {
        this.shards = shards;
    }

}
