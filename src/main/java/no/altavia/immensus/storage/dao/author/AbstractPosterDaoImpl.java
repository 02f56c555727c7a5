/*
 * Implements the Poster read queries as Hibernate criteria or a named query run through the
 * Hibernate template, and leaves writes to subclasses. The paged methods order by ascending id and
 * pass offset and count as first result and max results, so callers can page by offset or by the
 * last id seen. The protected helpers prepare a Poster before it is saved:
 * createUniqueIdentifierIfNotSet validates sourceid and name and generates the identifier only
 * when it is still null.
 */
package no.altavia.immensus.storage.dao.author;

import java.util.List;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.commons.lang.ListUtils;
import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.domain.author.Poster;
import no.altavia.immensus.storage.domain.author.PosterData;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;

public abstract class AbstractPosterDaoImpl extends GenericDaoHibernate<Poster, Long> implements AbstractPosterDao {

	Log l = LogFactory.getLog(getClass());

	@Override
	public Poster getPoster(Long id) {
		final Poster poster = getHibernateTemplate().get(Poster.class, id);
		return poster;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Poster> getPosters(Long sourceid, int offset, int count) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Poster.class);
		criteria.addOrder(Order.asc("id"));
		criteria.add(Restrictions.eq("sourceid", sourceid));
		// Offset is the index of the first result and count the maximum number of rows; ordering
		// by id makes successive offsets walk the same sequence.
		List<Poster> posters = getHibernateTemplate().findByCriteria(criteria, offset, count);
		return posters;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Poster> getPosters(Long sourceid) {
		// Runs the named query getPostersByMainSource with sourceid as its single positional
		// parameter.
		return (List<Poster>) getHibernateTemplate().findByNamedQuery("getPostersByMainSource", sourceid);
	}

	@Override
	public List<Poster> getPosters(final Long[] posterids) {
		@SuppressWarnings("unchecked")
		List<Poster> posters = getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public List doInHibernate(Session session) {
				// Matches all given ids in one query and marks it cacheable, so repeated calls can
				// hit the query cache if it is enabled.
				return session.createCriteria(Poster.class).add(Expression.in("id", posterids)).setCacheable(true).list();
			}
		});

		return posters;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Poster> getPostersWithIdGt(Long posterid, int offset, int count) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Poster.class);
		// The comparison is strictly greater than, so passing the last id of one page, for example
		// 100, starts the next page at the first id above 100.
		criteria.add(Restrictions.gt("id", posterid));
		criteria.addOrder(Order.asc("id"));
		return getHibernateTemplate().findByCriteria(criteria, offset, count);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Poster> getPostersWithIdGtFromSource(Long posterid, Long sourceid, int offset, int count) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Poster.class);
		criteria.add(Restrictions.gt("id", posterid));
		criteria.add(Restrictions.eq("sourceid", sourceid));
		criteria.addOrder(Order.asc("id"));
		return getHibernateTemplate().findByCriteria(criteria, offset, count);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Poster> getPostersWithIdGt(Long posterid, int count) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Poster.class);
		criteria.add(Restrictions.gt("id", posterid));
		criteria.addOrder(Order.asc("id"));
		// Same as the offset variant with the offset fixed at 0, so it returns at most count
		// posters.
		return getHibernateTemplate().findByCriteria(criteria, 0, count);
	}

	@Override
	public Poster getPoster(Long sourceid, String username) {
		// Looks up the poster by the MD5 hex digest of sourceid and username joined by an
		// underscore; sourceid 7 and username bob hash the string 7_bob.
		String md5OfSourceAndUsername = DigestUtils.md5Hex(String.format("%s_%s", sourceid, username));
		DetachedCriteria dc = DetachedCriteria.forClass(Poster.class);
		dc.add(Restrictions.eq("uniqueIdentifier", md5OfSourceAndUsername));
		Poster poster = (Poster) ListUtils.getFirstOrNull(getHibernateTemplate().findByCriteria(dc));
		return poster;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<PosterData> getPosterData(final Long... posterDataIds) {
		DetachedCriteria dc = DetachedCriteria.forClass(PosterData.class);
		dc.add(Restrictions.in("id", posterDataIds));
		List<PosterData> posterData = getHibernateTemplate().findByCriteria(dc);
		return posterData;
	}

	protected void createUniqueIdentifierIfNotSet(Poster poster) {
		String uniqueIdentifier = poster.getUniqueIdentifier();
		// An identifier that is already set is kept as is and is not revalidated.
		if (uniqueIdentifier == null) {
			Long sourceid = poster.getSourceid();
			String authorName = poster.getName();
			// Validation runs before the identifier is generated from sourceid and name.
			validateUniqueConstraints(sourceid, authorName);
			poster.setUniqueIdentifier(Poster.generateUniqueIdentifier(sourceid, authorName));
		}
	}

	protected void validateUniqueConstraints(Long sourceid, String authorName) {
		// The parameter name is formatted into the message, for example: The sourceId was set to
		// null. This parameter should never be null.
		String message = "The %s was set to null. This parameter should never be null";
		Validators.ia.notNull(sourceid, String.format(message, "sourceId"));
		Validators.ia.notNull(authorName, String.format(message, "authorName"));
	}

}
