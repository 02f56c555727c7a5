package no.altavia.immensus.storage.services;

import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.dao.configuration.ConfigurationDao;
import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.configuration.AgentService;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;

public interface ConfigurationService {

	/**
	 * This method will take a list of collection configurations and return a map with all the
	 * collection configs belonging to the same agent service grouped together
	 * @param collectionconfigs
	 * @return
	 */
	public Map groupCollectionConfigByAgentService(List collectionconfigs);
	
	public void setConfigurationDao(ConfigurationDao configurationDao);
	
	public ConfigurationDao getConfigurationDao();
	
	/**
	 * Status 0 marks a config off and 1 marks it on; the object overloads use only the config's
	 * id.
	 */
	public void turnCollectionConfigOff(int ccId);
	public void turnCollectionConfigOff(CollectionConfig cc);
	public void turnCollectionConfigOn(int ccId);
	public void turnCollectionConfigOn(CollectionConfig cc);
	/**
	 * Returns only configs that are on and whose process interval has passed since they were last
	 * processed. The overloads limit the candidates to one agent service or one collection.
	 */
	public List<CollectionConfig> getCollectionConfigsForProcessing();
	public List<CollectionConfig> getCollectionConfigsForProcessing(AgentService agentservice);
	public List<CollectionConfig> getCollectionConfigsForProcessing(Collection coll);
}
