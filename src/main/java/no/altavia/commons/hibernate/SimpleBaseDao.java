package no.altavia.commons.hibernate;

import java.util.Collection;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public abstract class SimpleBaseDao<E> extends HibernateDaoSupport {

    /**
     * <p>
     * Try to get Java Collections type item out of a Java collection. Obviously
     * the returned object could be null in case the collection is null or empty.
     * 
     * Note that you should not use this method if you could have multiple
     * elements in the collection but you must make sure the collection only has
     * one element, otherwise you will be cheating and lead to error situation
     * in unpredictable way.
     * </p>
     * 
     * @param coll
     *            a Java Collections type
     * @return the first element in the collection, or null if the collection is
     *         null or empty.
     */
    protected final E getFirstOrNull(Collection<E> coll) {
        // Null and empty both yield null, so a null result cannot tell them apart from a null
        // first element.
        if (null == coll || 0 == coll.size())
            return null;
        // For unordered collections, which element comes first follows the collection's iteration
        // order.
        return coll.iterator().next();
    }

}
