/*
 * Stores and queries error records kept per URL and per source through Hibernate criteria. Lookups
 * by URL never compare the URL text itself: createCriteriaWithUriSignature hashes it with MD5 and
 * matches the uriSignature column, which holds the same hash that ErrorRepo.createErrorRepo
 * stores. Queries by status filter on repoStatus. Some also filter on sourceId or require a
 * non-null originatingQueueName. The single bulk delete leaves rows that came from a queue
 * untouched.
 */
package no.altavia.domain.errorrepo;

import java.util.List;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.commons.lang.ListUtils;
import no.altavia.domain.errorrepo.api.ErrorRepo;
import no.altavia.domain.errorrepo.dao.ErrorRepoDao;

import org.apache.commons.codec.digest.DigestUtils;
import org.hibernate.Query;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class ErrorRepoDaoImpl extends GenericDaoHibernate<ErrorRepo, Long> implements ErrorRepoDao {
	@Override
	public ErrorRepo findErrorRepoByUrl( final String url ) {
		// The URL is hashed before the query runs, so the caller must pass exactly the string the
		// record was created with. Any difference, such as case or a trailing slash, gives a
		// different signature and no match.
		DetachedCriteria detachedCriteria = createCriteriaWithUriSignature( url );

		List<ErrorRepo> errorRepos = this.getHibernateTemplate().findByCriteria( detachedCriteria );
		return firstOrNull( errorRepos );
	}

	@Override
	public Boolean existsByUrl( final String url ) {
		DetachedCriteria detachedCriteria = createCriteriaWithUriSignature( url );
		// A count projection replaces loading the entity, so only a number comes back rather than
		// the large pageDump and errorMessage columns.
		detachedCriteria.setProjection( Projections.count( "uriSignature" ) );
		List<Integer> counts = this.getHibernateTemplate().findByCriteria( detachedCriteria );

		Integer count = firstOrNull( counts );
		// This is true only when the first count is non-null and above zero. Because uriSignature
		// is declared unique, a match counts 1.
		return count != null && count > 0;
	}

	@Override
	public List<ErrorRepo> findErrorRepoBySourceIdAndStatus( final Long sourceId, Integer errorRepoStatus) {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass( ErrorRepo.class );
		 detachedCriteria.add( Restrictions.eq( "repoStatus", errorRepoStatus ) );
		 detachedCriteria.add( Restrictions.eq( "sourceId", sourceId ) );

		List<ErrorRepo> errorRepos = this.getHibernateTemplate().findByCriteria( detachedCriteria );
		errorRepos = ListUtils.getNullSafeList(errorRepos);
		return errorRepos;
	}

	@Override
	public List<String> findUrlBySourceIdAndStatus(Long sourceId, Integer errorRepoStatus) {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass( ErrorRepo.class );
		 detachedCriteria.add( Restrictions.eq( "repoStatus", errorRepoStatus ) );
		 detachedCriteria.add( Restrictions.eq( "sourceId", sourceId ) );
		 // The projection selects only the url column, so each list element is a String rather
		 // than an ErrorRepo.
		 detachedCriteria.setProjection( Projections.property("url") );	//Vi trenger kun projects u url

		List<String> urls = this.getHibernateTemplate().findByCriteria( detachedCriteria );
		urls = ListUtils.getNullSafeList(urls);
		return urls;
	 }

	@SuppressWarnings("unchecked")
	@Override
	public List<Long> getAllIdsWithRepoStatus(Integer errorRepoStatus) {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(ErrorRepo.class);
		detachedCriteria.add(Restrictions.eq("repoStatus", errorRepoStatus));
		// Only the id column is selected, so no entity is loaded for any row.
		detachedCriteria.setProjection(Projections.property("id"));
		List<Long> inputList = this.getHibernateTemplate().findByCriteria(detachedCriteria);
		return ListUtils.getNullSafeList(inputList);
	}

	@Override
	public List<ErrorRepo> getAllIdsWithRepoStatusAndOriginatingFromQueue( Integer errorRepoStatus) {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(ErrorRepo.class);
		detachedCriteria.add( Restrictions.eq("repoStatus", errorRepoStatus ));
		// For a given status, these are exactly the rows that deleteByErrorStatus leaves behind,
		// since that delete requires originatingQueueName to be null and this query requires it to
		// be non-null.
		detachedCriteria.add( Restrictions.isNotNull( "originatingQueueName" ));

		List<ErrorRepo> errorRepos = this.getHibernateTemplate().findByCriteria(detachedCriteria);
		errorRepos = ListUtils.getNullSafeList( errorRepos );
		return errorRepos;
	}

	@Override 
	public Integer deleteByErrorStatus( Integer errorRepoStatus ) {
		//Sletter kun feil som ikke stammer fra en kø, dvs der originatingQueueName er null.
		final String query = "delete from ErrorRepo where repoStatus = :repoStatus and originatingQueueName is null";
		
		// A bulk HQL delete runs directly in the database. ErrorRepo objects already loaded in the
		// session are neither removed nor refreshed, and the returned value is the number of
		// deleted rows.
		Query hqlQuery = this.getSession().createQuery( query ).setInteger( "repoStatus", errorRepoStatus );
		Integer affectedRows = hqlQuery.executeUpdate();

		return affectedRows;
	}


	private DetachedCriteria createCriteriaWithUriSignature( final String url ) {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass( ErrorRepo.class );

		// md5Hex yields 32 hex characters for input of any length, which keeps the unique indexed
		// column short however long the URL is.
		String urlSignature = DigestUtils.md5Hex( url );
		detachedCriteria.add(Restrictions.eq( "uriSignature", urlSignature ) );
		return detachedCriteria;
	}

	@Override
	public List<ErrorRepo> findErrorRepoOrderBySourceId(Long... ids) {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(ErrorRepo.class);
		detachedCriteria.add(Restrictions.in("id", ids));
		// Rows that share a sourceId come back in no defined order relative to each other. Ids
		// with no row are simply absent from the result.
		detachedCriteria.addOrder(Order.asc("sourceId"));
		List<ErrorRepo> errorRepoList = this.getHibernateTemplate().findByCriteria(detachedCriteria);
		return ListUtils.getNullSafeList(errorRepoList);
	}
}
