package no.altavia.commons.sharding.search.domain;

/**
 * @Description: date mapping whose shards each take at most maxShardSize documents.
 */
public class DateAndSizeShardMapping extends DateShardMapping
{
    private static final long serialVersionUID = 2785003651624624981L;

    protected Long maxShardSize;

    public Long getMaxShardSize()
    {
        return maxShardSize;
    }

    public void setMaxShardSize(Long maxShardSize)
    {
        this.maxShardSize = maxShardSize;
    }

}
