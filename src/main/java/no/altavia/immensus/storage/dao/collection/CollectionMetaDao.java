/*
 * Declares storage operations for the Region and Language records tied to collections: save,
 * update, delete by object or by id, and lookup by id, by name or by owning collection id, plus
 * lookup of languages by ISO code.
 */
package no.altavia.immensus.storage.dao.collection;

import java.util.List;

import no.altavia.immensus.storage.domain.collection.Language;
import no.altavia.immensus.storage.domain.collection.Region;

public interface CollectionMetaDao {

	public abstract void saveRegion(Region region);

	public abstract void updateRegion(Region region);

	public abstract void deleteRegion(Region region);

	public abstract void deleteRegionById(int regionid);

	public abstract List<Region> getRegions();
	
	public abstract List<Region> getRegionsByCollectionId(int collectionid);
	
	public abstract Region getRegion(int regionid);

	public abstract Region getRegionByName(String name);
	
	public abstract void saveLanguage(Language language);

	public abstract void updateLanguage(Language language);

	public abstract void deleteLanguage(Language language);

	public abstract void deleteLanguageById(int languageid);

	public abstract List<Language> getLanguages();
	
	public abstract List<Language> getLanguagesByCollectionId(int collectionid);
	
	public abstract Language getLanguage(int languageid);
	
	/**
	 * Overload of getLanguage keyed by ISO code instead of numeric id; the two differ only in
	 * parameter type.
	 */
	public abstract Language getLanguage(String isocode);

	public abstract Language getLanguageByName(String name);
	
}
