/*
 * Part of the stand-in for hibernate-shards 3.0.0.Beta2 (no package registry serves it): one
 * transaction over the sessions of every shard. Each shard commits or rolls back on its own, one
 * after the other (no two-phase commit, as in the original).
 */
package org.hibernate.shards.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.transaction.Synchronization;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ShardedTransaction implements Transaction {

	private final List<Session> shardSessions;
	private int timeout = -1;

	public ShardedTransaction(Collection<? extends Session> shardSessions) {
		this.shardSessions = new ArrayList<Session>(shardSessions);
	}

	@Override
	public void begin() throws HibernateException {
		for (Session session : shardSessions) {
			Transaction transaction = session.getTransaction();
			if (timeout > 0) {
				transaction.setTimeout(timeout);
			}
			transaction.begin();
		}
	}

	@Override
	public void commit() throws HibernateException {
		for (Session session : shardSessions) {
			session.getTransaction().commit();
		}
	}

	/**
	 * Rolls back every shard whose transaction is still open, so shards committed before a failing
	 * one stay committed.
	 */
	@Override
	public void rollback() throws HibernateException {
		for (Session session : shardSessions) {
			if (session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
		}
	}

	@Override
	public boolean wasRolledBack() throws HibernateException {
		for (Session session : shardSessions) {
			if (session.getTransaction().wasRolledBack()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean wasCommitted() throws HibernateException {
		for (Session session : shardSessions) {
			if (!session.getTransaction().wasCommitted()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isActive() throws HibernateException {
		for (Session session : shardSessions) {
			if (session.getTransaction().isActive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The synchronization is told once, by the first shard's transaction.
	 */
	@Override
	public void registerSynchronization(Synchronization synchronization) throws HibernateException {
		shardSessions.get(0).getTransaction().registerSynchronization(synchronization);
	}

	@Override
	public void setTimeout(int seconds) {
		this.timeout = seconds;
	}
}
