/*
 * Builds shard selection and resolution strategies through their factory beans on two classpath
 * configurations and checks that they agree. The id-based pair and RawIdShardSelectionStrategy
 * must put ids on shards in blocks of 1000000000 and refuse an entity without a mapping. The
 * consistent-hash pair must route 50 uri hashes by their MD5 value against the circle points and
 * reach both shards. Each pair shares one repository, so selection and resolution read the same
 * loaded configuration.
 */
package no.altavia.commons.sharding.hibernate.strategies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;

import no.altavia.commons.sharding.hibernate.config.ClasspathShardConfigurationLoader;
import no.altavia.commons.sharding.hibernate.config.ConsistentHashConfigurationRepository;
import no.altavia.commons.sharding.hibernate.config.ShardConfigurationRepository;
import no.altavia.commons.sharding.hibernate.consistenthash.impl.MD5HashFunction;
import no.altavia.commons.sharding.hibernate.strategies.resolution.ConsistentHashResolutionStrategyFactoryBean;
import no.altavia.commons.sharding.hibernate.strategies.resolution.IdBasedResolutionStrategyFactoryBean;
import no.altavia.commons.sharding.hibernate.strategies.selection.ConsistentHashSelectionStrategyFactoryBean;
import no.altavia.commons.sharding.hibernate.strategies.selection.EntityIdBasedSelectionStrategyFactoryBean;
import no.altavia.immensus.storage.domain.forums.Discussion;
import no.altavia.immensus.storage.domain.urirepo.RepoEntry;
import no.altavia.immensus.storage.sharding.strategies.RawIdShardSelectionStrategy;

import org.hibernate.shards.ShardId;
import org.hibernate.shards.strategy.resolution.ShardResolutionStrategy;
import org.hibernate.shards.strategy.selection.ShardResolutionStrategyDataImpl;
import org.hibernate.shards.strategy.selection.ShardSelectionStrategy;
import org.junit.Test;

/**
 * The id-based strategies on forums-shards.properties (1000000000 ids per shard) and the
 * consistent-hash strategies on consistenthash-shards.properties (circle points 2147483647 and
 * 4294967295), built by their factory beans.
 */
public class ShardStrategiesTest {

	private static final String DIR = "/no/altavia/immensus/storage/sharding/";

	private static ClasspathShardConfigurationLoader loader(String properties) {
		ClasspathShardConfigurationLoader loader = new ClasspathShardConfigurationLoader();
		loader.setShardPropertiesLocation(DIR + properties);
		return loader;
	}

	/**
	 * Only the id is set, so any shard choice made for this Discussion rests on that id alone.
	 */
	private static Discussion discussion(long id) {
		Discussion discussion = new Discussion();
		discussion.setId(id);
		return discussion;
	}

	@Test
	public void idBasedStrategiesPutEachBlockOfIdsOnItsShard() throws Exception {
		ShardConfigurationRepository repository = new ShardConfigurationRepository();
		repository.setShardConfigurationLoader(loader("forums-shards.properties"));
		IdBasedResolutionStrategyFactoryBean resolutionFactory = new IdBasedResolutionStrategyFactoryBean();
		resolutionFactory.setShardConfigurationRepository(repository);
		ShardResolutionStrategy resolution = (ShardResolutionStrategy) resolutionFactory.getObject();
		EntityIdBasedSelectionStrategyFactoryBean selectionFactory = new EntityIdBasedSelectionStrategyFactoryBean();
		selectionFactory.setShardConfigurationRepository(repository);
		ShardSelectionStrategy selection = (ShardSelectionStrategy) selectionFactory.getObject();
		RawIdShardSelectionStrategy rawSelection = new RawIdShardSelectionStrategy(repository);

		// The ids straddle the block edges: 1 and 1000000000 expect shard 0, while 1000000001 and
		// 2000000000 expect shard 1, so each block's upper id still belongs to it.
		long[] ids = { 1L, 1000000000L, 1000000001L, 2000000000L };
		int[] shards = { 0, 0, 1, 1 };
		for (int i = 0; i < ids.length; i++) {
			ShardId expected = new ShardId(shards[i]);
			assertEquals(expected, selection.selectShardIdForNewObject(discussion(ids[i])));
			assertEquals(expected, rawSelection.selectShardIdForNewObject(discussion(ids[i])));
			// Resolution returns a list of shard ids, and only its first element is compared.
			assertEquals(expected, resolution.selectShardIdsFromShardResolutionStrategyData(
					new ShardResolutionStrategyDataImpl(Discussion.class.getName(), ids[i])).get(0));
		}

		try {
			// The forum configuration gives RepoEntry no per-shard count, so resolving it must
			// throw IllegalArgumentException.
			resolution.selectShardIdsFromShardResolutionStrategyData(new ShardResolutionStrategyDataImpl(RepoEntry.class.getName(), 1L));
			fail("an entity without a mapping was resolved");
		} catch (IllegalArgumentException expected) {
			// only the configured entities are sharded by id
		}
	}

	@Test
	public void consistentHashStrategiesAgreeAndFollowTheCirclePoints() throws Exception {
		ConsistentHashConfigurationRepository repository = new ConsistentHashConfigurationRepository();
		repository.setShardConfigurationLoader(loader("consistenthash-shards.properties"));
		ConsistentHashSelectionStrategyFactoryBean selectionFactory = new ConsistentHashSelectionStrategyFactoryBean();
		selectionFactory.setShardConfigurationRepository(repository);
		ShardSelectionStrategy selection = (ShardSelectionStrategy) selectionFactory.getObject();
		ConsistentHashResolutionStrategyFactoryBean resolutionFactory = new ConsistentHashResolutionStrategyFactoryBean();
		resolutionFactory.setShardConfigurationRepository(repository);
		ShardResolutionStrategy resolution = (ShardResolutionStrategy) resolutionFactory.getObject();
		MD5HashFunction md5 = new MD5HashFunction();

		Set<ShardId> used = new HashSet<ShardId>();
		// Fifty ids give both halves of the circle hits; the check after the loop needs both
		// shards used.
		for (int i = 0; i < 50; i++) {
			String id = "uri-hash-" + i;
			long hash = md5.hash(id);
			// The MD5 hash is expected as an unsigned 32-bit value, from 0 to 4294967295.
			assertTrue(hash >= 0 && hash <= 4294967295L);
			// A hash up to the point 2147483647 goes to shard 0 and any higher one, up to
			// 4294967295, to shard 1; for example, 2147483648 expects shard 1.
			ShardId expected = new ShardId(hash <= 2147483647L ? 0 : 1);
			RepoEntry entry = new RepoEntry();
			entry.setUrihash(id);
			assertEquals(expected, selection.selectShardIdForNewObject(entry));
			// Resolution is given the raw id string while selection gets the entity carrying it,
			// and both must name the same shard.
			assertEquals(expected, resolution.selectShardIdsFromShardResolutionStrategyData(
					new ShardResolutionStrategyDataImpl(RepoEntry.class.getName(), id)).get(0));
			used.add(expected);
		}
		assertEquals(2, used.size());
	}
}
