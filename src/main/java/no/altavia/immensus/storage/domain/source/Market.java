/*
 * JPA entity for a row of the market table, holding an internal name, a display name and the set
 * of SubSource entities linked to it.
 */
package no.altavia.immensus.storage.domain.source;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

@Entity
@Table(name="market")
public class Market implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 until a generated key is assigned on insert; getUniqueKey returns it widened to
     * Long, so 7 becomes 7L and an unsaved market gives -1L.
     */
    @Id
    @GeneratedValue
    @Column(name = "marketid")
    private int marketid = -1;
    @Column(name = "name")
    private String name;
    @Column(name = "displayName")
    private String displayName;
    /**
     * SubSource owns this many-to-many through its markets field, so join rows follow that side;
     * persisting or merging a market cascades to its subsources. Starts as an empty set, so the
     * getter returns null only after setSubsources(null).
     */
    @ManyToMany(mappedBy = "markets", cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    private Set<SubSource> subsources = new HashSet<SubSource>(); 
    
    public int getMarketid() {
        return marketid;
    }

    public void setMarketid(int marketid) {
        this.marketid = marketid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<SubSource> getSubsources() {
        return subsources;
    }

    public void setSubsources(Set<SubSource> subsources) {
        this.subsources = subsources;
    }
    
    public Long getUniqueKey(){
        return (long) marketid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
}
