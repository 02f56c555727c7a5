/*
 * Integration tests of ShardService against the database loaded by the fixture, which is built
 * once for the class without the HTTP server. Each test names its shards with a fresh random label
 * and filters on it, so rows from other tests or runs do not disturb the counts. removeShards
 * deletes what the test made before the next test starts. The tests cover parameter lookups with
 * caching and date ranges, the latest shard, shards ending before a date, disabling, server slot
 * storage, and that role joins do not repeat a shard.
 */
package no.altavia.immensus.configuration.dao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import no.altavia.immensus.configuration.ShardConfigurationFixture;
import static no.altavia.immensus.configuration.ShardConfigurationFixture.day;
import static no.altavia.immensus.configuration.ShardConfigurationFixture.ids;
import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.GeneralStatus;
import no.altavia.immensus.configuration.domain.ServerSlot;
import no.altavia.immensus.configuration.domain.ServerSlotCollection;
import no.altavia.immensus.configuration.domain.ServerSlotStatus;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardCollection;
import no.altavia.immensus.configuration.domain.ShardType;
import no.altavia.immensus.configuration.domain.dao.ShardDao;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ShardServiceImpl on MariaDB, wired by shardConfigurationContext.xml.
 */
public class ShardServiceImplTest {

	private static ShardConfigurationFixture fixture;
	private static ShardService service;
	/**
	 * JUnit creates a new instance for each test method, so every test gets its own label.
	 */
	private final String label = "test-" + UUID.randomUUID();

	@BeforeClass
	public static void startContext() throws Exception {
		fixture = new ShardConfigurationFixture(false);
		service = fixture.shardService;
	}

	@After
	public void removeShards() {
		fixture.cleanUp();
	}

	@AfterClass
	public static void stopContext() {
		fixture.close();
	}

	@Test
	public void savedShardIsFoundByParametersThroughTheCache() {
		// Saved through saveShard without a slot, so track records only its shard id and cleanUp
		// deletes it in its shard pass.
		Shard january = new Shard();
		january.setLabel(label);
		january.setType(ShardType.MASTER);
		january.setStatus(GeneralStatus.ENABLED);
		january.setDataType(DataType.MEDIA);
		january.setFromDate(day("2013-01-01"));
		january.setToDate(day("2013-01-31"));
		service.saveShard(january);
		fixture.track(january);
		Shard february = fixture.createShard(label, ShardType.MASTER, GeneralStatus.ENABLED, DataType.MEDIA,
				day("2013-02-01"), day("2013-02-28"), "127.0.0.1", 9001, "editor");

		// The arguments are the leading null, then label, status, type, data type, from and to;
		// each null leaves that filter out.
		ShardCollection both = service.getShardCollectionByParameters(null, label, GeneralStatus.ENABLED, ShardType.MASTER,
				DataType.MEDIA, null, null);
		assertEquals(2, both.getShards().size());
		// Equal parameters hit the same cache entry.
		assertSame(both, service.getShardCollectionByParameters(null, label, GeneralStatus.ENABLED, ShardType.MASTER,
				DataType.MEDIA, null, null));

		// Both date bounds are inclusive and the shard must lie wholly inside them.
		ShardCollection inFebruary = service.getShardCollectionByParameters(null, label, null, null, null, "2013-02-01",
				"2013-02-28");
		assertEquals(Arrays.asList(february.getId()), ids(inFebruary.getShards()));
		Shard loaded = inFebruary.getShards().get(0);
		assertEquals("editor", loaded.getRoles().get(0).getName());
		assertEquals(Integer.valueOf(9001), loaded.getServerSlot().getPort());
		// A start of 2013-01-02 excludes january, which starts on 2013-01-01, so only february
		// remains and the size is 1.
		assertTrue(service.getShardCollectionByParameters(null, label, null, null, null, "2013-01-02", "2013-02-28")
				.getShards().size() == 1);
		assertTrue(service.getShardCollectionByParameters(null, label, GeneralStatus.DOWN, null, null, null, null)
				.getShards().isEmpty());
	}

