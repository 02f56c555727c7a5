/*
 * Base DAO that adds a transaction template and a first-element helper to Spring's Hibernate
 * support. setTransactionManager must be called before getTransactionTemplate.
 */
package no.altavia.immensus.storage.dao;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class BaseDao extends HibernateDaoSupport {

	private TransactionTemplate transactionTemplate;
	
	/**
	 * Throws a descriptive NullPointerException instead of returning null when no transaction
	 * manager was set.
	 */
	protected TransactionTemplate getTransactionTemplate() {
		if(transactionTemplate==null){
			throw new NullPointerException("transactionTemplate is null. Please call setTransactionManager with an instance of PlatformTransactionManager before using this DAO."); 
		}
		return transactionTemplate;
	}

	public void setTransactionManager(final PlatformTransactionManager transactionManager) {
		this.transactionTemplate = new TransactionTemplate(transactionManager);
	}

	/**
	 * Returns null for an empty list; a null list throws NullPointerException from size().
	 */
	protected Object getFirstOrNull(final List<Object> l) {
		if (l.size() == 0) {
			return null;
		} else {
			return l.get(0);
		}
	}
}
