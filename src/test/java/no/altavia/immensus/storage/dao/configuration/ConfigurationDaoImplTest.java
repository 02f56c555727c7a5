package no.altavia.immensus.storage.dao.configuration;

import static no.altavia.immensus.storage.StorageTestContexts.SOURCE;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;

import no.altavia.immensus.storage.dao.collection.CollectionDao;
import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.configuration.AgentConfiguration;
import no.altavia.immensus.storage.domain.configuration.AgentService;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.configuration.Config;
import no.altavia.immensus.storage.domain.configuration.HarvestInfo;

import org.junit.Test;

/**
 * Builds a whole configuration graph in order: a parent and child collection, an agent service, an
 * agent configuration, a global config, a collection config linking child, config and agent, and
 * its harvest info. Each step's result is read back through the DAO before the next step. The test
 * ends by marking the collection config completed and checking the status, timestamp and harvest
 * flag that this changes. Every step after the first depends on ids assigned by the create calls
 * before it.
 */
public class ConfigurationDaoImplTest {

	@Test
	public void storesConfigsCollectionConfigsHarvestInfoAndAgents() {
		ConfigurationDao configurationDao = bean(SOURCE, "configurationDao", ConfigurationDao.class);
		AgentsDao agentsDao = bean(SOURCE, "agentsDao", AgentsDao.class);
		CollectionDao collectionDao = bean(SOURCE, "collectionDao", CollectionDao.class);

		Collection parent = collectionDao.createCollection();
		Collection collection = collectionDao.createCollectionWithParent(parent);
		// The list holds plain objects, so the element is cast before its id is compared with the
		// child's.
		assertEquals(collection.getCollectionid(), ((Collection) collectionDao.getCollectionOfCollections(parent).get(0)).getCollectionid());

		AgentService agent = new AgentService();
		agent.setServicename(unique("agent"));
		// Creating the service assigns its id on the given object, and the lookup by name reads
		// that id back.
		agentsDao.createAgentService(agent);
		assertEquals(agent.getAgentserviceId(), agentsDao.getAgentServiceByName(agent.getServicename()).getAgentserviceId());
		AgentConfiguration agentConfiguration = new AgentConfiguration();
		agentConfiguration.setAgentclasstype(unique("agent.Class"));
		agentConfiguration.setConfiguration("<agent/>");
		agentsDao.createAgentConfiguration(agentConfiguration);
		// The configuration text is read back unchanged, found through the class type, which is
		// unique to this run.
		assertEquals("<agent/>", agentsDao.getAgentConfigurationByClassType(agentConfiguration.getAgentclasstype()).getConfiguration());

		Config config = new Config();
		config.setName(unique("config"));
		config.setConfiguration("<global/>");
		configurationDao.createConfig(config);
		assertEquals(config.getId(), configurationDao.getConfigByName(config.getName()).getId());

		CollectionConfig cc = new CollectionConfig();
		cc.setCollection(collection);
		cc.setConfig(config);
		cc.setAgentService(agent);
		// Status 2 is what getCollectionConfigs(agent, 2) filters on below.
		cc.setStatus(2);
		configurationDao.createCollectionConfig(cc);
		// Harvest info is built from the collection config with default values and stored next to
		// it.
		configurationDao.createHarvestInfo(HarvestInfo.createWithDefaults(cc));
		// The fetched config must equal the one just created; it is found through its collection
		// and config.
		assertEquals(cc, configurationDao.getCollectionConfig(collection, config));
		assertEquals(1, configurationDao.getCollectionConfigs(agent, 2).size());
		assertEquals(1, configurationDao.getHarvestInfosForCollections(Arrays.asList(collection)).size());
		// a collection without configs has no harvest info
		assertTrue(configurationDao.getHarvestInfosForCollections(Arrays.asList(parent)).isEmpty());

		HarvestInfo harvestInfo = configurationDao.getHarvestInfoForCollectionConfig(cc);
		// The flag is first forced to NOT_HARVESTED, so the final check shows that completing the
		// config sets IS_HARVESTED.
		harvestInfo.setHarvested(HarvestInfo.NOT_HARVESTED);
		configurationDao.updateHarvestInfo(harvestInfo);
		// Completing the config with true is expected to set status 1, fill lastprocessed and mark
		// the harvest info harvested, as the checks below confirm.
		configurationDao.setCollectionConfigCompleted(cc.getCollectionconfigid(), true);
		CollectionConfig completed = configurationDao.getCollectionConfigById(cc.getCollectionconfigid());
		assertEquals(1, completed.getStatus());
		assertTrue(completed.getLastprocessed() != null);
		assertEquals(HarvestInfo.IS_HARVESTED, configurationDao.getHarvestInfoForCollectionConfig(cc).getHarvested());
	}
}
