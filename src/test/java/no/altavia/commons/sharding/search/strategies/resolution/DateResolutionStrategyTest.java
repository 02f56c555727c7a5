/*
 * Builds DateResolutionStrategy through its factory bean from three sources: classpath XML, a
 * mapping loader given as a lambda, and a REST configuration service fixture. Each test checks
 * which Solr shard urls a date range and a set of roles resolve to. Shards that require roles are
 * returned only to users holding one of them, and a range touching an unmapped day fails with
 * NoAvailableShardException naming that day. The middle test forces a register rebuild by
 * resetting the refresher's last load time and shows that a lookup made from inside the rebuild
 * still finds the shard.
 */
package no.altavia.commons.sharding.search.strategies.resolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import no.altavia.commons.core.collections.Range;
import no.altavia.commons.core.utils.DateUtils;
import no.altavia.commons.sharding.exceptions.NoAvailableShardException;
import no.altavia.commons.sharding.search.config.ClasspathSearchShardConfigurationLoader;
import no.altavia.commons.sharding.search.config.RestSearchShardConfigurationLoader;
import no.altavia.commons.sharding.search.domain.DateShardMapping;
import no.altavia.commons.sharding.search.domain.ShardMapping;
import no.altavia.commons.sharding.search.domain.ShardMappings;
import no.altavia.commons.sharding.search.mapping.ClasspathShardMappingLoader;
import no.altavia.commons.sharding.search.mapping.RestShardMappingLoader;
import no.altavia.immensus.configuration.ShardConfigurationFixture;
import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.GeneralStatus;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardType;

import org.junit.Test;

/**
 * Shard resolution by date range and roles, built by DateResolutionStrategyFactoryBean.
 */
public class DateResolutionStrategyTest {

	/**
	 * Parses a yyyy-MM-dd day through DateUtils.
	 */
	private static Date day(String date) {
		return DateUtils.getDateFromString(date, "yyyy-MM-dd");
	}

	private static Range<Date> range(String from, String to) {
		return new Range<Date>(day(from), day(to));
	}

	@Test
	public void resolvesByDateAndRolesFromClasspathConfiguration() throws Exception {
		ClasspathSearchShardConfigurationLoader configurationLoader = new ClasspathSearchShardConfigurationLoader();
		configurationLoader.setShardConfigurationLocation("classpath:/no/altavia/commons/sharding/search/shards.xml");
		ClasspathShardMappingLoader mappingLoader = new ClasspathShardMappingLoader();
		mappingLoader.setShardMappingLocation("classpath:/no/altavia/commons/sharding/search/date-mappings.xml");
		DateResolutionStrategyFactoryBean factory = new DateResolutionStrategyFactoryBean();
		factory.setConfigurationLoader(configurationLoader);
		factory.setMappingLoader(mappingLoader);
		DateResolutionStrategy strategy = factory.getObject();

		String january = "http://127.0.0.1:8983/solr/january";
		String february = "http://127.0.0.1:8983/solr/february";
		String coordinator = "http://127.0.0.1:8983/solr/coordinator";
		// Shards that require roles are left out unless the user holds one of them.
		assertEquals(Arrays.asList(january), strategy.lookup(range("2013-01-30", "2013-02-02"), null));
		// With the editor role the February shard joins January; order is ignored through the
		// sets.
		assertEquals(new HashSet<String>(Arrays.asList(january, february)),
				new HashSet<String>(strategy.lookup(range("2013-01-30", "2013-02-02"), Arrays.asList("editor"))));
		// A one-day range in February with editor and admin yields February plus the coordinator
		// shard.
		assertEquals(new HashSet<String>(Arrays.asList(february, coordinator)), new HashSet<String>(strategy.lookup(
				range("2013-02-10", "2013-02-10"), Arrays.asList("editor", "admin"))));
		try {
			// The range starts on a mapped day but ends in unmapped March, and that alone makes
			// the lookup fail.
			strategy.lookup(range("2013-02-28", "2013-03-01"), null);
			fail("March has no mapping");
		} catch (NoAvailableShardException expected) {
			// The message names the unmapped day, 2013-03-01, not the start of the range.
			assertEquals("No shard mapping found for 2013-03-01.", expected.getMessage());
		}

		assertEquals(coordinator, strategy.lookupCoordinatingShard(Arrays.asList("admin")));
		// Without a coordination shard for the roles, the first open shard of the earliest date.
		assertEquals(january, strategy.lookupCoordinatingShard(Collections.<String> emptyList()));
		// With classpath configuration there are no temporarily down shards, and the result is
		// null rather than an empty list.
		assertNull(strategy.getTempDownShards());
	}

