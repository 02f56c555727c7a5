package no.altavia.commons.sharding.search.domain;

import java.io.Serializable;
import java.util.List;

import no.altavia.immensus.configuration.domain.ShardType;

/**
 * @Description: a search shard as the strategies see it: its id, the URL of its index, its type and
 *               the roles of which a user must hold one to search it (none means open to all).
 */
public class Shard implements Serializable
{
    private static final long serialVersionUID = -3335874627414795946L;

    private String id;
    private String label;
    private String url;
    private ShardType type;
    private List<String> requiredRoles;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public ShardType getType()
    {
        return type;
    }

    public void setType(ShardType type)
    {
        this.type = type;
    }

    public List<String> getRequiredRoles()
    {
        return requiredRoles;
    }

    public void setRequiredRoles(List<String> requiredRoles)
    {
        this.requiredRoles = requiredRoles;
    }

    @Override
    public String toString()
    {
        return "Shard [id=" + id + ", label=" + label + ", url=" + url + ", type=" + type + ", requiredRoles="
                + requiredRoles + "]";
    }

}
