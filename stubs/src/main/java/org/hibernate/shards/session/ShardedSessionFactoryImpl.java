/*
 * Stand-in for org.hibernate.shards.session.ShardedSessionFactoryImpl of hibernate-shards
 * 3.0.0.Beta2, which no package registry serves: holds one real SessionFactory per shard and opens
 * sessions that span all of them. Metadata comes from the first shard, as every shard is built from
 * the same mappings.
 */
package org.hibernate.shards.session;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.Reference;

import org.hibernate.HibernateException;
import org.hibernate.Interceptor;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.classic.Session;
import org.hibernate.engine.FilterDefinition;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.metadata.CollectionMetadata;
import org.hibernate.shards.ShardId;
import org.hibernate.shards.strategy.ShardStrategy;
import org.hibernate.stat.Statistics;

public class ShardedSessionFactoryImpl implements SessionFactory {

	private static final long serialVersionUID = 1L;

	private final Map<ShardId, SessionFactory> shardSessionFactories;
	private final ShardStrategy shardStrategy;

	/**
	 * Unlike the hibernate-shards class, whose constructor maps each session factory to a set of
	 * shard ids and builds the strategy itself from a ShardStrategyFactory, this stub takes
	 * exactly one factory per shard id and a strategy that is already built.
	 */
	public ShardedSessionFactoryImpl(Map<ShardId, SessionFactory> shardSessionFactories, ShardStrategy shardStrategy) {
		if (shardSessionFactories.isEmpty()) {
			throw new HibernateException("A sharded session factory needs at least one shard.");
		}
		this.shardSessionFactories = Collections.unmodifiableMap(new LinkedHashMap<ShardId, SessionFactory>(shardSessionFactories));
		this.shardStrategy = shardStrategy;
	}

	public Map<ShardId, SessionFactory> getShardSessionFactories() {
		return shardSessionFactories;
	}

	public ShardStrategy getShardStrategy() {
		return shardStrategy;
	}

	public List<ShardId> getShardIds() {
		return new ArrayList<ShardId>(shardSessionFactories.keySet());
	}

	private SessionFactory first() {
		return shardSessionFactories.values().iterator().next();
	}

	@Override
	public Session openSession() throws HibernateException {
		return openSession((Interceptor) null);
	}

	@Override
	public Session openSession(Interceptor interceptor) throws HibernateException {
		Map<ShardId, Session> sessions = new LinkedHashMap<ShardId, Session>();
		for (Map.Entry<ShardId, SessionFactory> shard : shardSessionFactories.entrySet()) {
			SessionFactory factory = shard.getValue();
			sessions.put(shard.getKey(), interceptor == null ? factory.openSession() : factory.openSession(interceptor));
		}
		return new ShardedSessionImpl(this, sessions).getProxy();
	}

	@Override
	public Session openSession(Connection connection) {
		throw new UnsupportedOperationException("A sharded session cannot run on one given connection.");
	}

	@Override
	public Session openSession(Connection connection, Interceptor interceptor) {
		throw new UnsupportedOperationException("A sharded session cannot run on one given connection.");
	}

	@Override
	public Session getCurrentSession() throws HibernateException {
		throw new UnsupportedOperationException("No current session context for sharded sessions.");
	}

	@Override
	public StatelessSession openStatelessSession() {
		throw new UnsupportedOperationException("Stateless sharded sessions are not supported.");
	}

	@Override
	public StatelessSession openStatelessSession(Connection connection) {
		throw new UnsupportedOperationException("Stateless sharded sessions are not supported.");
	}

	@Override
	public ClassMetadata getClassMetadata(Class persistentClass) throws HibernateException {
		return first().getClassMetadata(persistentClass);
	}

	@Override
	public ClassMetadata getClassMetadata(String entityName) throws HibernateException {
		return first().getClassMetadata(entityName);
	}

	@Override
	public CollectionMetadata getCollectionMetadata(String roleName) throws HibernateException {
		return first().getCollectionMetadata(roleName);
	}

	@Override
	public Map getAllClassMetadata() throws HibernateException {
		return first().getAllClassMetadata();
	}

	@Override
	public Map getAllCollectionMetadata() throws HibernateException {
		return first().getAllCollectionMetadata();
	}

	@Override
	public Statistics getStatistics() {
		throw new UnsupportedOperationException("Statistics are kept per shard: use getShardSessionFactories().");
	}

	@Override
	public void close() throws HibernateException {
		for (SessionFactory factory : shardSessionFactories.values()) {
			factory.close();
		}
	}

	@Override
	public boolean isClosed() {
		return first().isClosed();
	}

	@Override
	public void evict(Class persistentClass) throws HibernateException {
		for (SessionFactory factory : shardSessionFactories.values()) {
			factory.evict(persistentClass);
		}
	}

	@Override
	public void evict(Class persistentClass, Serializable id) throws HibernateException {
		for (SessionFactory factory : shardSessionFactories.values()) {
			factory.evict(persistentClass, id);
		}
	}

	@Override
	public void evictEntity(String entityName) throws HibernateException {
		for (SessionFactory factory : shardSessionFactories.values()) {
			factory.evictEntity(entityName);
		}
	}

	@Override
	public void evictEntity(String entityName, Serializable id) throws HibernateException {
		for (SessionFactory factory : shardSessionFactories.values()) {
			factory.evictEntity(entityName, id);
		}
	}

	@Override
	public void evictCollection(String roleName) throws HibernateException {
		for (SessionFactory factory : shardSessionFactories.values()) {
			factory.evictCollection(roleName);
		}
	}

	@Override
	public void evictCollection(String roleName, Serializable id) throws HibernateException {
		for (SessionFactory factory : shardSessionFactories.values()) {
			factory.evictCollection(roleName, id);
		}
	}

	@Override
	public void evictQueries() throws HibernateException {
		for (SessionFactory factory : shardSessionFactories.values()) {
			factory.evictQueries();
		}
	}

	@Override
	public void evictQueries(String cacheRegion) throws HibernateException {
		for (SessionFactory factory : shardSessionFactories.values()) {
			factory.evictQueries(cacheRegion);
		}
	}

	@Override
	public Set getDefinedFilterNames() {
		return first().getDefinedFilterNames();
	}

	@Override
	public FilterDefinition getFilterDefinition(String filterName) throws HibernateException {
		return first().getFilterDefinition(filterName);
	}

	@Override
	public Reference getReference() throws NamingException {
		throw new NamingException("A sharded session factory is not bound to JNDI.");
	}
}
