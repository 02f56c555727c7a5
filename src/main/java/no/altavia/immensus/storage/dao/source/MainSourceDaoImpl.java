/*
 * Main source storage on BaseDao's Hibernate template. Simple lookups use named queries or inline
 * HQL, and listing and paging use detached criteria. Some overloads forward to others: the sub
 * source form forwards to the sub source id form, and the no-argument and single-sort forms
 * forward to the sort array form. The collection lookup walks the collection tree breadth first
 * and then gathers main sources under each collection it reached.
 */
package no.altavia.immensus.storage.dao.source;

import java.util.ArrayList;
import java.util.List;

import no.altavia.immensus.storage.dao.BaseDao;
import no.altavia.immensus.storage.domain.Sort;
import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.source.Market;
import no.altavia.immensus.storage.domain.source.SubSource;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.springframework.orm.hibernate3.HibernateCallback;

public class MainSourceDaoImpl extends BaseDao implements MainSourceDao {

	@Override
	public void createMainSource(MainSource mainsource) {
		getHibernateTemplate().save(mainsource);
	}

	@Override
	public void deleteMainSource(MainSource mainsource) {
		getHibernateTemplate().delete(mainsource);
	}

	@Override
	public void updateMainSource(MainSource mainsource) {
		getHibernateTemplate().update(mainsource);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<MainSource> getMainSources(String name) {
		// Wraps the name in % on both sides so a partial name matches, e.g. "news" becomes
		// "%news%".
		return getHibernateTemplate().findByNamedQuery("getMainSourcesWithNameLike", new Object[]{ "%"+name+"%" });
	}
	
	@Override
	public MainSource getMainSource(Long id){
		// The key is passed as an int, so the Long is narrowed with intValue; a null id throws
		// NullPointerException.
		return getHibernateTemplate().get(MainSource.class, id.intValue());
	}
	
	@Override
	public MainSource getMainSource(Integer id) {
		return getHibernateTemplate().get(MainSource.class, id);
	}

    @SuppressWarnings("unchecked")
	@Override
	public List<MainSource> getMainSources(SubSource ss) {
		return getMainSources(ss.getSubsourceid());
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<MainSource> getMainSources(int subsourceId) {
		return getHibernateTemplate().findByNamedQuery("getMainSourcesBySubSource", subsourceId);
	}
	
	@Override
	public List<MainSource> getMainSources() {
		// An empty sort array adds no order, so rows come in whatever order the database yields.
		return getMainSources(new Sort[0]);
	}
	
	@Override
	public MainSource getMainSourceForCollectionId(int collectionid) {
		return (MainSource) getFirstOrNull(getHibernateTemplate().findByNamedQuery("getMainSourcesByCollection", collectionid));
	}
	
	@Override
	public MainSource getMainSource(String name) {
		return (MainSource) getFirstOrNull(getHibernateTemplate().findByNamedQuery("getMainSourcesWithNameEquals", name));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<MainSource> getMainSources(Market market) {
		// Joins each main source through its collection to that collection's sub sources, keeping
		// it when the market is among a sub source's markets; distinct drops repeats from several
		// matching sub sources.
		String query = "select distinct ms from MainSource ms join ms.collection.subsources ss where ? in elements (ss.markets)";
		return getHibernateTemplate().find(query, market);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<MainSource> getMainSources(final Integer... mainsourceids) {
		// No ids means no query at all; a new empty list is returned instead.
		if (mainsourceids.length == 0) {
			return new ArrayList<MainSource>();
		}
		return getHibernateTemplate().executeFind(
			new HibernateCallback() {
				@Override
				public List<MainSource> doInHibernate(Session session) {
					return session.createCriteria(MainSource.class)
						.add(Expression.in("sourceid", mainsourceids))
						.setCacheable(true)
						.list();
				}
			}
		);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<MainSource> getMainSourcesForCollection(Collection collection) {
		List<MainSource> sources = new ArrayList<MainSource>();
		String query = "from Collection as c where c.parentid=?";
		List<Collection> list = new ArrayList<Collection>();
		List<Collection> collections = new ArrayList<Collection>();
		// Breadth-first walk: list acts as a queue seeded with the given collection, and each pass
		// moves its head into collections and appends its children found by parentid. A root with
		// children A and B and grandchild C under A ends with collections [root, A, B, C].
		list.add(collection);
		while (list.size()>0) {
			Collection coll = list.get(0);
			collections.add(coll);
			list.remove(0);
			List<Collection> tmp = getHibernateTemplate().find(query, coll.getCollectionid());
			list.addAll(tmp);
		}
		
		// One query per reached collection fetches main sources whose collection is a leaf under
		// it; results are appended in traversal order without removing duplicates.
		for (final Collection c : collections) {
			List<MainSource> tmp = getHibernateTemplate().executeFind(
				new HibernateCallback() {
					@Override
					public List<MainSource> doInHibernate(Session session) {
						Query q = session.createQuery("select ms from MainSource as ms, Collection as c, CollectionLeaf as cl where ms.collection.collectionid = c.collectionid and c.collectionid = cl.collectionid and cl.parentid = :parentid");

						q.setParameter("parentid",c.getCollectionid());
						q.setCacheable(true);
						return q.list();
					}
				}
			);
			
			sources.addAll(tmp);
		}
		
		return sources;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<MainSource> getMainSources(Sort sort) {
		return getMainSources(new Sort[] {sort});
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<MainSource> getMainSources(Sort[] sortBy) {
		DetachedCriteria criteria = DetachedCriteria.forClass(MainSource.class);
		
		for (Sort sort : sortBy) {
			// Order 0 sorts ascending and 1 descending; any other value adds no ordering, and the
			// array order sets sort precedence.
			switch (sort.getOrder()) {
				case 0: criteria.addOrder(Order.asc(sort.getField())); break;
				case 1: criteria.addOrder(Order.desc(sort.getField())); break;
			}
		}
	
		return getHibernateTemplate().findByCriteria(criteria);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<MainSource> getMainSources(int offset, int count) {

		DetachedCriteria c = DetachedCriteria.forClass(MainSource.class);
		return getHibernateTemplate().findByCriteria(c, offset, count);
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<MainSource> getMainSourcesByName(int offset, int count) {
		DetachedCriteria c = DetachedCriteria.forClass(MainSource.class).addOrder(Order.asc("name"));
		return getHibernateTemplate().findByCriteria(c, offset, count);
	}
	

	@Override
	public int getMainSourceCount() {
		DetachedCriteria dc = DetachedCriteria.forClass(MainSource.class).
			setProjection(Projections.rowCount());
		// A row count projection yields exactly one row, holding 0 for an empty table, so get(0)
		// is present.
		Integer count = (Integer) getHibernateTemplate().findByCriteria(dc).get(0);
		return count;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> getMainSourceNames() {
		DetachedCriteria dc = DetachedCriteria.forClass(MainSource.class);
		// Projecting only the name property makes each result a String rather than a MainSource,
		// which is why the list can be cast to List<String>.
		dc.setProjection(Projections.projectionList().add(Projections.property("name"), "name"));
		dc.addOrder(Order.asc("name"));
		return (List<String>) getHibernateTemplate().findByCriteria(dc);
	}
}
