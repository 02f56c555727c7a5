/*
 * Stores a transformation of a newly created xquery type through the transformationDao bean and
 * reads it back twice: once by the id it received on creation and once through a lookup by its
 * type. The type is created before the transformation that points at it.
 */
package no.altavia.immensus.storage.dao.transform;

import static no.altavia.immensus.storage.StorageTestContexts.SOURCE;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;

import no.altavia.immensus.storage.domain.transform.Transformation;
import no.altavia.immensus.storage.domain.transform.TransformationType;

import org.junit.Test;

public class TransformationDaoImplTest {

	@Test
	public void storesTransformationsAndFindsThemByIdAndType() {
		TransformationDao dao = bean(SOURCE, "transformationDao", TransformationDao.class);
		TransformationType type = new TransformationType();
		type.setName(unique("xquery"));
		dao.createTransformationType(type);
		Transformation transformation = new Transformation();
		transformation.setTransformation("for $x in //a return $x");
		transformation.setTransformationType(type);
		dao.createTransformation(transformation);

		// getTransformationId is read only after createTransformation, so the DAO is expected to
		// fill in the id on the object it was given.
		assertEquals("for $x in //a return $x", dao.getTransformationById(transformation.getTransformationId()).getTransformation());
		// A count of one holds because the type was made in this test and nothing else uses it.
		assertEquals(1, dao.getTransformationsByType(type).size());
	}
}
