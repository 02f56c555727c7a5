/*
 * Creates one collection, one agent service and two hourly collection configs, then exercises the
 * configuration service against them. It groups configs by agent service name, selects configs
 * whose interval has passed, switches a config off and on, and reads its status back through the
 * DAO. The old config is due and the fresh one is not, and every later due-list assertion depends
 * on that.
 */
package no.altavia.immensus.storage.services;

import static no.altavia.immensus.storage.StorageTestContexts.SOURCE;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.dao.collection.CollectionDao;
import no.altavia.immensus.storage.dao.configuration.AgentsDao;
import no.altavia.immensus.storage.dao.configuration.ConfigurationDao;
import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.configuration.AgentService;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;

import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

public class ConfigurationServiceImplTest {

	@Test
	public void groupsTurnsOnAndOffAndListsDueCollectionConfigs() {
		ConfigurationService service = bean(SOURCE, "configurationService", ConfigurationService.class);
		ConfigurationDao configurationDao = bean(SOURCE, "configurationDao", ConfigurationDao.class);
		Collection collection = bean(SOURCE, "collectionDao", CollectionDao.class).createCollection();
		AgentService agent = new AgentService();
		agent.setServicename(unique("agent"));
		bean(SOURCE, "agentsDao", AgentsDao.class).createAgentService(agent);

		// one config processed long ago, one just now; both due every hour
		CollectionConfig old = collectionConfig(configurationDao, collection, agent, 0L);
		// Processed at the current time, so its interval has not yet passed.
		CollectionConfig fresh = collectionConfig(configurationDao, collection, agent, System.currentTimeMillis());

		// agentService is lazy, so the configs are loaded and grouped in one transaction
		final ConfigurationService grouping = service;
		// These final copies are the values the anonymous TransactionCallback below reads.
		final ConfigurationDao loading = configurationDao;
		final AgentService groupedAgent = agent;
		Map<?, ?> grouped = new TransactionTemplate(bean(SOURCE, "transactionManager", PlatformTransactionManager.class))
				.execute(new TransactionCallback<Map<?, ?>>() {
					@Override
					public Map<?, ?> doInTransaction(TransactionStatus status) {
						return grouping.groupCollectionConfigByAgentService(loading.getCollectionConfigs(groupedAgent));
					}
				});
		// The map is keyed by service name, and both configs share this agent, so its list holds
		// two.
		assertEquals(2, ((List<?>) grouped.get(agent.getServicename())).size());

		// Comparing with a one-element list also checks that the fresh config is left out.
		assertEquals(Arrays.asList(old), service.getCollectionConfigsForProcessing(agent));
		service.turnCollectionConfigOff(old);
		// With old switched off nothing is due for the collection, since the fresh config was not
		// due either.
		assertTrue(service.getCollectionConfigsForProcessing(collection).isEmpty());
		service.turnCollectionConfigOn(old.getCollectionconfigid());
		// turnCollectionConfigOn takes the id and is expected to store status 1 again.
		assertEquals(1, configurationDao.getCollectionConfigById(old.getCollectionconfigid()).getStatus());
		// The overload with no arguments covers configs of every agent, so old appears again and
		// fresh still does not.
		assertTrue(service.getCollectionConfigsForProcessing().contains(old));
		assertTrue(!service.getCollectionConfigsForProcessing().contains(fresh));
	}

	/**
	 * Stores an active config (status 1) with a 3600000 ms interval, so only lastProcessed decides
	 * whether it is due.
	 */
	private CollectionConfig collectionConfig(ConfigurationDao dao, Collection collection, AgentService agent, long lastProcessed) {
		CollectionConfig cc = new CollectionConfig();
		cc.setCollection(collection);
		cc.setAgentService(agent);
		cc.setStatus(1);
		cc.setProcessinterval(3600000);
		cc.setLastprocessed(new Timestamp(lastProcessed));
		dao.createCollectionConfig(cc);
		return cc;
	}
}
