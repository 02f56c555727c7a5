/*
 * Writes shard and mapping XML into temporary files and builds DateSelectionStrategy through its
 * factory bean with file-system loaders. It checks which shard id a date selects and which url a
 * shard id has. The package-visible SHARD and MAPPING templates and the shards and mappings
 * wrappers are also used by DateAndSizeSelectionStrategyTest. Further tests cover month
 * granulation, a selection made from inside a refresh, and a mapping that names an unconfigured
 * shard.
 */
package no.altavia.commons.sharding.search.strategies.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import no.altavia.commons.core.utils.DateUtils;
import no.altavia.commons.core.utils.Period;
import no.altavia.commons.sharding.exceptions.NoAvailableShardException;
import no.altavia.commons.sharding.exceptions.NoUrlForShardException;
import no.altavia.commons.sharding.search.config.FsSearchShardConfigurationLoader;
import no.altavia.commons.sharding.search.domain.ShardMappings;
import no.altavia.commons.sharding.search.mapping.FsShardMappingLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Shard selection by date, built by DateSelectionStrategyFactoryBean from configuration files.
 */
public class DateSelectionStrategyTest {

	/**
	 * Format arguments are the shard id and its url; the type is always MASTER.
	 */
	static final String SHARD = "<no.altavia.commons.sharding.search.domain.Shard><id>%s</id><url>%s</url>"
			+ "<type>MASTER</type></no.altavia.commons.sharding.search.domain.Shard>";
	/**
	 * Six arguments: the mapping class name, the shard list, the from and to days (a midnight time
	 * is appended to each), any extra elements, and the class name again for the closing tag;
	 * DateAndSizeSelectionStrategyTest passes a maxShardSize element as the extra.
	 */
	static final String MAPPING = "<no.altavia.commons.sharding.search.domain.%s><shards>%s</shards>"
			+ "<from>%s 00:00:00.0</from><to>%s 00:00:00.0</to>%s</no.altavia.commons.sharding.search.domain.%s>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Wraps the shard elements in one Shards root.
	 */
	static String shards(String... shards) {
		return "<Shards><shards>" + String.join("", shards) + "</shards></Shards>";
	}

	static String mappings(String... mappings) {
		return "<ShardMappings><shardMappings>" + String.join("", mappings) + "</shardMappings></ShardMappings>";
	}

	/**
	 * A plain DateShardMapping with no extra elements.
	 */
	static String dateMapping(String shards, String from, String to) {
		return String.format(MAPPING, "DateShardMapping", shards, from, to, "", "DateShardMapping");
	}

	private static Date day(String date) {
		return DateUtils.getDateFromString(date, "yyyy-MM-dd");
	}

	/**
	 * Uses day granulation and an unmodified mapping loader.
	 */
	private DateSelectionStrategy strategy(String shards, String mappings) throws Exception {
		return strategy(Period.DAY, shards, mappings, new FsShardMappingLoader());
	}

	/**
	 * The mapping loader is passed in so that a test can hand over a subclass.
	 */
	private DateSelectionStrategy strategy(Period granulation, String shards, String mappings, FsShardMappingLoader mappingLoader)
			throws Exception {
		File shardFile = folder.newFile();
		Files.write(shardFile.toPath(), shards.getBytes(StandardCharsets.UTF_8));
		File mappingFile = folder.newFile();
		Files.write(mappingFile.toPath(), mappings.getBytes(StandardCharsets.UTF_8));
		FsSearchShardConfigurationLoader configurationLoader = new FsSearchShardConfigurationLoader();
		// The configuration loader takes a file: location, while the mapping loader takes a bare
		// path.
		configurationLoader.setShardConfigurationLocation("file:" + shardFile.getPath());
		mappingLoader.setShardMappingLocation(mappingFile.getPath());
		DateSelectionStrategyFactoryBean factory = new DateSelectionStrategyFactoryBean();
		factory.setConfigurationLoader(configurationLoader);
		factory.setMappingLoader(mappingLoader);
		factory.setDateGranulation(granulation);
		return factory.getObject();
	}

