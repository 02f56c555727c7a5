/*
 * A generic Hibernate data-access base in which a subclass fixes the entity and id types, and each
 * operation forwards to Spring's HibernateTemplate for that entity class. The constructor resolves
 * the entity class once from the subclass's generic declaration. The session factory arrives later
 * through the injected resource setter, and queries need both. Lookups by id, by id list, by
 * example and of all rows return entities or lists. The save, update, delete, flush, clear, evict
 * and merge calls act on the template's session.
 */
package no.altavia.commons.hibernate;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import no.altavia.commons.dao.GenericDao;

import org.hibernate.LockMode;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Restrictions;
import org.springframework.core.GenericTypeResolver;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Generic Hibernate DAO on Spring's HibernateDaoSupport. The entity class is the first type
 * argument, resolved through the subclass hierarchy. The session factory named "sessionFactory" is
 * injected unless a subclass overrides setSessionFactoryResource with another resource.
 */
public abstract class GenericDaoHibernate<T, ID extends Serializable> extends HibernateDaoSupport implements GenericDao<T, ID> {

	private final Class<T> persistentClass;

	@SuppressWarnings("unchecked")
	public GenericDaoHibernate() {
		// Resolves T and ID against GenericDaoHibernate from the concrete runtime class. For
		// example, UserDao extends GenericDaoHibernate<User, Long> gives [User, Long] and the
		// entity class User. When the types can not be resolved, the entity class stays null.
		Class<?>[] arguments = GenericTypeResolver.resolveTypeArguments(getClass(), GenericDaoHibernate.class);
		this.persistentClass = (Class<T>) (arguments != null ? arguments[0] : null);
	}

	@Resource(name = "sessionFactory")
	public void setSessionFactoryResource(SessionFactory sessionFactory) {
		setSessionFactory(sessionFactory);
	}

	public Class<T> getPersistentClass() {
		return persistentClass;
	}

	@Override
	public T findById(ID id, boolean lock) {
		if (lock) {
			// UPGRADE asks Hibernate for a pessimistic write lock on the row, typically SELECT ...
			// FOR UPDATE, which lasts until the transaction ends.
			return getHibernateTemplate().get(persistentClass, id, LockMode.UPGRADE);
		}
		return getHibernateTemplate().get(persistentClass, id);
	}

	@Override
	public T findById(ID id) {
		return findById(id, false);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> findByIds(ID... ids) {
		// A null or empty id array returns a new empty list at once, without touching the session
		// and without building an empty IN restriction.
		if (ids == null || ids.length == 0) {
			return new java.util.ArrayList<T>();
		}
		DetachedCriteria criteria = DetachedCriteria.forClass(persistentClass);
		// The id property name is read from the session factory's class metadata, so the IN
		// restriction works whatever the entity calls its identifier.
		criteria.add(Restrictions.in(getSessionFactory().getClassMetadata(persistentClass).getIdentifierPropertyName(), Arrays.asList(ids)));
		return getHibernateTemplate().findByCriteria(criteria);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> findAll() {
		return getHibernateTemplate().loadAll(persistentClass);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> findByExample(T exampleInstance, String... excludeProperty) {
		// Under Hibernate's Example defaults, properties of the instance that are null take no
		// part in the match. The loop below additionally drops each named property.
		Example example = Example.create(exampleInstance);
		for (String exclude : excludeProperty) {
			example.excludeProperty(exclude);
		}
		DetachedCriteria criteria = DetachedCriteria.forClass(persistentClass).add(example);
		return getHibernateTemplate().findByCriteria(criteria);
	}

	@Override
	@SuppressWarnings("unchecked")
	public ID save(T entity) {
		// The cast assumes that the identifier Hibernate generated or assigned has type ID.
		return (ID) getHibernateTemplate().save(entity);
	}

	@Override
	public void update(T entity) {
		getHibernateTemplate().update(entity);
	}

	@Override
	public void delete(T entity) {
		getHibernateTemplate().delete(entity);
	}

	@Override
	public void saveOrUpdate(T entity) {
		getHibernateTemplate().saveOrUpdate(entity);
	}

	@Override
	public void flush() {
		getHibernateTemplate().flush();
	}

	@Override
	public void clear() {
		getHibernateTemplate().clear();
	}

	@Override
	public void evict(T entity) {
		getHibernateTemplate().evict(entity);
	}

	@Override
	public T merge(T entity) {
		return getHibernateTemplate().merge(entity);
	}

	/**
	 * The first element of the list, or null when the list is null or empty.
	 */
	protected <E> E firstOrNull(List<E> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}
}
