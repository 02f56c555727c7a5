package no.altavia.commons.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Generic data access operations for a single entity type.
 *
 * @param <T>
 *            what kind of object will this dao manage?
 */
public interface GenericDao<T, ID extends Serializable> {

    public abstract T findById(ID id, boolean lock);

    public abstract T findById(ID id);

    /**
     * Variadic, so a call with no ids passes an empty array rather than null.
     */
    public abstract List<T> findByIds(ID... ids);

    public abstract List<T> findAll();

    public abstract List<T> findByExample(T exampleInstance, String... excludeProperty);

    /**
     * The returned value is the identifier of the saved entity, typed as ID.
     */
    public abstract ID save(T entity);

    public abstract void update(T entity);

    public abstract void delete(T entity);

    public abstract void saveOrUpdate(T entity);

    /**
     * flush changes for a specific hibernate session
     */
    public abstract void flush();

    public abstract void clear();

    public abstract void evict(T entity);

    public T merge(T entity);
}
