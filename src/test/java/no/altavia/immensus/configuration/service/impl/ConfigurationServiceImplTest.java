/*
 * Exercises the ConfigurationService client, loaded by the fixture's client context, over HTTP
 * against a ShardConfigurationServer whose ShardService writes to the database. Shards are created
 * directly through the fixture, read back through the client, and deleted after each test by
 * cleanUp. The last test replaces that server with a LocalHttpServer that gives a fixed JSON
 * reply, so it checks only the query string the client sends.
 */
package no.altavia.immensus.configuration.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.commons.sharding.search.config.RestSearchShardConfigurationLoader;
import no.altavia.immensus.configuration.ShardConfigurationFixture;
import static no.altavia.immensus.configuration.ShardConfigurationFixture.day;
import static no.altavia.immensus.configuration.ShardConfigurationFixture.ids;
import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.GeneralStatus;
import no.altavia.immensus.configuration.domain.ServerSlot;
import no.altavia.immensus.configuration.domain.ServerSlotStatus;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardType;
import no.altavia.immensus.configuration.service.ConfigurationService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ConfigurationServiceImpl (configurationClientContext.xml) against the REST stand-in over
 * ShardServiceImpl on MariaDB.
 */
public class ConfigurationServiceImplTest {

	private static ShardConfigurationFixture fixture;
	private static ConfigurationService client;
	private final String label = "test-" + UUID.randomUUID();

	@BeforeClass
	public static void start() throws Exception {
		fixture = new ShardConfigurationFixture(true);
		client = fixture.client();
	}

	@After
	public void removeShards() {
		fixture.cleanUp();
	}

	@AfterClass
	public static void stop() {
		fixture.close();
	}

	private Shard shard(ShardType type, GeneralStatus status, int port) {
		return fixture.createShard(label, type, status, DataType.NORMAL, day("2013-01-01"), day("2013-01-31"), "127.0.0.1",
				port, "editor");
	}

	@Test
	public void loaderCallsReturnActiveAndTempDownShards() {
		Shard master = shard(ShardType.MASTER, GeneralStatus.ENABLED, 9101);
		Shard slave = shard(ShardType.SLAVE, GeneralStatus.ENABLED, 9102);
		Shard downMaster = shard(ShardType.MASTER, GeneralStatus.DOWN, 9103);
		Shard downSlave = shard(ShardType.SLAVE, GeneralStatus.DOWN, 9104);

		// Active masters hold the ENABLED MASTER shard, but neither the slave nor the DOWN master.
		List<Long> activeMasters = ids(client.getActiveMasterShards(DataType.NORMAL));
		assertTrue(activeMasters.contains(master.getId()));
		assertFalse(activeMasters.contains(slave.getId()) || activeMasters.contains(downMaster.getId()));
		// A MEDIA filter drops the NORMAL master.
		assertFalse(ids(client.getActiveMasterShards(DataType.MEDIA)).contains(master.getId()));
		assertTrue(ids(client.getActiveMasterShards()).contains(master.getId()));
		// The untyped slave call must return the same ids, in the same order, as the NORMAL one.
		assertEquals(ids(client.getActiveSlaveShards()), ids(client.getActiveSlaveShards(DataType.NORMAL)));
		assertTrue(ids(client.getActiveSlaveShards()).contains(slave.getId()));
		// These are whole-list comparisons, so the table must hold no other DOWN shard of either
		// type, which the cleanUp after each test keeps true.
		assertEquals(java.util.Arrays.asList(downMaster.getId()), ids(client.getTempDownMasterShards()));
		assertEquals(java.util.Arrays.asList(downSlave.getId()), ids(client.getTempDownSlaveShards()));

		// The id goes over the wire as a string, and the loaded shard carries its label, end day,
		// role and slot port.
		Shard byId = client.getShard(master.getId().toString());
		assertEquals(label, byId.getLabel());
		assertEquals(day("2013-01-31"), byId.getToDate());
		assertEquals("editor", byId.getRoles().get(0).getName());
		assertEquals(Integer.valueOf(9101), byId.getServerSlot().getPort());
	}

	@Test
	public void disableServerSlotStoresTheDisabledSlot() {
		Shard master = shard(ShardType.MASTER, GeneralStatus.ENABLED, 9105);

		client.disableServerSlot(master.getServerSlot());

		// Checked through shardService, straight from the database, so the status is what the
		// server stored and the slot still points at its shard.
		assertEquals(ServerSlotStatus.DISABLED, fixture.shardService.findServerSlotById(master.getServerSlot().getId())
				.getStatus());
		assertEquals(master.getId(), fixture.shardService.findServerSlotById(master.getServerSlot().getId()).getShard()
				.getId());
	}

	@Test
	public void shardSavedThroughTheClientKeepsItsSlot() throws Exception {
		ServerSlot slot = new ServerSlot();
		slot.setServerUrl("127.0.0.1");
		slot.setPort(9106);
		// The slot is saved first, without a shard, and replaced by the returned copy so that it
		// carries the assigned id used below.
		slot = client.saveServerSlot(slot);
		Shard shard = new Shard();
		shard.setLabel(label);
		shard.setType(ShardType.MASTER);
		shard.setStatus(GeneralStatus.ENABLED);
		shard.setDataType(DataType.SECRM);
		shard.setFromDate(day("2013-01-01"));
		shard.setToDate(day("2013-01-31"));
		shard.setServerSlot(slot);
		Shard saved = client.saveShard(shard);
		// Tracked from the returned shard, so cleanUp gets its id and, if that copy holds a slot,
		// the slot's id too.
		fixture.track(saved);
		// The back link and the OCCUPIED status are stored by a separate update, after the shard
		// has its id.
		slot.setShard(saved);
		slot.setStatus(ServerSlotStatus.OCCUPIED);
		client.updateServerSlot(slot);

		ServerSlot stored = client.getShard(saved.getId().toString()).getServerSlot();
		assertEquals(slot.getId(), stored.getId());
		assertEquals(ServerSlotStatus.OCCUPIED, stored.getStatus());
		RestSearchShardConfigurationLoader loader = new RestSearchShardConfigurationLoader();
		loader.setConfigurationService(client);
		loader.setShardType(ShardType.MASTER);
		loader.setDataType(DataType.SECRM);
		List<String> urls = new ArrayList<String>();
		for (no.altavia.commons.sharding.search.domain.Shard searchShard : loader.getShards().getShards()) {
			urls.add(searchShard.getUrl());
		}
		assertTrue(urls.contains("http://127.0.0.1:9106/solr"));
	}

	@Test
	public void masterForSlaveQueryEndsWithTheType() throws Exception {
		final List<String> queries = new ArrayList<String>();
		// try-with-resources closes the local server even when an assertion fails.
		try (LocalHttpServer server = new LocalHttpServer()) {
			server.handle("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					// Records each query string and answers with one shard whose id is 7.
					queries.add(exchange.getRequestURI().getQuery());
					LocalHttpServer.respond(exchange, 200, "application/json", "{\"shards\":[{\"id\":7}]}");
				}
			});
			ConfigurationServiceImpl service = new ConfigurationServiceImpl();
			service.setBaseUrl(server.url(""));
			Shard slave = new Shard();
			slave.setFromDate(day("2013-01-01"));
			slave.setToDate(day("2013-01-31"));

			// The reply's id 7 comes back, and the request carries the slave's from and to days
			// plus type=MASTER, in that order.
			assertEquals(Long.valueOf(7), service.getMasterShardForSlave(slave).getId());
			assertEquals("from=2013-01-01&to=2013-01-31&type=MASTER", queries.get(0));
		}
	}
}
