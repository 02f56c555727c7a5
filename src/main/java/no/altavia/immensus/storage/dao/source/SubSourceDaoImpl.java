/*
 * Persists and queries SubSource rows through the inherited Hibernate template. It offers plain
 * save, update, delete and get, lookups through named queries and HQL, and status changes that
 * load one collection's sub sources and update each. Two native SQL readers share one private
 * executor that maps six columns onto SubSource beans, and a criteria query selects sub sources
 * that are due for recrawl.
 */
package no.altavia.immensus.storage.dao.source;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import no.altavia.immensus.storage.dao.BaseDao;
import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.configuration.SubConfig;
import no.altavia.immensus.storage.domain.source.Market;
import no.altavia.immensus.storage.domain.source.SubSource;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.AliasToBeanResultTransformer;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SubSourceDaoImpl extends BaseDao implements SubSourceDao {

    /**
     * These are raw column names, not property names: they are pasted into the SQL restriction of
     * getSubSourcesReadyToRecrawl, so they must match the table columns.
     */
    private final String INTERVAL_COLUMN_NAME 		= "recrawlinterval";
    private final String LAST_VISIT_COLUMN_NAME 	= "lastvisit";
	
	@Override
	public void createSubSource(SubSource subsource) {
		getHibernateTemplate().save(subsource);
	}

	@Override
	public void deleteSubSource(SubSource subsource) {
		getHibernateTemplate().delete(subsource);
	}

	@Override
	public SubSource getSubSourceById(int id) {
		return getHibernateTemplate().get(SubSource.class, id);
	}

	@Override
	public void updateSubSource(SubSource subsource) {
		getHibernateTemplate().update(subsource);
	}

	@Override
	public List getSubSourcesByName(String name) {
		// The name is wrapped in % on both sides, so "abc" is bound as "%abc%".
		return getHibernateTemplate().findByNamedQuery("getSubSourcesWithNameLike", "%" + name + "%");
	}

	@Override
	public List getSubSourcesByMarket(Market market) {
		
		// Matches sub sources whose markets collection contains the market bound to the ?.
		String query = "from SubSource as ss where ? in elements(ss.markets)";
		List subsources = getHibernateTemplate().find(query, market);
		return subsources;
	}

	@Override
	public void addSubSourceToCollection(Collection collection, SubSource subsource) {
		// The link is added to the sub source's collections set, and the sub source, not the
		// collection, is saved.
		subsource.getCollections().add(collection);
		getHibernateTemplate().save(subsource);
	}

	@Override
	public void createCollectionOfSubSources(Collection collection,	List<SubSource> subsources) {
		Iterator s = subsources.iterator();
		while (s.hasNext()) {
			SubSource ss = (SubSource)s.next();
			ss.getCollections().add(collection);
			getHibernateTemplate().save(ss);
		}
	}

	@Override
	public void setSubSourcesCompleted(int collectionId) {
		// moves sub sources from status 2 to status 1
		setSubSourceStatusAndUpdateLastProcessed(collectionId, 2, 1);
	}
	
	@Override
	public void setSubSourceStatusAndUpdateLastProcessed(int collectionId, int currentStatus, int newStatus) {
		boolean updateLastProcessed = true;
		setSubSourceStatus(collectionId, currentStatus, newStatus, updateLastProcessed);
	}
	
	/**
	 * Loads the collection's sub sources that are in currentStatus, then sets newStatus on each
	 * and updates it. With collectionId 7, currentStatus 2 and newStatus 1, every sub source of
	 * collection 7 in status 2 ends in status 1, each stamped at its own update.
	 */
	private void setSubSourceStatus(int collectionId, int currentStatus, int newStatus, boolean updateLastProcessed) {
		// Only the id is set, which suffices because this Collection serves solely as the entity
		// parameter of the status query, and Hibernate binds that by identifier.
		Collection collection = new Collection();
		collection.setCollectionid(collectionId);
		List<SubSource> subSources = getSubSourcesByStatus(collection, currentStatus);
		Iterator s = subSources.iterator();
		while (s.hasNext()) {
			SubSource subSource = (SubSource)s.next();
			subSource.setStatus(newStatus);
			if (updateLastProcessed)
				subSource.setLastprocessed(new Timestamp(getNow()));
			updateSubSource(subSource);
		}
		
	}

	@Override
	public List<SubConfig> getSubConfigs(SubSource subsource) {
		return (List<SubConfig>)(getHibernateTemplate().findByNamedQuery("getSubConfigBySubSource", subsource));
	}

	@Override
	public List<SubConfig> getSubConfigs(int subsourceId) {
		return (List<SubConfig>)(getHibernateTemplate().findByNamedQuery("getSubConfigBySubSourceId", subsourceId));
	}

	@Override
	public List<SubSource> getSubSourcesByStatus(Collection collection, int status) {
		// findByNamedQuery binds these positionally: collection first, status second.
		Object inputs[] = {collection, status}; 
		List<SubSource> subSources = (List<SubSource>)(getHibernateTemplate().findByNamedQuery("getSubSourcesByStatus", inputs));
		return subSources;
	}
	
	protected long getNow() {
		return System.currentTimeMillis();
	}
	
	/**
	 * Runs native SQL that must expose the six aliases declared below and the parameters
	 * agentserviceid, ccstatus and ssstatus. The one status value fills both status parameters, so
	 * collection config and sub source must share it. Results are new SubSource beans with only
	 * those six properties set.
	 */
	private List<SubSource> executeSubSourceByAgentServiceAndStatus(final int agentserviceid, final int status, final int count, final String queryString) {
		return (List<SubSource>)getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public List doInHibernate(Session session) {
				SQLQuery query = session.createSQLQuery(queryString);
				// The aliases must equal SubSource property names for AliasToBeanResultTransformer
				// to find the setters.
				query.addScalar("subsourceid", Hibernate.INTEGER)
						 .addScalar("name", Hibernate.STRING)
						 .addScalar("uri", Hibernate.STRING)
						 .addScalar("addeddate", Hibernate.TIMESTAMP)
						 .addScalar("lastprocessed", Hibernate.TIMESTAMP)
						 .addScalar("status", Hibernate.INTEGER);
				query.setParameter("agentserviceid", agentserviceid).setParameter("ccstatus", status).setParameter("ssstatus", status);
				query.setResultTransformer(new AliasToBeanResultTransformer(SubSource.class));
				// The two-argument overloads pass -1, and any negative count returns all rows,
				// while 5 keeps the first five in SQL order.
				if(count > -1) {
					query.setMaxResults(count);
				}
				return query.list();				
			}
		});		
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<SubSource> getSubSourcesByAgentServiceAndStatus(int agentserviceid, int status) {
		return getSubSourcesByAgentServiceAndStatus(agentserviceid, status, -1);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<SubSource> getSubSourcesByAgentServiceAndStatus(int agentserviceid, int status, final int count) {
		// Keeps configs of the agent service that have the given status and fewer running
		// processing threads than their maximum. Ascending lastprocessed puts the least recently
		// processed sub sources first, so a count limit keeps those.
		final String queryString = "SELECT ss.subsourceid as subsourceid, ss.name as name, ss.uri as uri, ss.addeddate as addeddate," +
				" ss.lastprocessed as lastprocessed, ss.status as status FROM collectionconfig cc, collectionsource cs, subsource ss" +
				" WHERE cc.agentserviceid=:agentserviceid AND cc.currentAmountOfProcessingThreads < cc.maxParallelProcessingThreads AND cc.status=:ccstatus AND" +
				" cs.collectionid=cc.collectionid AND ss.subsourceid=cs.subsourceid AND ss.status=:ssstatus ORDER BY ss.lastprocessed ASC";
		return executeSubSourceByAgentServiceAndStatus(agentserviceid, status, count,  "SELECT ss.subsourceid as subsourceid, ss.name as name, ss.uri as uri, ss.addeddate as addeddate," +
				" ss.lastprocessed as lastprocessed, ss.status as status FROM collectionconfig cc, collectionsource cs, subsource ss" +
				" WHERE cc.agentserviceid=:agentserviceid AND cc.currentAmountOfProcessingThreads < cc.maxParallelProcessingThreads AND cc.status=:ccstatus AND" +
				" cs.collectionid=cc.collectionid AND ss.subsourceid=cs.subsourceid AND ss.status=:ssstatus ORDER BY ss.lastprocessed ASC");
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<SubSource> getSubSourcesByAgentServiceAndStatusOrderByLastProcessed(int agentserviceid, int status) {
		return getSubSourcesByAgentServiceAndStatusOrderByLastProcessed(agentserviceid, status, -1);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<SubSource> getSubSourcesByAgentServiceAndStatusOrderByLastProcessed(int agentserviceid, int status, final int count) {
		// Apart from the order of its WHERE conditions this is the same SQL as
		// getSubSourcesByAgentServiceAndStatus, so both return the same rows.
		final String queryString = "SELECT ss.subsourceid as subsourceid, ss.name as name, ss.uri as uri, ss.addeddate as addeddate," +
				" ss.lastprocessed as lastprocessed, ss.status as status FROM collectionconfig cc, collectionsource cs, subsource ss" +
				" WHERE cc.agentserviceid=:agentserviceid AND cc.status=:ccstatus AND cc.currentAmountOfProcessingThreads < cc.maxParallelProcessingThreads " +
				" AND cs.collectionid=cc.collectionid AND ss.subsourceid=cs.subsourceid AND ss.status=:ssstatus ORDER BY ss.lastprocessed ASC";
		return executeSubSourceByAgentServiceAndStatus(agentserviceid, status, count, "SELECT ss.subsourceid as subsourceid, ss.name as name, ss.uri as uri, ss.addeddate as addeddate," +
				" ss.lastprocessed as lastprocessed, ss.status as status FROM collectionconfig cc, collectionsource cs, subsource ss" +
				" WHERE cc.agentserviceid=:agentserviceid AND cc.status=:ccstatus AND cc.currentAmountOfProcessingThreads < cc.maxParallelProcessingThreads " +
				" AND cs.collectionid=cc.collectionid AND ss.subsourceid=cs.subsourceid AND ss.status=:ssstatus ORDER BY ss.lastprocessed ASC");
	}
	
	@Override
	public List<SubSource> getSubSourcesReadyToRecrawl(int agentserviceid, int status,
			int recrawlTactGraceTime) {
		// Due when lastvisit + recrawlinterval is before now plus the grace time, in epoch millis.
		// For example, lastvisit 1000 plus interval 500 gives 1500, which is below a now of 1600,
		// so the row is due; with a grace time of 200 it is due from a now of 1301.
		String intervalRestriction = String.format("(%s + %s) < ?", LAST_VISIT_COLUMN_NAME, INTERVAL_COLUMN_NAME);
		// Date().getTime() is epoch millis, so recrawlTactGraceTime is read in milliseconds too.
		Long currentTime = new Date().getTime() + recrawlTactGraceTime;
		DetachedCriteria criteria = DetachedCriteria.forClass(SubSource.class);
		criteria.add(Restrictions.sqlRestriction(intervalRestriction, currentTime, Hibernate.LONG));
		// Orders by the mapped property lastVisit, while the restriction above uses the raw
		// column.
		criteria.addOrder(Order.asc("lastVisit"));
		
		// filtering on agent services
		Integer[] restrictionColumns = new Integer[] {1, agentserviceid};
		Type[] types = new Type[] {Hibernate.INTEGER, Hibernate.INTEGER};
		criteria.add(Restrictions.sqlRestriction("subsourceid IN (" +
				"SELECT subsource.subsourceid FROM subsource,collectionsource,collectionconfig " +
				"WHERE subsource.subsourceid = collectionsource.subsourceid " +
				"AND collectionconfig.collectionid = collectionsource.collectionid " +
				"AND collectionconfig.status = ? " +
				" AND agentserviceid = ?)", restrictionColumns, types));
		
		// Only sub sources in the given status are returned, oldest lastVisit first.
		criteria.add(Restrictions.eq("status", status));
		
		List<SubSource> subSources = (List<SubSource>)getHibernateTemplate().findByCriteria(criteria);
		return subSources;
	}
	
}