	/**
	 * A lookup made while the registers are being rebuilt (here from inside the rebuild) still
	 * finds the shards.
	 */
	@Test
	public void aLookupDuringARebuildStillFindsTheShards() throws Exception {
		// Collects the result of each lookup made from inside getShards.
		final List<Collection<String>> foundDuringRebuild = new ArrayList<Collection<String>>();
		// The one-element array lets the mapping reach the strategy, which is built after the
		// mapping; it stays null during getObject, so the first build makes no nested lookup.
		final DateResolutionStrategy[] holder = new DateResolutionStrategy[1];
		DateShardMapping mapping = new DateShardMapping() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getShards() {
				if (holder[0] != null) {
					foundDuringRebuild.add(holder[0].lookup(range("2013-01-30", "2013-01-30"), null));
				}
				// The returned name must match a shard id in shards.xml.
				return "january";
			}
		};
		mapping.setFrom(day("2013-01-01"));
		mapping.setTo(day("2013-01-31"));
		final ShardMappings mappings = new ShardMappings();
		mappings.setShardMappings(Arrays.<ShardMapping> asList(mapping));
		ClasspathSearchShardConfigurationLoader configurationLoader = new ClasspathSearchShardConfigurationLoader();
		configurationLoader.setShardConfigurationLocation("classpath:/no/altavia/commons/sharding/search/shards.xml");
		DateResolutionStrategyFactoryBean factory = new DateResolutionStrategyFactoryBean();
		factory.setConfigurationLoader(configurationLoader);
		factory.setMappingLoader(() -> mappings);
		DateResolutionStrategy strategy = factory.getObject();

		List<String> january = Arrays.asList("http://127.0.0.1:8983/solr/january");
		assertEquals(january, strategy.lookup(range("2013-01-30", "2013-01-30"), null));
		holder[0] = strategy;
		// A last load time of zero marks the registers as stale, so the next lookup rebuilds them
		// and getShards runs its nested lookup.
		strategy.getRegisterRefresher().setLastLoadTime(0L);
		assertEquals(january, strategy.lookup(range("2013-01-30", "2013-01-30"), null));
		// Exactly one nested lookup ran during the rebuild, and it found January.
		assertEquals(Arrays.asList(january), foundDuringRebuild);
	}

	@Test
	public void resolvesFromShardsOfTheRestConfigurationServer() throws Exception {
		ShardConfigurationFixture fixture = new ShardConfigurationFixture(true);
		try {
			String label = "test-" + UUID.randomUUID();
			// January is open, February requires editor, and the March shard is created with
			// status DOWN.
			fixture.createShard(label, ShardType.MASTER, GeneralStatus.ENABLED, DataType.NORMAL, day("2013-01-01"),
					day("2013-01-31"), "127.0.0.1", 9201);
			fixture.createShard(label, ShardType.MASTER, GeneralStatus.ENABLED, DataType.NORMAL, day("2013-02-01"),
					day("2013-02-28"), "127.0.0.1", 9202, "editor");
			Shard down = fixture.createShard(label, ShardType.MASTER, GeneralStatus.DOWN, DataType.NORMAL,
					day("2013-03-01"), day("2013-03-31"), "127.0.0.1", 9203);

			RestSearchShardConfigurationLoader configurationLoader = new RestSearchShardConfigurationLoader();
			configurationLoader.setConfigurationService(fixture.client());
			configurationLoader.setShardType(ShardType.MASTER);
			configurationLoader.setDataType(DataType.NORMAL);
			// afterPropertiesSet is called by hand because no Spring container runs here.
			configurationLoader.afterPropertiesSet();
			RestShardMappingLoader mappingLoader = new RestShardMappingLoader();
			mappingLoader.setConfigurationService(fixture.client());
			mappingLoader.setShardType(ShardType.MASTER);
			mappingLoader.setDataType(DataType.NORMAL);
			mappingLoader.afterPropertiesSet();
			DateResolutionStrategyFactoryBean factory = new DateResolutionStrategyFactoryBean();
			factory.setConfigurationLoader(configurationLoader);
			factory.setMappingLoader(mappingLoader);
			DateResolutionStrategy strategy = factory.getObject();

			assertEquals(Arrays.asList("http://127.0.0.1:9201/solr"), strategy.lookup(range("2013-01-31", "2013-02-01"), null));
			assertEquals(new HashSet<String>(Arrays.asList("http://127.0.0.1:9201/solr", "http://127.0.0.1:9202/solr")),
					new HashSet<String>(strategy.lookup(range("2013-01-31", "2013-02-01"), Arrays.asList("editor"))));
			// The single DOWN shard is the one reported as temporarily down.
			assertEquals(1, strategy.getTempDownShards().size());
			assertEquals(down.getId(), strategy.getTempDownShards().get(0).getId());
		} finally {
			// Closed in finally so the fixture is released even when an assertion fails.
			fixture.close();
		}
	}
}
