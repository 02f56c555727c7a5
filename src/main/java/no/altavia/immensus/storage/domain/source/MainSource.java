/*
 * Maps one row of the mainsource table to a JPA entity for a source: its name, link, date added,
 * an int gmttime, a storeposts value and a lazily loaded Collection. Unannotated fields map to
 * same-named columns by JPA defaults, and instances sort by name through compareTo.
 */
package no.altavia.immensus.storage.domain.source;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import no.altavia.immensus.storage.domain.collection.Collection;

@Entity
@Table(name="mainsource")
public class MainSource implements Serializable, Comparable<MainSource> {
    
    @Id
    @GeneratedValue
    private int sourceid = -1;
    private String name;
    private Timestamp addeddate;
    /**
     * Only the collectionid foreign key is stored in this row; the Collection itself is loaded on
     * first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "collectionid")
    private Collection collection;
    private String link;
    private int gmttime;
    /**
     * New sources start with 1 unless a setter changes it.
     */
    private int storeposts = 1;
    
    public int getGmttime() {
        return gmttime;
    }

    public void setGmttime(final int gmttime) {
        this.gmttime = gmttime;
    }
    
    public void setSourceid(final int sourceid) {
        this.sourceid = sourceid;
    }

    public int getSourceid() {
        return sourceid;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLink(final String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public Collection getCollection() {
        return collection;
    }

    public void setCollection(final Collection collection) {
        this.collection = collection;
    }

    public void setAddeddate(final Timestamp addeddate) {
        this.addeddate = addeddate;
    }

    public Timestamp getAddeddate() {
        return addeddate;
    }

    @Override
    public int compareTo(final MainSource other) {
         // Uses case-sensitive natural String order, so "Zeta" sorts before "alpha"; a null name
         // on either side throws NullPointerException.
         return name.compareTo((other).getName());
    }

    public final int getStoreposts() {
        return storeposts;
    }

    public final void setStoreposts(final int storeposts) {
        this.storeposts = storeposts;
    }

}
