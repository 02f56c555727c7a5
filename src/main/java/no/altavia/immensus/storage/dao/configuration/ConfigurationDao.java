package no.altavia.immensus.storage.dao.configuration;

import java.util.List;

import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.configuration.AgentService;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.configuration.Config;
import no.altavia.immensus.storage.domain.configuration.HarvestInfo;
import no.altavia.immensus.storage.domain.configuration.SubConfig;

/**
 * Storage for configs, for the CollectionConfig links between collections and configs, for
 * sub-configs, and for the harvest info kept per link.
 */
public interface ConfigurationDao {

	/**
	 * Create new <code>Config</code> row in db.
	 * @param config
	 */
	void createConfig(Config config);
	
	/**
	 * Update existing <code>Config</code> row in db.
	 * @param config
	 */
	void updateConfig(Config config);
	
	/**
	 * Delete existing <code>Config</code> row from db.
	 * @param config
	 */
	void deleteConfig(Config config);
	
	/**
	 * Get <code>Config</code> from db.
	 * @Return null if not found.
	 */
	Config getConfigById(int id);

	/**
	 * Get <code>SubConfig</code> from db.
	 * @Return null if not found.
	 */
	SubConfig getSubConfigById(int id);

	/**
	 * Create new <code>CollectionConfig</code> row in db.
	 * @param collectionconfig
	 */
	void createCollectionConfig(CollectionConfig collectionconfig);
	
	/**
	 * Links an existing collection and config by saving a new CollectionConfig with only those two
	 * fields set.
	 */
	void createCollectionConfig(Collection collection,Config config);
	
	/**
	 * Update existing <code>CollectionConfig</code> row in db.
	 * @param collectionconfig
	 */
	void updateCollectionConfig(CollectionConfig collectionconfig);

  /**
   * Marks a collection config as processed: its status becomes 1 and its last processed time
   * becomes now. When isHarvested is true, its harvest info is also flagged as harvested.
   */
  void setCollectionConfigCompleted(int collectionConfigId, boolean isHarvested);
	
	/**
	 * Delete existing <code>CollectionConfig</code> row from db.
	 * @param collectionconfig
	 */
	void deleteCollectionConfig(CollectionConfig collectionconfig);

	/**
	 * Get <code>CollectionConfig</code> list for given <code>collection</code>
	 * @param collection
	 */
	List<CollectionConfig> getCollectionConfigs(Collection collection);

	/**
	 * Get <code>CollectionConfig</code> list for given <code>config</code>
	 * @param config
	 */
	List<CollectionConfig> getCollectionConfigs(Config config);

	/**
	 * Get <code>CollectionConfig</code> list
	 */
	List<CollectionConfig> getCollectionConfigs();

	/**
	 * All collection configs, ordered by ascending id.
	 */
	List<CollectionConfig> getCCsSortById();

	/**
	 * Get <code>CollectionConfig</code> from db.
	 * @return null if not found
	 */
	CollectionConfig getCollectionConfig(Collection collection,Config config);
	
	Config getConfigByName(String name);
	
	List<CollectionConfig> getCollectionConfigs(AgentService agentservice);

	CollectionConfig getCollectionConfigById(int id);

	/**
	 * Collection configs that belong to any of the given collections.
	 */
	List<CollectionConfig> getCollectionConfigs(List<Collection> subCollections);

	void createHarvestInfo(HarvestInfo harvest);

	HarvestInfo getHarvestInfoForCollectionConfig(CollectionConfig cc);

	List<HarvestInfo> getHarvestInfosForCollectionConfigs(List<CollectionConfig> collectionConfigs);

	List<HarvestInfo> getHarvestInfosForCollections(List<Collection> collections);

	void updateHarvestInfos(List<HarvestInfo> subCollectionHarvestInfos);

	void createSubConfig(SubConfig subconfig);

	void updateSubConfig(SubConfig subconfig);

	void deleteSubConfig(SubConfig subconfig);

	/**
	 * Same as getCCsSortById, but limited to configs with the given status.
	 */
	List<CollectionConfig> getCCsSortByIdWStatus(int status);

	void updateHarvestInfo(HarvestInfo hi);
	List<CollectionConfig> getCollectionConfigs(AgentService agentservice, int status);
	
	/**
	 * Config id linked to the collection that holds the given sub-source, or null when no row or
	 * more than one row matches.
	 */
	Integer getMainSourceGlobConfigIdBySubSourceId(Long subSourceId);
}
