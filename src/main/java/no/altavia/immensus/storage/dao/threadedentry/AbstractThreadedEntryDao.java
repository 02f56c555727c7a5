/*
 * Base class for Hibernate DAOs with Long keys whose entity type is chosen by the subclass. Each
 * subclass inherits the session factory wiring by resource name unless it overrides the setter.
 */
package no.altavia.immensus.storage.dao.threadedentry;

import javax.annotation.Resource;

import no.altavia.commons.hibernate.GenericDaoHibernate;

import org.hibernate.SessionFactory;

public abstract class AbstractThreadedEntryDao<T> extends GenericDaoHibernate<T, Long>{

	/*
	 * Injects the session factory registered as teSessionFactory.
	 */
	@Override
	@Resource(name = "teSessionFactory")
	public void setSessionFactoryResource(SessionFactory sessionFactory) {
		super.setSessionFactoryResource(sessionFactory);
	}
	
}