	@Test
	public void selectsTheShardMappedToTheDate() throws Exception {
		DateSelectionStrategy strategy = strategy(
				shards(String.format(SHARD, "jan", "http://127.0.0.1:8983/solr/jan"),
						String.format(SHARD, "feb", "http://127.0.0.1:8983/solr/feb")),
				mappings(dateMapping("jan", "2013-01-01", "2013-01-31"), dateMapping("feb", "2013-02-01", "2013-02-28")));

		// January 31 is jan's last day and February 1 is feb's first, so both ends of each mapping
		// select their own shard.
		assertEquals("jan", strategy.selectShardForCriteria(day("2013-01-31")));
		assertEquals("feb", strategy.selectShardForCriteria(day("2013-02-01")));
		assertEquals("http://127.0.0.1:8983/solr/feb", strategy.lookupUrlForShardId("feb"));
		try {
			// An unmapped date throws IllegalArgumentException here, unlike
			// NoAvailableShardException in date resolution.
			strategy.selectShardForCriteria(day("2013-03-01"));
			fail("March is not mapped");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// An id missing from the shard file throws NoUrlForShardException.
			strategy.lookupUrlForShardId("mar");
			fail("No such shard");
		} catch (NoUrlForShardException expected) {
		}
	}

	@Test
	public void selectsByTheMonthWhenSetToMonths() throws Exception {
		DateSelectionStrategy strategy = strategy(Period.MONTH, shards(String.format(SHARD, "jan", "http://127.0.0.1:8983/solr/jan")),
				mappings(dateMapping("jan", "2013-01-01", "2013-01-31")), new FsShardMappingLoader());
		// With MONTH granulation, a day in the middle of the mapped month still selects jan.
		assertEquals("jan", strategy.selectShardForCriteria(day("2013-01-15")));
	}

	/**
	 * A selection made while the registers are being refreshed (here from inside the mapping
	 * loader) still finds the shard.
	 */
	@Test
	public void aSelectionDuringARefreshStillFindsTheShard() throws Exception {
		final List<String> selectedDuringRefresh = new ArrayList<String>();
		final DateSelectionStrategy[] holder = new DateSelectionStrategy[1];
		// Once holder is set, each mapping load makes a nested selection; holder is still null
		// during the first build.
		FsShardMappingLoader mappingLoader = new FsShardMappingLoader() {
			@Override
			public ShardMappings getShardMappings() {
				if (holder[0] != null) {
					selectedDuringRefresh.add(holder[0].selectShardForCriteria(day("2013-01-15")));
				}
				return super.getShardMappings();
			}
		};
		DateSelectionStrategy strategy = strategy(Period.DAY, shards(String.format(SHARD, "jan", "http://127.0.0.1:8983/solr/jan")),
				mappings(dateMapping("jan", "2013-01-01", "2013-01-31")), mappingLoader);
		assertEquals("jan", strategy.selectShardForCriteria(day("2013-01-15")));
		holder[0] = strategy;
		// A last load time of zero forces the next selection to refresh, which calls the
		// overridden loader.
		strategy.getRefresher().setLastLoadTime(0L);
		assertEquals("jan", strategy.selectShardForCriteria(day("2013-01-15")));
		// Exactly one nested selection ran during the refresh, and it found jan.
		assertEquals(Arrays.asList("jan"), selectedDuringRefresh);
	}

	@Test(expected = NoAvailableShardException.class)
	public void mappingOfAnUnconfiguredShardIsRejected() throws Exception {
		// The mapping names feb, which the shard file lacks, so selecting a date in February
		// throws NoAvailableShardException.
		strategy(shards(String.format(SHARD, "jan", "http://127.0.0.1:8983/solr/jan")),
				mappings(dateMapping("feb", "2013-02-01", "2013-02-28"))).selectShardForCriteria(day("2013-02-01"));
	}
}
