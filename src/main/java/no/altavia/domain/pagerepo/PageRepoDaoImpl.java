/*
 * Runs Hibernate criteria queries over stored pages, keyed by unique page identifier, by subsource
 * and visited flag, or by lastModified age. The two getUrlsByPageVisited overloads project three
 * columns into UrlAndPage beans instead of loading whole pages, and getAllUrlsNewerThan returns
 * bare URLs. Cleanup pairs getVisitedPagesByTimestampOlderThan, which lists candidates, with
 * deleteOlderThanAndWithPageVisited, which removes rows matching the same condition in one bulk
 * statement.
 */
package no.altavia.domain.pagerepo;

import java.sql.Timestamp;
import java.util.List;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.domain.pagerepo.api.PageRepo;
import no.altavia.domain.pagerepo.dao.PageRepoDao;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

public class PageRepoDaoImpl extends GenericDaoHibernate<PageRepo, Long>
		implements PageRepoDao {

	@Override
	public PageRepo getPageFromRepo(String uniquePageIdentifier) {
		DetachedCriteria dc = DetachedCriteria.forClass(PageRepo.class);
		dc.add(Restrictions.eq("uniquePageIdentifier", uniquePageIdentifier));

		// Only the first match is used, so callers rely on uniquePageIdentifier naming a single
		// page.
		PageRepo pages = (PageRepo) firstOrNull(getHibernateTemplate()
				.findByCriteria(dc));
		return pages;
	}

	@Override
	public List<PageRepo> getPagesBySubsourceId(final Long subsourceId,
			final Integer pageVisited) {
		DetachedCriteria dc = DetachedCriteria.forClass(PageRepo.class);

		dc.add(Restrictions.eq("subsourceId", subsourceId));
		dc.add(Restrictions.eq("pageVisited", pageVisited));

		List<PageRepo> pages = getHibernateTemplate().findByCriteria(dc);
		return pages;

	}
	
	@Override
	public List<UrlAndPage> getUrlsByPageVisited( final Long subsourceId, final Integer pageVisited ) {
		DetachedCriteria dc = DetachedCriteria.forClass(PageRepo.class);

		ProjectionList pList = Projections.projectionList();

		// The aliases must match UrlAndPage's property names, because aliasToBean sets bean
		// properties by alias. Renaming either side silently breaks the mapping.
		pList.add(Projections.property("originalUrl"), "oUrl");
		pList.add(Projections.property("pageNumber"), "pNumber");
		pList.add(Projections.property("uniquePageIdentifier"), "uPageIdentifier");

		dc.setProjection(pList);

		dc.add(Restrictions.eq("subsourceId", subsourceId));
		dc.add(Restrictions.eq("pageVisited", pageVisited));

		dc.setResultTransformer(Transformers.aliasToBean(UrlAndPage.class));

		final List<UrlAndPage> pageRepos = getHibernateTemplate().findByCriteria( dc );
		return pageRepos;
	}
	
	@Override
	public List<UrlAndPage> getUrlsByPageVisited(final Long subsourceId, 
			final Long channelId, final Integer pageVisited ) {
		// Same projection and bean mapping as the overload above, narrowed further by channelId.
		DetachedCriteria dc = DetachedCriteria.forClass(PageRepo.class);

		ProjectionList pList = Projections.projectionList();

		pList.add(Projections.property("originalUrl"), "oUrl");
		pList.add(Projections.property("pageNumber"), "pNumber");
		pList.add(Projections.property("uniquePageIdentifier"), "uPageIdentifier");

		dc.setProjection(pList);

		dc.add(Restrictions.eq("subsourceId", subsourceId));
		dc.add(Restrictions.eq("channelId", channelId));
		dc.add(Restrictions.eq("pageVisited", pageVisited));

		dc.setResultTransformer(Transformers.aliasToBean(UrlAndPage.class));

		final List<UrlAndPage> pageRepos = getHibernateTemplate().findByCriteria(dc);
		return pageRepos;
	}

	@Override
	public List<String> getAllUrlsNewerThan(Timestamp date) {
		DetachedCriteria dc = DetachedCriteria.forClass(PageRepo.class);

		ProjectionList pList = Projections.projectionList();
		// A single unaliased projection makes each result a String holding originalUrl.
		pList.add(Projections.property("originalUrl"));
		dc.setProjection(pList);

		// Strictly newer: a page whose lastModified equals date is excluded.
		dc.add(Restrictions.gt("lastModified", date));

		List<String> pageRepos = getHibernateTemplate().findByCriteria(dc);
		return pageRepos;
	}
	
	@Override
	public List<PageRepo> getVisitedPagesByTimestampOlderThan(final Integer pageVisited,
			Timestamp olderThan) {
		DetachedCriteria dc = DetachedCriteria.forClass(PageRepo.class);
		// Strictly older, the same comparison deleteOlderThanAndWithPageVisited applies, so both
		// select the same rows for equal arguments.
		dc.add(Restrictions.lt("lastModified", olderThan));
		dc.add(Restrictions.eq("pageVisited", pageVisited));
		List<PageRepo> pages = getHibernateTemplate().findByCriteria( dc );
		return pages;
	}

	@Override
	public int deleteOlderThanAndWithPageVisited( final Integer pageVisited, Timestamp timestamp ) {
		// The values are written into the HQL text rather than bound as parameters.
		// Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff, which the database has
		// to read as a timestamp literal.
		final String deleteQuery = String.format( "DELETE FROM PageRepo WHERE pageVisited = %d AND lastModified < '%s'", pageVisited, timestamp.toString() );
		
		// bulkUpdate executes in the database without touching PageRepo objects already loaded in
		// the session. The result is the number of deleted rows.
		int rowsDeleted = this.getHibernateTemplate().bulkUpdate( deleteQuery ); 
		
		return rowsDeleted;
	}

}
