/*
 * Manages configuration records, the CollectionConfig rows that link a Collection to a Config,
 * SubConfig entries, and the HarvestInfo rows keyed by a collection config's integer id. Most
 * methods are single HibernateTemplate calls. setCollectionConfigCompleted chains the id lookup,
 * the harvest-info lookup and the update methods to mark a run finished.
 * getHarvestInfosForCollections feeds the collection query into the harvest-info query. One lookup
 * opens its own Session and runs native SQL outside the template.
 */
package no.altavia.immensus.storage.dao.configuration;

import com.google.common.collect.Lists;

import java.sql.Timestamp;
import java.util.List;

import no.altavia.immensus.storage.dao.BaseDao;
import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.configuration.AgentService;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.configuration.Config;
import no.altavia.immensus.storage.domain.configuration.HarvestInfo;
import no.altavia.immensus.storage.domain.configuration.SubConfig;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class ConfigurationDaoImpl extends BaseDao implements
	ConfigurationDao {
	
	public void createConfig(Config config) {
		getHibernateTemplate().save(config);
	}
	
	public void updateConfig(Config config){
		getHibernateTemplate().update(config);
	}

	public void deleteConfig(Config config) {
		getHibernateTemplate().delete(config);
	}

	public Config getConfigById(int id) {
		return getHibernateTemplate().get(Config.class, id);
	}

	public SubConfig getSubConfigById(int id) {
		return getHibernateTemplate().get(SubConfig.class, id);
	}

	public void createCollectionConfig(CollectionConfig collectionconfig) {
		getHibernateTemplate().save(collectionconfig);
	}

	public void createCollectionConfig(Collection collection, Config config) {
		CollectionConfig cc=new CollectionConfig();
		cc.setCollection(collection);
		cc.setConfig(config);
		createCollectionConfig(cc);
	}
	
	public void updateCollectionConfig(CollectionConfig collectionconfig) {
		getHibernateTemplate().update(collectionconfig);
	}

  /**
   * Marks a collection config as processed: status becomes 1 and lastprocessed takes the time from
   * getNow. The id must resolve to a CollectionConfig, and when isHarvested is true a matching
   * HarvestInfo row must exist, since it is dereferenced directly to set harvested to 1.
   */
  public void setCollectionConfigCompleted(int collectionConfigId, boolean isHarvested) {
    CollectionConfig collectionConfig = getCollectionConfigById(collectionConfigId);
    if (isHarvested) {
      HarvestInfo hi = getHarvestInfoForCollectionConfig(collectionConfig);
      hi.setHarvested(1);
      updateHarvestInfo(hi);
    }
    collectionConfig.setStatus(1);
    collectionConfig.setLastprocessed(new Timestamp(getNow()));
    updateCollectionConfig(collectionConfig);
  }

  public void deleteCollectionConfig(CollectionConfig collectionconfig) {
		getHibernateTemplate().delete(collectionconfig);
	}

	@SuppressWarnings("unchecked")
	public List<CollectionConfig> getCollectionConfigs(Collection collection) {
		String query="from CollectionConfig as cc where cc.collection=?";
		return getHibernateTemplate().find(query,collection);
	}

	@SuppressWarnings("unchecked")
	public List<CollectionConfig> getCollectionConfigs(Config config) {
		String query="from CollectionConfig as cc where cc.config=?";
		return getHibernateTemplate().find(query,config);
	}

	public CollectionConfig getCollectionConfig(
			Collection collection, Config config) {
		String query="from CollectionConfig as cc where cc.collection=? and cc.config=?";
		// Two positional parameters bound in order: the collection to the first placeholder and
		// the config to the second.
		Object[] params=new Object[2];
		params[0]=collection;
		params[1]=config;
		return (CollectionConfig) getFirstOrNull(getHibernateTemplate().find(query,params));
	}

	public Config getConfigByName(String name) {
		String query="from Config as c where c.name = ?";
		return (Config) getFirstOrNull(getHibernateTemplate().find(query,name));
	}

	@SuppressWarnings("unchecked")
	public List<CollectionConfig> getCollectionConfigs(AgentService agentservice) {
		String query="from CollectionConfig as cc where cc.agentService = ?";
		return getHibernateTemplate().find(query,agentservice);
	}

	public List<CollectionConfig> getCollectionConfigs() {
		return getHibernateTemplate().loadAll(CollectionConfig.class);
	}

	public CollectionConfig getCollectionConfigById(int id) {
		return getHibernateTemplate().get(CollectionConfig.class, id);
	}

	public List<CollectionConfig> getCollectionConfigs(List<Collection> collections) {
		DetachedCriteria dc = DetachedCriteria.forClass(CollectionConfig.class);
		// Hibernate expands the list into an SQL IN clause with one bound value per collection.
		dc.add(Restrictions.in("collection", collections));
		return getHibernateTemplate().findByCriteria(dc);
	}

  public void createHarvestInfo(HarvestInfo harvestInfo) {
    getHibernateTemplate().save(harvestInfo);
  }

  @SuppressWarnings("unchecked")
	public HarvestInfo getHarvestInfoForCollectionConfig(CollectionConfig cc) {
    String query = "from HarvestInfo as hi where hi.collectionconfigId=?";
    return (HarvestInfo) getFirstOrNull(getHibernateTemplate().find(query, cc.getCollectionconfigid()));
	}

  /**
   * Gathers each config's id first because HarvestInfo refers to its config by the integer
   * collectionconfigId, not through an association.
   */
  public List<HarvestInfo> getHarvestInfosForCollectionConfigs(List<CollectionConfig> collectionConfigs) {
    List<Integer> collectionConfigIds = Lists.newArrayList();
    for (CollectionConfig collectionConfig : collectionConfigs) {
      collectionConfigIds.add(collectionConfig.getCollectionconfigid());
    }

    // Returns a new empty list without querying when no configs were given, so no IN restriction
    // is built from an empty id list.
    if (collectionConfigIds.isEmpty()) {
      return Lists.newArrayList();
    }
    DetachedCriteria dc = DetachedCriteria.forClass(HarvestInfo.class);
    dc.add(Restrictions.in("collectionconfigId", collectionConfigIds));
    return getHibernateTemplate().findByCriteria(dc);
  }

  public List<HarvestInfo> getHarvestInfosForCollections(List<Collection> collections) {
    // Runs two queries in sequence: the configs for the given collections, then the harvest info
    // for those configs' ids.
    List<CollectionConfig> collectionConfigs = getCollectionConfigs(collections);
    return getHarvestInfosForCollectionConfigs(collectionConfigs);
  }

  public void updateHarvestInfos(List<HarvestInfo> harvestInfos) {
    for (HarvestInfo harvestInfo : harvestInfos)
    getHibernateTemplate().update(harvestInfo);
  }

  public void updateHarvestInfo(HarvestInfo harvestInfo) {
    getHibernateTemplate().update(harvestInfo);
  }

  public void createSubConfig(SubConfig subconfig) {
		getHibernateTemplate().save(subconfig);
	}

	public void updateSubConfig(SubConfig subconfig) {
		getHibernateTemplate().update(subconfig);
	}

	public void deleteSubConfig(SubConfig subconfig) {
		getHibernateTemplate().delete(subconfig);
	}

	public List<CollectionConfig> getCCsSortById() {
		String query = "from CollectionConfig order by collectionconfigid asc";
		return getHibernateTemplate().find(query);
	}

	public List<CollectionConfig> getCCsSortByIdWStatus(int status) {
		// Lists configs with the given status in ascending id order; setCollectionConfigCompleted
		// sets status 1, so passing 1 lists the configs it has marked.
		String query = "from CollectionConfig where status=? order by collectionconfigid asc";
		return getHibernateTemplate().find(query, status);
	}
	
	/**
	 * Clock source for lastprocessed in setCollectionConfigCompleted; a subclass can override it
	 * to fix the time, e.g. returning 0 stores the epoch instant.
	 */
	protected long getNow() {
	  return System.currentTimeMillis();
  }

  @Override
  public List<CollectionConfig> getCollectionConfigs(AgentService agentService, int status) {
    DetachedCriteria criteria = DetachedCriteria.forClass(CollectionConfig.class);
    criteria.add(Restrictions.and(
        Restrictions.eq("agentService", agentService),
        Restrictions.eq("status", status)
    ));
    return getHibernateTemplate().findByCriteria(criteria);
  }

  @Override
  public Integer getMainSourceGlobConfigIdBySubSourceId(Long subSourceId) {
    // Opens a separate Session from the factory instead of using HibernateTemplate's, so this
    // method owns it: it begins and commits its own transaction and closes the session in finally.
    Session session = getSessionFactory().openSession();
    Transaction tx = null;
    try {
      tx = session.beginTransaction();

      // Native SQL against the source schema: the inner query finds the collectionid that owns the
      // subsource, and the outer query returns configid for that collection's collectionconfig
      // rows. subSourceId is written into the text with %d, e.g. 42 gives subsourceid = 42.
      String querySql = String.format("SELECT configid FROM source.collectionconfig where collectionconfig.collectionid = "
          + "(SELECT collectionid FROM source.collectionsource where subsourceid = %d);", subSourceId);
      SQLQuery query = session.createSQLQuery(querySql);
      List entities = query.list();

      // Only a single matching row yields an id; zero rows, or several configs for the collection,
      // fall through to return null after the commit.
      if (entities.size() == 1) {
        Integer result = (Integer) entities.get(0);
        tx.commit();
        return result;
      }
      tx.commit();
    } catch (HibernateException e) {
      // On a Hibernate failure the transaction is rolled back if it was started, and null is
      // returned, the same value as for no match.
      if (tx != null) tx.rollback();
      e.printStackTrace();
      return null;
    } finally {
      session.close();
    }

    return null;
  }
}
