/*
 * Implements the region and language store with HibernateTemplate. Object deletes go through the
 * session, id deletes run an HQL bulk delete, and every delete flushes at once. Single-result
 * lookups by name or ISO code pass the found list to getFirstOrNull and cast what it returns,
 * while list lookups return HibernateTemplate's results directly.
 */
package no.altavia.immensus.storage.dao.collection;

import java.util.List;

import no.altavia.immensus.storage.dao.BaseDao;
import no.altavia.immensus.storage.domain.collection.Language;
import no.altavia.immensus.storage.domain.collection.Region;

public class CollectionMetaDaoImpl extends BaseDao implements CollectionMetaDao {

	public void deleteLanguage(Language language) {
		getHibernateTemplate().delete(language);
		// Flushing here sends the DELETE to the database before the method returns rather than
		// when the session is later flushed.
		getHibernateTemplate().flush();
	}

	public void deleteLanguageById(int languageid) {
		// A bulk HQL delete runs straight against the database, so it does not cascade and does
		// not remove a Language already loaded into the session.
		String query="delete from Language where languageId=?";
		getHibernateTemplate().bulkUpdate(query,languageid);
		getHibernateTemplate().flush();
	}

	public void deleteRegion(Region region) {
		getHibernateTemplate().delete(region);
		getHibernateTemplate().flush();
	}

	public void deleteRegionById(int regionid) {
		String query="delete from Region where regionId=?";
		getHibernateTemplate().bulkUpdate(query,regionid);
		getHibernateTemplate().flush();
	}

	public Language getLanguage(int languageid) {
		return getHibernateTemplate().get(Language.class, languageid);
	}

	public Language getLanguage(String isocode) {
		String query="from Language where isoCode=?";
		return (Language) getFirstOrNull(getHibernateTemplate().find(query,isocode));
	}

	@SuppressWarnings("unchecked")
	public List<Language> getLanguages() {
		return getHibernateTemplate().loadAll(Language.class);
	}

	public Region getRegion(int regionid) {
		return getHibernateTemplate().get(Region.class, regionid);
	}

	@SuppressWarnings("unchecked")
	public List<Region> getRegions() {
		return getHibernateTemplate().loadAll(Region.class);
	}

	public void saveLanguage(Language language) {
		getHibernateTemplate().save(language);
	}

	public void saveRegion(Region region) {
		getHibernateTemplate().save(region);
	}

	public void updateLanguage(Language language) {
		getHibernateTemplate().update(language);
	}

	public void updateRegion(Region region) {
		getHibernateTemplate().update(region);
	}

	public Language getLanguageByName(String name) {
		String query="from Language where name=?";
		return (Language) getFirstOrNull(getHibernateTemplate().find(query,name));
	}

	public Region getRegionByName(String name) {
		String query="from Region where name=?";
		return (Region) getFirstOrNull(getHibernateTemplate().find(query,name));
	}

	public List<Region> getRegionsByCollectionId(int collectionid) {
		// Navigates the Region's collection association and compares its collectionid, so only
		// regions linked to that collection are returned; an unknown id yields an empty list.
		String query="from Region where collection.collectionid=?";
		return getHibernateTemplate().find(query,collectionid);
	}

	public List<Language> getLanguagesByCollectionId(int collectionid) {
		String query="from Language where collection.collectionid=?";
		return getHibernateTemplate().find(query,collectionid);
	}
}
