/*
 * Wraps a list of ServerSlot objects for XML and JSON, each slot written as a slots element inside
 * a slots root, and offers chainable filters over them. Every with-method follows the same rules.
 * An empty collection returns itself unchanged. A null criterion, or an empty URL, returns a new
 * empty collection rather than skipping the filter. Otherwise lambdaj's filter builds a new list
 * of the slots whose property equals the criterion. Calls chain, as in
 * withType(MASTER).withStatus(AVAILABLE), narrowing step by step.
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

@XmlRootElement(name = "slots")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServerSlotCollection implements Serializable {
    private static final long serialVersionUID = -6434828182008207626L;

    @XmlElement(name = "slots")
    @JsonProperty("slots")
    private List<ServerSlot>  slots            = new ArrayList<ServerSlot>();

    public ServerSlotCollection() {
    }

    /**
     * Keeps the given list itself rather than a copy, so changes to that list show through here.
     */
    public ServerSlotCollection(List<ServerSlot> slots) {
        this.slots = slots;
    }


    public ServerSlotCollection withServerUrl(String serverUrl) {
        if (getSlots().size() == 0) {
            return this;
        }
        // This uses isEmpty, not isBlank, so a URL made only of spaces still filters, matching
        // only slots whose URL is exactly those spaces.
        if (StringUtils.isEmpty(serverUrl)) {
            return new ServerSlotCollection();
        }
        List<ServerSlot> slots = filter(having(on(ServerSlot.class).getServerUrl(), equalTo(serverUrl)), getSlots());
        return new ServerSlotCollection(slots);
    }

    public ServerSlotCollection withPort(Integer port) {
        if (getSlots().size() == 0) {
            return this;
        }
        if (port == null) {
            return new ServerSlotCollection();
        }
        // Example: for slots on ports 5432, 5433 and 5432, port 5432 yields a collection of the
        // first and third slots, and port 6000 yields an empty one.
        List<ServerSlot> slots = filter(having(on(ServerSlot.class).getPort(), equalTo(port)), getSlots());
        return new ServerSlotCollection(slots);
    }

    public ServerSlotCollection withId(Long id) {
        if (getSlots().size() == 0) {
            return this;
        }
        if (id == null) {
            return new ServerSlotCollection();
        }
        List<ServerSlot> slots = filter(having(on(ServerSlot.class).getId(), equalTo(id)), getSlots());
        return new ServerSlotCollection(slots);
    }

    public ServerSlotCollection withType(ShardType type) {
        if (getSlots().size() == 0) {
            return this;
        }
        if (type == null) {
            return new ServerSlotCollection();
        }
        List<ServerSlot> slots = filter(having(on(ServerSlot.class).getType(), equalTo(type)), getSlots());
        return new ServerSlotCollection(slots);
    }

    public ServerSlotCollection withStatus(ServerSlotStatus status) {
        if (getSlots().size() == 0) {
            return this;
        }
        if (status == null) {
            return new ServerSlotCollection();
        }
        List<ServerSlot> slots = filter(having(on(ServerSlot.class).getStatus(), equalTo(status)), getSlots());
        return new ServerSlotCollection(slots);
    }

    public List<ServerSlot> getSlots() {
        return slots;
    }

    public void setSlots(List<ServerSlot> slots) {
        this.slots = slots;
    }

}
