/*
 * Hibernate DAO for ThreadedEntry that is wired to the teSessionFactory. Lookups run HQL or
 * criteria through the inherited HibernateTemplate, while the paged id scan opens and closes its
 * own session.
 */
package no.altavia.immensus.storage.dao.threadedentry;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.immensus.storage.domain.threadedentry.ThreadedEntry;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Component;

@Component
public class ThreadedEntryDaoImpl extends GenericDaoHibernate<ThreadedEntry, Long> implements ThreadedEntryDao {
	
	
	
	@Override
	public ThreadedEntry findByUri(String uri) {
		List<ThreadedEntry> entries = this.getHibernateTemplate().find(
				"from ThreadedEntry as entry where entry.data.uri=?", uri);
		return firstOrNull(entries);
	}
	
	@Override
	public List<ThreadedEntry> findByThreadId(Long id) {
		List<ThreadedEntry> entries = this.getHibernateTemplate().find(
				"from ThreadedEntry as entry where entry.threadId=?", id);
		return entries;
	}
	
	@Override
	public List<ThreadedEntry> findByParentId(Long id) {
		List<ThreadedEntry> entries = this.getHibernateTemplate().find(
				"from ThreadedEntry as entry where entry.parentId=?", id);
		return entries;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Long> getIdsWithIdGt(Long id, int offset, int step) {
		// Uses its own session instead of the template's, so the finally block must close it or
		// each call leaks a session.
		Session session = getHibernateTemplate().getSessionFactory().openSession(); 
		try {
		Criteria criteria =  session.createCriteria(ThreadedEntry.class);
		criteria.add( Restrictions.gt("id", id));
		// Ascending id order keeps pages stable: with id 100, offset 0 and step 50, the call
		// yields up to 50 ids above 100, smallest first, and passing the last id back with offset
		// 0 fetches the next page.
		criteria.addOrder(Order.asc("id"));
		criteria.setFirstResult(offset); 
		criteria.setMaxResults(step); 
		java.util.List<ThreadedEntry> list =criteria.list(); 
		List<Long> ids = new ArrayList<Long>();
		for (ThreadedEntry entry : list) {
			ids.add(entry.getId());
		}
		
		return ids;
		} finally {
			session.close(); 
		}
	}
	
	
	@Override
	public void deleteThreadedEntry(Long threadedEntryId) {
	
		// Loads the entity first because the template's delete takes an instance, not an id.
		this.getHibernateTemplate().delete(this.getHibernateTemplate().get(ThreadedEntry.class, threadedEntryId));
	}
	
	/*
	 * Injects the session factory registered as teSessionFactory.
	 */
	@Override
	@Resource(name = "teSessionFactory")	
	
	public void setSessionFactoryResource(SessionFactory sessionFactory) {
		super.setSessionFactoryResource(sessionFactory);
	}
	/**
	 * Use carefully!!!
	 */
	@Override
	public List<ThreadedEntry> findByPosterId(Long posterId) {
		DetachedCriteria criteria =  DetachedCriteria.forClass(ThreadedEntry.class);
		criteria.add( Restrictions.eq("posterId", posterId));
		List<ThreadedEntry> postsFromPoster = this.getHibernateTemplate().findByCriteria(criteria);

		 
		return postsFromPoster;
	}

	@Override
	public ThreadedEntry findMainThreadEntryById(Long threadId) {
		// Matching id to threadId keeps only the root of a thread. If entry 9 has threadId 7, a
		// call with 9 finds nothing, while entry 7 with threadId 7 is returned.
		List<ThreadedEntry> entries = this.getHibernateTemplate().find(
				"from ThreadedEntry as entry where entry.id= entry.threadId AND entry.id=?", threadId);
		return firstOrNull(entries);
	}
	
}
