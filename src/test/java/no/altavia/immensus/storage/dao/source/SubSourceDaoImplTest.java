/*
 * Each test starts from a fresh graph built in setUp: a collection, an agent service, a global
 * config, a collection config with status 1 linking those three, and one sub source in the
 * collection. The tests then query sub sources through that chain: by id, name, status, agent
 * service and recrawl due time. They also link sub configs, markets and main sources. Every name
 * goes through unique, so lookups by name match only rows of the current run.
 */
package no.altavia.immensus.storage.dao.source;

import static no.altavia.immensus.storage.StorageTestContexts.SOURCE;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import no.altavia.immensus.storage.dao.collection.CollectionDao;
import no.altavia.immensus.storage.dao.configuration.AgentsDao;
import no.altavia.immensus.storage.dao.configuration.ConfigurationDao;
import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.configuration.AgentService;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.configuration.Config;
import no.altavia.immensus.storage.domain.configuration.SubConfig;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.source.Market;
import no.altavia.immensus.storage.domain.source.SubSource;

import org.junit.Before;
import org.junit.Test;

public class SubSourceDaoImplTest {

	/**
	 * The DAOs are fetched in setUp, and the objects below keep the ids that their create calls
	 * assign, so tests can use them directly.
	 */
	private SubSourceDao subSourceDao;
	private MainSourceDao mainSourceDao;
	private MarketDao marketDao;
	private CollectionDao collectionDao;
	private ConfigurationDao configurationDao;
	private AgentsDao agentsDao;

	private Collection collection;
	private AgentService agentService;
	private Config config;
	private SubSource subSource;

	@Before
	public void setUp() {
		subSourceDao = bean(SOURCE, "subSourceDao", SubSourceDao.class);
		mainSourceDao = bean(SOURCE, "mainSourceDao", MainSourceDao.class);
		marketDao = bean(SOURCE, "marketDao", MarketDao.class);
		collectionDao = bean(SOURCE, "collectionDao", CollectionDao.class);
		configurationDao = bean(SOURCE, "configurationDao", ConfigurationDao.class);
		agentsDao = bean(SOURCE, "agentsDao", AgentsDao.class);

		collection = collectionDao.createCollection();
		agentService = new AgentService();
		agentService.setServicename(unique("agent"));
		agentsDao.createAgentService(agentService);

		config = new Config();
		config.setName(unique("config"));
		config.setConfiguration("<config/>");
		configurationDao.createConfig(config);
		CollectionConfig cc = new CollectionConfig();
		cc.setCollection(collection);
		cc.setConfig(config);
		cc.setAgentService(agentService);
		// The collection config is on (status 1), which the agent service queries and the recrawl
		// query rely on to find the sub source.
		cc.setStatus(1);
		cc.setLastprocessed(new Timestamp(0));
		configurationDao.createCollectionConfig(cc);

		subSource = new SubSource();
		subSource.setName(unique("subsource"));
		subSource.setUri("http://127.0.0.1/feed");
		subSource.setStatus(1);
		subSource.setAddeddate(new Timestamp(System.currentTimeMillis()));
		// The last visit at 1000 ms plus the interval of 500 gives a due time of 1500 ms after the
		// epoch, long past, so the sub source is due from the start.
		subSource.setLastprocessed(new Timestamp(1000));
		subSource.setLastVisit(1000L);
		subSource.setRecrawlInterval(500L);
		// Creating the sub source through its collection assigns the subsourceid used in every
		// test.
		subSourceDao.createCollectionOfSubSources(collection, Arrays.asList(subSource));
	}

