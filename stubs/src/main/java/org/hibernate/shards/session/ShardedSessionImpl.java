/*
 * Stand-in for org.hibernate.shards.session.ShardedSessionImpl of hibernate-shards 3.0.0.Beta2,
 * which no package registry serves. One sharded session holds one real Hibernate session per shard
 * and is handed out as a proxy implementing org.hibernate.classic.Session and SessionImplementor
 * (Spring's HibernateTemplate and DetachedCriteria need both). Each proxy call runs the public
 * method of this class with the same signature; calls this class lacks throw
 * UnsupportedOperationException. Routing:
 * - a new object is saved on the shard of an associated object already in this session, else on
 *   the shard the selection strategy names;
 * - get/load by id ask the shards the resolution strategy names, in order;
 * - update/delete/saveOrUpdate/merge go to the shard whose session holds the object, else to the
 *   one resolved shard, else to the resolved shard that has a row with the object's id;
 * - criteria and HQL run on every shard (through the access strategy) and the results are merged;
 *   criteria orderings on the root entity's properties and first/max results apply to the merged
 *   list.
 */
package org.hibernate.shards.session;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.EntityMode;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.Interceptor;
import org.hibernate.LockMode;
import org.hibernate.MappingException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.TransientObjectException;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.QueryParameters;
import org.hibernate.engine.RowSelection;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.impl.QueryImpl;
import org.hibernate.jdbc.JDBCContext;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.shards.ShardId;
import org.hibernate.shards.strategy.ShardStrategy;
import org.hibernate.shards.strategy.access.SequentialShardAccessStrategy;
import org.hibernate.shards.strategy.access.ShardAccessStrategy;
import org.hibernate.shards.strategy.access.ShardOperation;
import org.hibernate.shards.strategy.selection.ShardResolutionStrategyDataImpl;
import org.hibernate.type.Type;

/**
 * Each call on the proxy from the constructor reaches invoke, which finds the public method of
 * this class with the same name and parameter types, caches that match in the static OPERATIONS
 * map shared by every sharded session, and rethrows the target's own exception instead of the
 * reflection wrapper; equals and hashCode compare proxy identity. createCriteria and createQuery
 * wrap Hibernate's own CriteriaImpl and QueryImpl around the proxy, so their list and
 * executeUpdate calls return to the list and executeUpdate methods here, which run on every shard
 * through onAllShards. Before that fan-out the paging bounds are widened so each shard returns
 * rows from zero up to first plus max, and the finally blocks restore them even when a shard
 * fails. The factory, filters, interceptor, JDBC context, connection and cache mode are read from
 * the first shard session. getTransaction lazily builds one ShardedTransaction over all shard
 * sessions and keeps it for later calls.
 */
public class ShardedSessionImpl implements InvocationHandler {

	private static final Map<Method, Method> OPERATIONS = new ConcurrentHashMap<Method, Method>();

	private static final ShardAccessStrategy DEFAULT_ACCESS = new SequentialShardAccessStrategy();

	private final ShardedSessionFactoryImpl shardedSessionFactory;
	private final Map<ShardId, Session> shardSessions;
	private final Session proxy;
	private FlushMode flushMode = FlushMode.AUTO;
	private ShardedTransaction transaction;
	private boolean closed;

	ShardedSessionImpl(ShardedSessionFactoryImpl shardedSessionFactory, Map<ShardId, Session> shardSessions) {
		this.shardedSessionFactory = shardedSessionFactory;
		this.shardSessions = shardSessions;
		this.proxy = (Session) Proxy.newProxyInstance(ShardedSessionImpl.class.getClassLoader(),
				new Class<?>[] { Session.class, SessionImplementor.class }, this);
	}

	Session getProxy() {
		return proxy;
	}

