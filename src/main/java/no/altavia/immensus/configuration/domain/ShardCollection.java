/*
 * Wraps a list of Shard objects, written as shard elements inside a shards root in XML and as a
 * shards array in JSON. It filters them by type, by status, or by the URL and port of each shard's
 * server slot. Every filter returns this when the list is empty and a new empty collection when
 * the criterion is missing. Otherwise it returns a new collection holding only the matching
 * shards, and the original list is left unchanged.
 */
package no.altavia.immensus.configuration.domain;

import static ch.lambdaj.Lambda.filter;
import static ch.lambdaj.Lambda.having;
import static ch.lambdaj.Lambda.on;
import static org.hamcrest.Matchers.equalTo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.annotate.JsonProperty;

@XmlRootElement(name = "shards")
@XmlAccessorType(XmlAccessType.FIELD)
public class ShardCollection implements Serializable {
    private static final long serialVersionUID = 477269242584281079L;

    @XmlElement(name = "shard")
    @JsonProperty("shards")
    private List<Shard>       shards           = new ArrayList<Shard>();

    public ShardCollection() {
    }

    public ShardCollection(List<Shard> shards) {
        this.shards = shards;
    }

    public ShardCollection withType(ShardType type) {
        if (getShards().size() == 0) {
            return this;
        }
        if (type == null) {
            return new ShardCollection();
        }
        List<Shard> shards = filter(having(on(Shard.class).getType(), equalTo(type)), getShards());
        return new ShardCollection(shards);
    }

    public ShardCollection withStatus(GeneralStatus status) {
        if (getShards().size() == 0) {
            return this;
        }
        if (status == null) {
            return new ShardCollection();
        }
        List<Shard> shards = filter(having(on(Shard.class).getStatus(), equalTo(status)), getShards());
        return new ShardCollection(shards);
    }

    public ShardCollection withSlotServer(String slotServer) {
        if (getShards().size() == 0) {
            return this;
        }
        // isBlank treats null, an empty string and whitespace alike, so withSlotServer(" ")
        // returns an empty collection, unlike ServerSlotCollection.withServerUrl.
        if (StringUtils.isBlank(slotServer)) {
            return new ShardCollection();
        }
        // lambdaj records the chained getServerSlot().getServerUrl() call on a proxy and replays
        // it on each shard, comparing the final value with slotServer.
        List<Shard> shards = filter(having(on(Shard.class).getServerSlot().getServerUrl(), equalTo(slotServer)),
                getShards());
        return new ShardCollection(shards);
    }

    public ShardCollection withSlotServerPort(Integer slotPort) {
        if (getShards().size() == 0) {
            return this;
        }
        if (slotPort == null) {
            return new ShardCollection();
        }
        List<Shard> shards = filter(having(on(Shard.class).getServerSlot().getPort(), equalTo(slotPort)),
                getShards());
        return new ShardCollection(shards);
    }

    public List<Shard> getShards() {
        return shards;
    }

    public void setShards(List<Shard> shards) {
        this.shards = shards;
    }

}