	@Test
	public void storesSubSourcesInCollectionsAndFindsThemForAgentServices() {
		assertEquals(subSource.getUri(), subSourceDao.getSubSourceById(subSource.getSubsourceid()).getUri());
		assertEquals(1, subSourceDao.getSubSourcesByName(subSource.getName()).size());
		assertEquals(1, subSourceDao.getSubSourcesByStatus(collection, 1).size());

		// native SQL filled into SubSource beans
		List<SubSource> due = subSourceDao.getSubSourcesByAgentServiceAndStatus(agentService.getAgentserviceId(), 1);
		assertEquals(1, due.size());
		assertEquals(subSource.getName(), due.get(0).getName());
		// The last argument, 5, caps the number of results; the single sub source is expected.
		assertEquals(1, subSourceDao.getSubSourcesByAgentServiceAndStatusOrderByLastProcessed(agentService.getAgentserviceId(), 1, 5).size());

		// status 2 -> 1 with lastprocessed set
		subSource.setStatus(2);
		subSourceDao.updateSubSource(subSource);
		// Completion works on the whole collection: each sub source in status 2 goes back to 1
		// with a current lastprocessed, which is checked to be later than the 1000 set in setUp.
		subSourceDao.setSubSourcesCompleted(collection.getCollectionid());
		SubSource completed = subSourceDao.getSubSourceById(subSource.getSubsourceid());
		assertEquals(1, completed.getStatus());
		assertTrue(completed.getLastprocessed().getTime() > 1000);
	}

	@Test
	public void findsSubSourcesDueForRecrawlByAgentService() {
		// lastvisit 1000 + interval 500 lies in the past, and the collection config of the agent is on
		List<SubSource> due = subSourceDao.getSubSourcesReadyToRecrawl(agentService.getAgentserviceId(), 1, 0);
		assertEquals(1, due.size());
		assertEquals(subSource.getSubsourceid(), due.get(0).getSubsourceid());
		// The same sub source does not match when status 2 is asked for.
		assertEquals(0, subSourceDao.getSubSourcesReadyToRecrawl(agentService.getAgentserviceId(), 2, 0).size());

		// due in a minute: ready only within a grace time of two minutes
		subSource.setLastVisit(System.currentTimeMillis());
		// The new due time is now plus 60000 ms. With grace 0 it is still in the future, but now
		// plus a 120000 ms grace passes it, so only the second query finds it.
		subSource.setRecrawlInterval(60000L);
		subSourceDao.updateSubSource(subSource);
		assertEquals(0, subSourceDao.getSubSourcesReadyToRecrawl(agentService.getAgentserviceId(), 1, 0).size());
		assertEquals(1, subSourceDao.getSubSourcesReadyToRecrawl(agentService.getAgentserviceId(), 1, 120000).size());
	}

	@Test
	public void linksSubConfigsMarketsAndMainSources() {
		SubConfig subConfig = new SubConfig();
		subConfig.setSubSource(subSource);
		subConfig.setConfiguration("<sub/>");
		// The sub config belongs to the sub source, and both overloads, by entity and by id,
		// return it.
		configurationDao.createSubConfig(subConfig);
		assertEquals(1, subSourceDao.getSubConfigs(subSource).size());
		assertEquals("<sub/>", subSourceDao.getSubConfigs(subSource.getSubsourceid()).get(0).getConfiguration());

		Market market = new Market();
		market.setName(unique("market"));
		marketDao.createMarket(market);
		// The market is added to the sub source's own set, and updateSubSource stores that link.
		subSource.getMarkets().add(market);
		subSourceDao.updateSubSource(subSource);
		assertEquals(market.getMarketid(), marketDao.getMarket(market.getName()).getMarketid());
		assertEquals(1, subSourceDao.getSubSourcesByMarket(market).size());

		MainSource mainSource = new MainSource();
		mainSource.setName(unique("main"));
		mainSource.setCollection(collection);
		mainSourceDao.createMainSource(mainSource);
		assertEquals(mainSource.getSourceid(), mainSourceDao.getMainSource(mainSource.getName()).getSourceid());
		// Dropping the first two characters of the unique name still matches one main source, so
		// this lookup is expected to match on part of the name.
		assertEquals(1, mainSourceDao.getMainSources(mainSource.getName().substring(2)).size());
		assertEquals(mainSource.getSourceid(), mainSourceDao.getMainSourceForCollectionId(collection.getCollectionid()).getSourceid());
		// The main source and the sub source share the collection, which is how the lookup by sub
		// source is expected to find it.
		assertEquals(mainSource.getSourceid(), mainSourceDao.getMainSources(subSource).get(0).getSourceid());
		assertEquals(1, mainSourceDao.getMainSources(market).size());
		// The global config id is found from the sub source id and is compared as an Integer; the
		// sub source id is passed as a long.
		assertEquals(Integer.valueOf(config.getId()),
				configurationDao.getMainSourceGlobConfigIdBySubSourceId((long) subSource.getSubsourceid()));
	}
}
