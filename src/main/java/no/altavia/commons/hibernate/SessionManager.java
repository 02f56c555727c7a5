/*
 * Contract for opening and closing a session tied to a SessionFactory.
 */
package no.altavia.commons.hibernate;

import org.hibernate.SessionFactory;

public interface SessionManager {

    public abstract void open();

    public abstract void close();

    public abstract SessionFactory getSessionFactory();

}
