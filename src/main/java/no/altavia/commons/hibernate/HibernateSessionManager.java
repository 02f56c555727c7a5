/*
 * Binds a Hibernate session to the current thread through Spring's
 * TransactionSynchronizationManager, keyed by the session factory, so code that looks up that
 * factory's thread-bound session finds it. open starts and binds the session, and close unbinds
 * and releases it, so open must come first on the same thread. With a null factory, both calls do
 * nothing.
 */
package no.altavia.commons.hibernate;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class HibernateSessionManager implements SessionManager {

    private final SessionFactory sessionFactory;

    public HibernateSessionManager(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Override
    public void open() {
        if (sessionFactory == null)
            return;
        Session s = sessionFactory.openSession();
        // If a holder is already bound for this factory, that binding is kept and the session just
        // opened is not bound.
        if (!TransactionSynchronizationManager.hasResource(sessionFactory)) {
            TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(s));
        }
    }

    @Override
    public void close() {
        if (sessionFactory == null)
            return;
        if (TransactionSynchronizationManager.hasResource(sessionFactory)) {
            SessionHolder holder = (SessionHolder) TransactionSynchronizationManager.getResource(sessionFactory);
            Session s = holder.getSession();
            // Unbinding before the release means a thread lookup cannot hand out the session once
            // it has been released.
            TransactionSynchronizationManager.unbindResource(sessionFactory);
            SessionFactoryUtils.releaseSession(s, sessionFactory);
        }
    }

    @Override
    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

}
