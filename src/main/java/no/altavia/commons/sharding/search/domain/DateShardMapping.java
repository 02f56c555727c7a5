package no.altavia.commons.sharding.search.domain;

import java.util.Date;

/**
 * @Description: maps the shards to the days from one date to another, both included.
 */
public class DateShardMapping extends ShardMapping
{
    private static final long serialVersionUID = -6019862164337606640L;

    protected Date from;
    protected Date to;

    public Date getFrom()
    {
        return from;
    }

    public void setFrom(Date from)
    {
        this.from = from;
    }

    public Date getTo()
    {
        return to;
    }

    public void setTo(Date to)
    {
        this.to = to;
    }

}