	@Test
	public void latestHistoryAndDisable() {
		// Later than anything an earlier run could have left behind.
		Date latestEnd = new Date(day("5000-01-01").getTime() + System.currentTimeMillis());
		Shard old = fixture.createShard(label, ShardType.SLAVE, GeneralStatus.ENABLED, DataType.SECRM, day("2001-01-01"),
				day("2001-01-31"), "127.0.0.1", 9002);
		Shard latest = fixture.createShard(label, ShardType.SLAVE, GeneralStatus.ENABLED, DataType.SECRM, day("2001-02-01"),
				latestEnd, "127.0.0.1", 9003);

		// SLAVE and SECRM are not narrowed by label here, so latest must end after every such row
		// in the table, which latestEnd ensures.
		assertEquals(latest.getId(), service.findLatestShard(ShardType.SLAVE, DataType.SECRM).getId());

		// With the bound 2001-02-01, old ends on 2001-01-31 and is listed, while latest ends far
		// later and is not.
		List<Long> history = ids(service.findShardsBeforeDate(day("2001-02-01"), ShardType.SLAVE).getShards());
		assertTrue(history.contains(old.getId()));
		assertFalse(history.contains(latest.getId()));
		// The bound is strict: a shard ending on the date itself is not before it.
		assertFalse(ids(service.findShardsBeforeDate(day("2001-01-31"), ShardType.SLAVE).getShards()).contains(old.getId()));

		service.disableShardById(old.getId());
		Shard disabled = service.getShardById(old.getId());
		assertEquals(GeneralStatus.DISABLED, disabled.getStatus());
		// Disabling changes only the status; the label read back is unchanged.
		assertEquals(label, disabled.getLabel());
	}

	@Test
	public void serverSlotsAreSavedFoundAndUpdated() {
		// The label doubles as the host, so withServerUrl(label) picks out only this test's slot.
		Shard shard = fixture.createShard(label, ShardType.MASTER, GeneralStatus.ENABLED, DataType.NORMAL,
				day("2002-01-01"), day("2002-01-31"), label, 9004);
		ServerSlot slot = shard.getServerSlot();

		ServerSlotCollection mine = service.findAllServerSlots().withServerUrl(label);
		assertEquals(1, mine.getSlots().size());
		assertEquals(shard.getId(), mine.getSlots().get(0).getShard().getId());

		slot.setStatus(ServerSlotStatus.OCCUPIED);
		service.updateServerSlot(slot);
		// Read back by id after the update, to see the stored status and the shard link.
		ServerSlot stored = service.findServerSlotById(slot.getId());
		assertEquals(ServerSlotStatus.OCCUPIED, stored.getStatus());
		assertEquals(shard.getId(), stored.getShard().getId());
		assertEquals(slot.getId(), service.getShardById(shard.getId()).getServerSlot().getId());
		// An id that no row has yields null rather than an exception.
		assertNull(service.findServerSlotById(-1L));
	}

	@Test
	public void aShardWithTwoRolesIsListedOnce() {
		Shard shard = fixture.createShard(label, ShardType.MASTER, GeneralStatus.ENABLED, DataType.NORMAL,
				day("2003-01-01"), day("2003-01-31"), "127.0.0.1", 9005, "editor", "admin");

		// With the roles editor and admin, a query that joins roles could yield this shard once
		// per role, so the count must be 1 both through the service and straight from the DAO by
		// exact from and to days.
		assertEquals(1, Collections.frequency(ids(service.findShardsBeforeDate(day("2003-02-01"), ShardType.MASTER)
				.getShards()), shard.getId()));
		ShardDao dao = fixture.serverContext.getBean(ShardDao.class);
		assertEquals(1, Collections.frequency(ids(dao.findShardsByFromAndTo(day("2003-01-01"), day("2003-01-31"))),
				shard.getId()));
	}
}