	@Override
	public Object invoke(Object target, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			if ("equals".equals(method.getName())) {
				return target == args[0];
			}
			if ("hashCode".equals(method.getName())) {
				return System.identityHashCode(target);
			}
			return "ShardedSession" + shardSessions.keySet();
		}
		Method operation = OPERATIONS.get(method);
		if (operation == null) {
			try {
				operation = ShardedSessionImpl.class.getMethod(method.getName(), method.getParameterTypes());
			} catch (NoSuchMethodException e) {
				throw new UnsupportedOperationException("The sharded session does not support " + method);
			}
			OPERATIONS.put(method, operation);
		}
		try {
			return operation.invoke(this, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	// ---- routing

	private List<ShardId> shardIds() {
		return new ArrayList<ShardId>(shardSessions.keySet());
	}

	private Session shard(ShardId shardId) {
		Session session = shardSessions.get(shardId);
		if (session == null) {
			throw new HibernateException("No shard with id " + shardId + " is configured.");
		}
		return session;
	}

	private SessionImplementor firstShard() {
		return (SessionImplementor) shardSessions.values().iterator().next();
	}

	private ShardStrategy strategy() {
		return shardedSessionFactory.getShardStrategy();
	}

	private <T> List<T> onAllShards(ShardOperation<T> operation) {
		ShardAccessStrategy access = strategy().getShardAccessStrategy();
		return (access == null ? DEFAULT_ACCESS : access).apply(shardIds(), operation);
	}

	private String entityNameOf(String entityName, Object object) {
		return entityName != null ? entityName : firstShard().bestGuessEntityName(object);
	}

	private ClassMetadata metadata(String entityName) {
		ClassMetadata metadata = getFactory().getClassMetadata(entityName);
		if (metadata == null) {
			throw new MappingException("Unknown entity: " + entityName);
		}
		return metadata;
	}

	private ShardId shardHolding(Object object) {
		for (Map.Entry<ShardId, Session> shard : shardSessions.entrySet()) {
			if (shard.getValue().contains(object)) {
				return shard.getKey();
			}
		}
		return null;
	}

	private List<ShardId> resolve(String entityName, Serializable id) {
		List<ShardId> shardIds = strategy().getShardResolutionStrategy()
				.selectShardIdsFromShardResolutionStrategyData(new ShardResolutionStrategyDataImpl(entityName, id));
		return shardIds == null ? Collections.<ShardId> emptyList() : shardIds;
	}

	private ShardId selectShardForNewObject(String entityName, Object object) {
		ClassMetadata metadata = metadata(entityName);
		Type[] types = metadata.getPropertyTypes();
		String[] names = metadata.getPropertyNames();
		for (int i = 0; i < types.length; i++) {
			if (types[i].isEntityType()) {
				Object related = metadata.getPropertyValue(object, names[i], EntityMode.POJO);
				ShardId shardId = related == null ? null : shardHolding(related);
				if (shardId != null) {
					return shardId;
				}
			}
		}
		ShardId shardId = strategy().getShardSelectionStrategy().selectShardIdForNewObject(object);
		if (shardId == null) {
			throw new HibernateException("The shard selection strategy chose no shard for a new " + entityName + ".");
		}
		return shardId;
	}

	/**
	 * The shard holding an existing object, or null when no shard is known to hold it.
	 */
	private ShardId locate(String entityName, Object object) {
		ShardId holding = shardHolding(object);
		if (holding != null) {
			return holding;
		}
		Serializable id = metadata(entityName).getIdentifier(object, EntityMode.POJO);
		if (id == null) {
			return null;
		}
		List<ShardId> candidates = resolve(entityName, id);
		if (candidates.size() == 1) {
			return candidates.get(0);
		}
		for (ShardId candidate : candidates) {
			Session session = shardSessions.get(candidate);
			if (session != null && hasRow(session, entityName, id)) {
				return candidate;
			}
		}
		return null;
	}

	private boolean hasRow(Session session, String entityName, Serializable id) {
		Number rows = (Number) session.createCriteria(entityName).add(Restrictions.idEq(id))
				.setProjection(Projections.rowCount()).uniqueResult();
		return rows != null && rows.intValue() > 0;
	}

	private ShardId locateExisting(String entityName, Object object) {
		ShardId shardId = locate(entityName, object);
		if (shardId == null) {
			throw new HibernateException("No shard holds this " + entityName + ".");
		}
		return shardId;
	}

	private Object getFromShards(String entityName, Serializable id, LockMode lockMode) {
		for (ShardId shardId : resolve(entityName, id)) {
			Session session = shardSessions.get(shardId);
			if (session != null) {
				Object found = lockMode == null ? session.get(entityName, id) : session.get(entityName, id, lockMode);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ---- writes

	public Serializable save(Object object) {
		return save(null, object);
	}

	public Serializable save(String entityName, Object object) {
		return shard(selectShardForNewObject(entityNameOf(entityName, object), object)).save(entityName, object);
	}

	public void persist(Object object) {
		persist(null, object);
	}

	public void persist(String entityName, Object object) {
		shard(selectShardForNewObject(entityNameOf(entityName, object), object)).persist(entityName, object);
	}

	public void saveOrUpdate(Object object) {
		saveOrUpdate(null, object);
	}

	public void saveOrUpdate(String entityName, Object object) {
		String name = entityNameOf(entityName, object);
		ShardId shardId = locate(name, object);
		shard(shardId != null ? shardId : selectShardForNewObject(name, object)).saveOrUpdate(entityName, object);
	}

	public Object merge(Object object) {
		return merge(null, object);
	}

	public Object merge(String entityName, Object object) {
		String name = entityNameOf(entityName, object);
		ShardId shardId = locate(name, object);
		return shard(shardId != null ? shardId : selectShardForNewObject(name, object)).merge(entityName, object);
	}

	public void update(Object object) {
		update(null, object);
	}

	public void update(String entityName, Object object) {
		shard(locateExisting(entityNameOf(entityName, object), object)).update(entityName, object);
	}

	public void delete(Object object) {
		delete(null, object);
	}

	public void delete(String entityName, Object object) {
		shard(locateExisting(entityNameOf(entityName, object), object)).delete(entityName, object);
	}

	public void refresh(Object object) {
		ShardId shardId = shardHolding(object);
		if (shardId == null) {
			throw new TransientObjectException("The instance is not associated with this session.");
		}
		shard(shardId).refresh(object);
	}

	// ---- reads by id

	public Object get(Class entityClass, Serializable id) {
		return getFromShards(entityClass.getName(), id, null);
	}

	public Object get(Class entityClass, Serializable id, LockMode lockMode) {
		return getFromShards(entityClass.getName(), id, lockMode);
	}

	public Object get(String entityName, Serializable id) {
		return getFromShards(entityName, id, null);
	}

	public Object get(String entityName, Serializable id, LockMode lockMode) {
		return getFromShards(entityName, id, lockMode);
	}

	public Object load(Class entityClass, Serializable id) {
		return load(entityClass.getName(), id);
	}

	public Object load(String entityName, Serializable id) {
		Object found = getFromShards(entityName, id, null);
		if (found == null) {
			throw new ObjectNotFoundException(id, entityName);
		}
		return found;
	}

	// ---- queries

	public Criteria createCriteria(Class persistentClass) {
		return new CriteriaImpl(persistentClass.getName(), (SessionImplementor) proxy);
	}

	public Criteria createCriteria(Class persistentClass, String alias) {
		return new CriteriaImpl(persistentClass.getName(), alias, (SessionImplementor) proxy);
	}

	public Criteria createCriteria(String entityName) {
		return new CriteriaImpl(entityName, (SessionImplementor) proxy);
	}

	public Criteria createCriteria(String entityName, String alias) {
		return new CriteriaImpl(entityName, alias, (SessionImplementor) proxy);
	}

	public Query createQuery(String queryString) {
		QueryImpl query = new QueryImpl(queryString, (SessionImplementor) proxy, getFactory().getQueryPlanCache()
				.getHQLQueryPlan(queryString, false, getEnabledFilters()).getParameterMetadata());
		query.setComment(queryString);
		return query;
	}

	/**
	 * Every shard returns its rows up to the last one the page needs; the merged rows are ordered
	 * and then cut to the page.
	 */
	public List list(final CriteriaImpl criteria) {
		Integer firstResult = criteria.getFirstResult();
		Integer maxResults = criteria.getMaxResults();
		int first = firstResult == null ? 0 : firstResult.intValue();
		if (first > 0) {
			criteria.setFirstResult(0);
		}
		if (maxResults != null) {
			criteria.setMaxResults(first + maxResults.intValue());
		}
		List<Object> results = new ArrayList<Object>();
		try {
			for (List<?> shardResults : onAllShards(new ShardOperation<List<?>>() {
				@Override
				public List<?> execute(ShardId shardId) {
					return ((SessionImplementor) shard(shardId)).list(criteria);
				}
			})) {
				results.addAll(shardResults);
			}
		} finally {
			if (first > 0) {
				criteria.setFirstResult(first);
			}
			if (maxResults != null) {
				criteria.setMaxResults(maxResults.intValue());
			}
		}
		sort(criteria, results);
		return page(results, first, maxResults);
	}

	public List list(final String query, final QueryParameters queryParameters) {
		RowSelection selection = queryParameters.getRowSelection();
		Integer firstRow = selection == null ? null : selection.getFirstRow();
		Integer maxRows = selection == null ? null : selection.getMaxRows();
		int first = firstRow == null ? 0 : firstRow.intValue();
		if (selection != null) {
			selection.setFirstRow(null);
			selection.setMaxRows(maxRows == null ? null : Integer.valueOf(first + maxRows.intValue()));
		}
		List<Object> results = new ArrayList<Object>();
		try {
			for (List<?> shardResults : onAllShards(new ShardOperation<List<?>>() {
				@Override
				public List<?> execute(ShardId shardId) {
					return ((SessionImplementor) shard(shardId)).list(query, queryParameters);
				}
			})) {
				results.addAll(shardResults);
			}
		} finally {
			if (selection != null) {
				selection.setFirstRow(firstRow);
				selection.setMaxRows(maxRows);
			}
		}
		return page(results, first, maxRows);
	}

	public int executeUpdate(final String query, final QueryParameters queryParameters) {
		int updated = 0;
		for (Integer shardUpdated : onAllShards(new ShardOperation<Integer>() {
			@Override
			public Integer execute(ShardId shardId) {
				return ((SessionImplementor) shard(shardId)).executeUpdate(query, queryParameters);
			}
		})) {
			updated += shardUpdated;
		}
		return updated;
	}

	private List<Object> page(List<Object> results, int first, Integer maxResults) {
		int from = Math.min(first, results.size());
		int to = maxResults == null ? results.size() : Math.min(results.size(), first + maxResults.intValue());
		return new ArrayList<Object>(results.subList(from, to));
	}

	/**
	 * Orders merged root entities by the criteria's orderings; other results keep shard order.
	 */
	private void sort(CriteriaImpl criteria, List<Object> results) {
		final List<String> properties = new ArrayList<String>();
		final List<Boolean> ascending = new ArrayList<Boolean>();
		for (Iterator<?> orderings = criteria.iterateOrderings(); orderings.hasNext();) {
			String order = ((CriteriaImpl.OrderEntry) orderings.next()).getOrder().toString();
			int space = order.lastIndexOf(' ');
			properties.add(order.substring(0, space));
			ascending.add(order.endsWith(" asc"));
		}
		final ClassMetadata metadata = getFactory().getClassMetadata(criteria.getEntityOrClassName());
		if (properties.isEmpty() || metadata == null) {
			return;
		}
		Class<?> mappedClass = metadata.getMappedClass(EntityMode.POJO);
		for (Object result : results) {
			if (!mappedClass.isInstance(result)) {
				return;
			}
		}
		Collections.sort(results, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				for (int i = 0; i < properties.size(); i++) {
					int compared = compareValues(valueOf(metadata, a, properties.get(i)), valueOf(metadata, b, properties.get(i)));
					if (compared != 0) {
						return ascending.get(i) ? compared : -compared;
					}
				}
				return 0;
			}
		});
	}

	private static Object valueOf(ClassMetadata metadata, Object entity, String property) {
		if (property.equals(metadata.getIdentifierPropertyName())) {
			return metadata.getIdentifier(entity, EntityMode.POJO);
		}
		return metadata.getPropertyValue(entity, property, EntityMode.POJO);
	}

	@SuppressWarnings("unchecked")
	private static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		return ((Comparable<Object>) a).compareTo(b);
	}

	// ---- session state

	public boolean contains(Object object) {
		return shardHolding(object) != null;
	}

	public void evict(Object object) {
		for (Session session : shardSessions.values()) {
			if (session.contains(object)) {
				session.evict(object);
			}
		}
	}

	public Serializable getIdentifier(Object object) {
		ShardId shardId = shardHolding(object);
		if (shardId == null) {
			throw new TransientObjectException("The instance is not associated with this session.");
		}
		return shard(shardId).getIdentifier(object);
	}

	public String getEntityName(Object object) {
		ShardId shardId = shardHolding(object);
		if (shardId == null) {
			throw new TransientObjectException("The instance is not associated with this session.");
		}
		return shard(shardId).getEntityName(object);
	}

	public boolean isDirty() {
		for (Session session : shardSessions.values()) {
			if (session.isDirty()) {
				return true;
			}
		}
		return false;
	}

	public void flush() {
		for (Session session : shardSessions.values()) {
			session.flush();
		}
	}

	public void clear() {
		for (Session session : shardSessions.values()) {
			session.clear();
		}
	}

	public FlushMode getFlushMode() {
		return flushMode;
	}

	public void setFlushMode(FlushMode flushMode) {
		for (Session session : shardSessions.values()) {
			session.setFlushMode(flushMode);
		}
		this.flushMode = flushMode;
	}

	public CacheMode getCacheMode() {
		return firstShard().getCacheMode();
	}

	public void setCacheMode(CacheMode cacheMode) {
		for (Session session : shardSessions.values()) {
			session.setCacheMode(cacheMode);
		}
	}

	public EntityMode getEntityMode() {
		return EntityMode.POJO;
	}

	public Transaction beginTransaction() {
		Transaction started = getTransaction();
		started.begin();
		return started;
	}

	public Transaction getTransaction() {
		if (transaction == null) {
			transaction = new ShardedTransaction(shardSessions.values());
		}
		return transaction;
	}

	public boolean isTransactionInProgress() {
		return transaction != null && transaction.isActive();
	}

	/**
	 * Closes every shard session, even when one of them fails; the first failure is rethrown.
	 */
	public Connection close() {
		RuntimeException failure = null;
		for (Session session : shardSessions.values()) {
			try {
				session.close();
			} catch (RuntimeException e) {
				failure = failure == null ? e : failure;
			}
		}
		closed = true;
		if (failure != null) {
			throw failure;
		}
		return null;
	}

	public boolean isOpen() {
		return !closed;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isConnected() {
		for (Session session : shardSessions.values()) {
			if (session.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first shard's connection: a transaction manager that prepares "the" connection of a
	 * session (read-only, isolation) prepares that one only.
	 */
	public Connection connection() {
		return firstShard().connection();
	}

	public Connection disconnect() {
		for (Session session : shardSessions.values()) {
			session.disconnect();
		}
		return null;
	}

	public SessionFactory getSessionFactory() {
		return shardedSessionFactory;
	}

	// ---- what Hibernate's own query classes ask of their session; every shard shares the mappings

	public SessionFactoryImplementor getFactory() {
		return firstShard().getFactory();
	}

	public Map getEnabledFilters() {
		return firstShard().getEnabledFilters();
	}

	public Interceptor getInterceptor() {
		return firstShard().getInterceptor();
	}

	public JDBCContext getJDBCContext() {
		return firstShard().getJDBCContext();
	}
}
