package no.altavia.immensus.storage.domain.urirepo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import no.altavia.commons.core.beans.Identifiable;

/**
 *
 * This repository is designed to help store url hash and entity ids.
 * The system can validate the url hash quickly without access to the entity itself which are schedule at different time window.
 *
 */
@Entity
@Table(name = "urirepository")
public class RepoEntry implements Identifiable<String> {

    /**
     * The hash value of the url.
     */
    @Id
    private String urihash;

    /**
     * The entity unique id.
     */
    @Column(nullable = false)
    private Long entityid;

    /**
     * The source id is unique to source(identifier which is external), and is unique through out the source.
     * The id never changes after once set.
     * For fast validation, the id needs to be fixed and unique through out the source.
     *
     * <p> For Twitter a conversation will have a unique id of its first message. The first message is uniquely recognized via a inReplyToId.
     * So in this scenario, the inReplyToId needs to be stored.
     *
     * <p> The id also must be indexed so it is fast lookup when retrieved to check if a source id exists.
     *
     */
    @Column(nullable = false)
    private Long sourceid;

    /**
     * Return the hash value of the uri.
     * @return urihash.
     */
    public String getUrihash() {
        return urihash;
    }

    /**
     * Set the hash value of the uri and represent the injestion uri.
     * @param urihash.
     */
    public void setUrihash(final String urihash) {
        this.urihash = urihash;
    }

    /**
     * Return the entity id for the hash value provided by
     * <code>getUrihash()</code>.
     * @return entityid.
     */
    public Long getEntityid() {
        return entityid;
    }

    /**
     * Set the entity id for the hash value provided by
     * <code>getUrihash()</code>.
     * @param entityid.
     */
    public void setEntityid(final Long entityid) {
        // The column is mapped as non-null, so an entry needs an entity id before it is written.
        this.entityid = entityid;
    }

    /**
     * Return the source id for the hash value provided by
     * <code>getUrihash()</code>.
     * @return sourceid.
     */
    public Long getSourceid() {
        return sourceid;
    }

    /**
     * Set the source id for the hash value provided by
     * <code>getUrihash()</code>.
     * @param sourceid.
     */
    public void setSourceid(final Long sourceid) {
        // This column is also mapped as non-null, so it must be set before the entry is written.
        this.sourceid = sourceid;
    }

    @Override
    public String getId() {
        // The Identifiable id is the URI hash itself, which is the table's primary key. So getId
        // and getUrihash return the same value, and one hash maps to at most one row.
        return urihash;
    }

    @Override
    public void setId(final String id) {
        // Writes the same field as setUrihash. Changing it on a persisted entry changes that
        // entry's primary key.
        this.urihash = id;
    }
}
