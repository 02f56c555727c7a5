/*
 * Stores and queries Transformation and TransformationType through the HibernateTemplate inherited
 * from BaseDao. It passes entities straight to save, update and delete and reads them with HQL.
 */
package no.altavia.immensus.storage.dao.transform;

import java.util.List;

import no.altavia.immensus.storage.dao.BaseDao;
import no.altavia.immensus.storage.domain.transform.Transformation;
import no.altavia.immensus.storage.domain.transform.TransformationType;

public class TransformationDaoImpl extends BaseDao implements TransformationDao {

	@Override
	public void createTransformationType(TransformationType t) { 
		getHibernateTemplate().save(t);
	}

	@Override
	public void updateTransformationType(TransformationType t) {
		getHibernateTemplate().update(t);
	}
	
	@Override
	public void deleteTransformationType(TransformationType t) {
		getHibernateTemplate().delete(t);
	}

	@Override
	public void createTransformation(Transformation t) {
		getHibernateTemplate().save(t);
	}
	
	@Override
	public void updateTransformation(Transformation t) {
		getHibernateTemplate().update(t);
	}
	
	@Override
	public void deleteTransformation(Transformation t) {
		getHibernateTemplate().delete(t);
	}
	
	@Override
	public Transformation getTransformationById(int id) {
		final String query = "from Transformation as t where t.transformationId=?";
		// The int id is boxed to bind the positional parameter, and the first match, if any, is
		// cast to Transformation.
		return (Transformation) getFirstOrNull(getHibernateTemplate().find(query, new Integer(id)));
	}

	@Override
	public List<Transformation> getTransformationsByType(TransformationType type) {
		final String query = "from Transformation as t where t.transformationType=?";
		// The type is bound as an entity parameter, which Hibernate compares by identifier, so it
		// should already be persisted.
		return getHibernateTemplate().find(query, type);
	}

	@Override
	public List<TransformationType> getTransformationTypes() {
		final String query = "from TransformationType";
		// Returns every type with no filter or ordering.
		return getHibernateTemplate().find(query);
	}
}
