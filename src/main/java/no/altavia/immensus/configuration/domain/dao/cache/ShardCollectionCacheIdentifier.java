/*
 * Builds an immutable cache key from the seven query parameters of a shard collection lookup.
 * equals and hashCode both go through values(), which packs the fields into an array in a fixed
 * order. Two keys therefore match only if each field is equal or both are null, and equal keys
 * always hash alike. Dates are kept as strings, so the same instant written two ways gives two
 * different keys.
 */
package no.altavia.immensus.configuration.domain.dao.cache;

import java.util.Arrays;

import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.GeneralStatus;
import no.altavia.immensus.configuration.domain.ShardType;

/**
 * Key of the shard collection cache: the query parameters of one lookup. Two identifiers with the
 * same values, nulls included, are equal and so share one cache entry.
 */
public class ShardCollectionCacheIdentifier {

    /**
     * All fields are final and set once in the constructor, and their types are immutable, so a
     * key's hash code cannot change while it sits in a map.
     */
    private final Long id;
    private final String label;
    private final String fromDate;
    private final String toDate;
    private final ShardType type;
    private final GeneralStatus status;
    private final DataType dataType;

    public ShardCollectionCacheIdentifier(Long id, String label, String fromDate, String toDate, ShardType type,
            GeneralStatus status, DataType dataType) {
        this.id = id;
        this.label = label;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.type = type;
        this.status = status;
        this.dataType = dataType;
    }

    public Long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public ShardType getType() {
        return type;
    }

    public GeneralStatus getStatus() {
        return status;
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * Both keys are compared through this array, so a new field has to be added here as well, or
     * it will take no part in equality or hashing.
     */
    private Object[] values() {
        return new Object[] { id, label, fromDate, toDate, type, status, dataType };
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShardCollectionCacheIdentifier)) {
            return false;
        }
        // Arrays.equals compares element by element with equals and treats two nulls as equal, so
        // a lookup with no label matches a cached key with no label.
        return Arrays.equals(values(), ((ShardCollectionCacheIdentifier) obj).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }

    @Override
    public String toString() {
        return "ShardCollectionCacheIdentifier [id=" + id + ", label=" + label + ", fromDate=" + fromDate
                + ", toDate=" + toDate + ", type=" + type + ", status=" + status + ", dataType=" + dataType + "]";
    }

}
