/*
 * Stores SeCrmEntry rows through Hibernate, wired to the session factory named crmSessionFactory.
 * The uri lookup and the pick-for-processing query each fetch at most one row. deleteByUri,
 * deleteById and updateStatus first load the entry and do nothing when none is found.
 */
package no.altavia.immensus.storage.dao.crm;

import javax.annotation.Resource;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.commons.lang.ListUtils;
import no.altavia.immensus.storage.domain.crm.SeCrmEntry;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class CrmDaoImpl extends GenericDaoHibernate<SeCrmEntry, String> implements CrmDao<SeCrmEntry>{

	@Override
	public SeCrmEntry getCrmEntriesForProcessing() {
		DetachedCriteria dc = DetachedCriteria.forClass(SeCrmEntry.class);
		dc.add(Restrictions.eq("status", 0));
		// Only rows with status 0 qualify, and the query is capped at one row starting at offset
		// 0; a null result means no entry has status 0.
		SeCrmEntry crmEntry = (SeCrmEntry) ListUtils.getFirstOrNull(getHibernateTemplate().findByCriteria(dc, 0, 1));
		if(crmEntry != null) {
			// The entry is marked STATUS_PROCESSING and saved before it is returned, so the caller
			// gets it already marked.
			crmEntry.setStatus(SeCrmEntry.STATUS_PROCESSING);
			update(crmEntry);
		}
		
		return crmEntry;
	}
	
	@Override
	public SeCrmEntry findByUri(String uri) {
		DetachedCriteria dc = DetachedCriteria.forClass(SeCrmEntry.class);
		dc.add(Restrictions.eq("uri", uri));
		
		// Uri is not treated as unique here; when several rows match, only the first one the
		// database returns is used.
		return (SeCrmEntry) ListUtils.getFirstOrNull(getHibernateTemplate().findByCriteria(dc, 0 ,1));
	}

	@Override
	public void deleteByUri(String uri) {
		SeCrmEntry crmEntry = findByUri(uri);
		if(crmEntry != null)  {
			delete(crmEntry);
		}
	}
	
	@Override
	public void updateStatus(String uri, Integer status){
		SeCrmEntry crmEntry = findByUri(uri);
		if(crmEntry != null)  {
			crmEntry.setStatus(status);
			getHibernateTemplate().update(crmEntry);
		}
	}

	@Override
	public void deleteById(String id) {
		SeCrmEntry crmEntry = findById(id);
		if(crmEntry != null)  {
			delete(crmEntry);
		}
	}

	@Override
	@Resource(name = "crmSessionFactory")
	public void setSessionFactoryResource(SessionFactory sessionFactory) {
		super.setSessionFactoryResource(sessionFactory);
	}
}
