/*
 * Loads one crawl script through a Hibernate criteria query on the scriptid property, using the
 * template and the getFirstOrNull helper inherited from BaseDao.
 */
package no.altavia.immensus.storage.dao.crawlscripts;

import no.altavia.immensus.storage.dao.BaseDao;
import no.altavia.immensus.storage.domain.crawlscripts.CrawlScript;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class CrawlScriptDaoImpl extends BaseDao implements CrawlScriptDao {

	@Override
	public CrawlScript getScript(int scriptId) {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(CrawlScript.class);
		// The id is boxed so it is compared against scriptid as an Integer; getFirstOrNull reduces
		// the result list to a single script.
		detachedCriteria.add(Restrictions.eq("scriptid", Integer.valueOf(scriptId)));
		CrawlScript crawlScript = (CrawlScript) getFirstOrNull(getHibernateTemplate().findByCriteria(detachedCriteria));

		return crawlScript;
	}
	
	
}
