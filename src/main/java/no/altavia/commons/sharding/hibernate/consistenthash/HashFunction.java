/*
 * Turns a string key into a Long hash value.
 */
package no.altavia.commons.sharding.hibernate.consistenthash;

public interface HashFunction {

    public Long hash(String object);

}
