package no.altavia.immensus.storage.dao.collection;

import java.util.List;

import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.collection.CollectionLeaf;

/**
 * Persistence operations for collections, which form a tree through a parent id, and for the leaf
 * entries attached to them.
 */
public interface CollectionDao {

	/**
	 * Create new collection.
	 * 
	 * @param collection
	 */
	void createCollection(Collection collection);

	/**
	 * Create a collection with the given parent.
	 * 
	 * @param parent
	 * @return
	 */
	Collection createCollectionWithParent(Collection parent);
	
	/**
	 * Create a collection with the given parent.
	 * 
	 * @param parentid
	 * @return
	 */
	Collection createCollectionWithParent(int parentid);
	
	/**
	 * Create blank collection.
	 * @return
	 */
	Collection createCollection();
	
	/**
	 * Deletes a collection.
	 * 
	 */
	void deleteCollection(Collection collection);

	/**
	 * Writes the state of an existing collection back to the db; the collection must already have
	 * been saved so that it has an id.
	 */
	void updateCollection(Collection collection);
	
	/**
	 * Get collection by id.
	 * 
	 * @param collectionid
	 */
	Collection getCollection(int collectionid);

	/**
	 * Create a <code>Collection</code> and <code>Source</code> pair.
	 */
	void createCollectionLeaf(CollectionLeaf collectionleaf);
	
	/**
	 * Updates a <code>Collection</code> and <code>Source</code> pair.
	 * 
	 * @param collectionleaf
	 */
	void updateCollectionLeaf(CollectionLeaf collectionleaf);
	
	/**
	 * Deletes a <code>Collection</code> and <code>Source</code> pair.
	 * 
	 * @param collectionleaf
	 */
	void deleteCollectionLeaf(CollectionLeaf collectionleaf);
	
	/**
	 * Get leaves for given collection.
	 * @param collection
	 * @return <code>List</code> of <code>Collectionleaf</code> objects.
	 */
	List getLeavesForCollection(Collection collection);
	
	/**
	 * Get list of collections for given collection. This will only list collections one
	 * level deep. If you want list of collections inherited in collection, you must first
	 * list this list of collections and then recursively list for each collection inside
	 * the given collection.
	 * @param collection
	 * @return list of <code>Collection</code>.
	 */
	List getCollectionOfCollections(Collection collection);
	
	/**
	 * Get list of sources for given collection. This will only list collections one
	 * level deep. If you want list of collections inherited in collection, you must first
	 * list this list of collections and then recursively list for each collection inside
	 * the given collection.
	 * @param collection
	 * @return list of <code>CollectionLeaf</code>.
	 */
	List getCollectionOfSources(Collection collection);
}
