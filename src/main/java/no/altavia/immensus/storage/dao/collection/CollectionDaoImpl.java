/*
 * Persists and looks up collection trees and their leaves through the HibernateTemplate inherited
 * from BaseDao. Collections form a hierarchy by storing the parent's id in parentid, so the
 * create-with-parent methods only copy an id and the child queries match on it. Leaves are read
 * back with HQL queries that take one positional parameter, the collection's id.
 */
package no.altavia.immensus.storage.dao.collection;

import java.util.List;

import no.altavia.immensus.storage.dao.BaseDao;
import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.collection.CollectionLeaf;

public class CollectionDaoImpl extends BaseDao implements CollectionDao {

	public void createCollection(Collection collection) {
		getHibernateTemplate().save(collection);
	}

	/**
	 * The parent must already be persisted so that getCollectionid returns its id; only that id is
	 * kept on the new collection, not a reference to the parent object.
	 */
	public Collection createCollectionWithParent(Collection parent) {
		Collection collection=new Collection();
		collection.setParentid(parent.getCollectionid());
		getHibernateTemplate().save(collection);
		return collection;
	}

	public void deleteCollection(Collection collection) {
		getHibernateTemplate().delete(collection);
	}

	public Collection getCollection(int collectionid) {
		return getHibernateTemplate().get(Collection.class, collectionid);
	}

	public void createCollectionLeaf(CollectionLeaf collectionleaf) {
		getHibernateTemplate().save(collectionleaf);
	}

	public void updateCollectionLeaf(CollectionLeaf collectionleaf) {
		getHibernateTemplate().update(collectionleaf);
	}

	public void deleteCollectionLeaf(CollectionLeaf collectionleaf) {
		getHibernateTemplate().delete(collectionleaf);
	}

	@SuppressWarnings("unchecked")
	public List getLeavesForCollection(Collection collection) {
		// Filters leaves on their collectionid field, while getCollectionOfSources filters the
		// same entity on parentid, so the two methods can return different rows for one
		// collection.
		String query="from CollectionLeaf as cf where cf.collectionid=?";
		List l=getHibernateTemplate().find(query,collection.getCollectionid());
		return l;
	}


	public Collection createCollectionWithParent(int parentid) {
		Collection c=new Collection();
		c.setParentid(parentid);
		getHibernateTemplate().save(c);
		return c;
	}

	public Collection createCollection() {
		Collection c=new Collection();
		getHibernateTemplate().save(c);
		return c;
	}


	public void updateCollection(Collection collection) {
		getHibernateTemplate().update(collection);
	}

	public List getCollectionOfCollections(Collection collection) {
		// Returns only direct children, those whose parentid equals this collection's id; deeper
		// levels are reached by calling again for each child returned.
		String query="from Collection as c where c.parentid=?";
		List l=getHibernateTemplate().find(query,collection.getCollectionid());
		return l;
	}

	public List getCollectionOfSources(Collection collection) {
		String query="from CollectionLeaf as cl where cl.parentid=?";
		List l=getHibernateTemplate().find(query,collection.getCollectionid());
		return l;
	}

}
