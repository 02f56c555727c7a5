/*
 * Spring component that runs the Poster writes in transactions against the session factory
 * injected under the name immensusAuthorSessionFactory.
 */
package no.altavia.immensus.storage.dao.author;

import java.util.List;

import javax.annotation.Resource;

import no.altavia.immensus.storage.domain.author.Poster;
import no.altavia.immensus.storage.domain.author.PosterData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class PosterDaoImpl extends AbstractPosterDaoImpl implements PosterDao {

	Log l = LogFactory.getLog(getClass());

	@Override
	@Transactional
	public Long createPoster(Poster poster) {
		// Sets the unique identifier first, so a poster with a null sourceid or name is checked
		// before it is saved.
		createUniqueIdentifierIfNotSet(poster);
		return (Long) getHibernateTemplate().save(poster);
	}

	@Override
	@Transactional
	public Long createPosterData(PosterData posterData) {
		return (Long) getHibernateTemplate().save(posterData);
	}

	@Override
	@Transactional
	public void deletePosters(Long... posterIds) {
		// Loads the posters and the PosterData rows using the same id values, then deletes the
		// PosterData first and the posters second, all in one transaction.
		List<Poster> posters = getPosters(posterIds);
		List<PosterData> posterData = getPosterData(posterIds);
		getHibernateTemplate().deleteAll(posterData);
		getHibernateTemplate().deleteAll(posters);
	}

	@Override
	@Transactional
	public void updatePosterData(PosterData posterData) {
		getHibernateTemplate().update(posterData);
	}

	@Override
	@Resource(name = "immensusAuthorSessionFactory")
	public void setSessionFactoryResource(SessionFactory sessionFactory) {
		super.setSessionFactoryResource(sessionFactory);
	}

}
