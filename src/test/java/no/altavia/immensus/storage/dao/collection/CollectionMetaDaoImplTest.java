/*
 * Saves a language and a region for a new collection, finds them by ISO code, name and collection
 * id, then deletes the language by id and checks that lookup by ISO code returns null.
 */
package no.altavia.immensus.storage.dao.collection;

import static no.altavia.immensus.storage.StorageTestContexts.SOURCE;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.collection.Language;
import no.altavia.immensus.storage.domain.collection.Region;

import org.junit.Test;

public class CollectionMetaDaoImplTest {

	@Test
	public void storesLanguagesAndRegionsOfACollection() {
		CollectionMetaDao dao = bean(SOURCE, "collectionMetaDao", CollectionMetaDao.class);
		// The collection comes from the collection DAO of the same context, so the meta rows can
		// refer to a stored collection.
		Collection collection = bean(SOURCE, "collectionDao", CollectionDao.class).createCollection();
		Language language = new Language();
		// Both values go through unique so that the lookups by name and ISO code match only this
		// test's row.
		language.setName(unique("Norwegian"));
		language.setIsoCode(unique("no"));
		language.setCollection(collection);
		dao.saveLanguage(language);
		Region region = new Region();
		region.setName(unique("Nordic"));
		region.setCollection(collection);
		dao.saveRegion(region);

		assertEquals(language.getName(), dao.getLanguage(language.getIsoCode()).getName());
		// Exactly one language is expected because the collection was created a moment ago.
		assertEquals(1, dao.getLanguagesByCollectionId(collection.getCollectionid()).size());
		assertEquals(region.getRegionId(), dao.getRegionByName(region.getName()).getRegionId());
		assertEquals(1, dao.getRegionsByCollectionId(collection.getCollectionid()).size());

		dao.deleteLanguageById(language.getLanguageId());
		assertNull(dao.getLanguage(language.getIsoCode()));
	}
}
