package no.altavia.immensus.storage.dao.transform;

import java.util.List;

import no.altavia.immensus.storage.domain.transform.Transformation;
import no.altavia.immensus.storage.domain.transform.TransformationType;

/**
 * Data access layer for Transformation model.
 */
public interface TransformationDao {
	
	/** Adds transformation type */
	public void createTransformationType(TransformationType t);
	
	/** Updates transformation type */
	public void updateTransformationType(TransformationType t);
	
	/** Deletes transformation type */
	public void deleteTransformationType(TransformationType t);
	
	/** Retrieves all transformation types */
	public List<TransformationType> getTransformationTypes();
	
	/** Adds transformation */
	public void createTransformation(Transformation t);
	
	/** Updates transformation */
	public void updateTransformation(Transformation t);
	
	/** Deletes transformation */
	public void deleteTransformation(Transformation t);

	/** Retrieves transformation by id. */
	public Transformation getTransformationById(int id);
	
	/** Retrieves all transformations for type */
	public List<Transformation> getTransformationsByType(TransformationType type);
}
