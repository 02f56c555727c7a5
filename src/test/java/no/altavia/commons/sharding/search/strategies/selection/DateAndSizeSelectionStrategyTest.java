/*
 * Starts a SolrIndexServer and a local HTTP server that serves shard and mapping XML built with
 * DateSelectionStrategyTest's helpers, then builds DateAndSizeSelectionStrategy with a Solr size
 * lookup. One January mapping lists shards "over" and "free" with a max size of 2. The test checks
 * that selection skips a shard already past its max, that incrementShardSize counts toward the max
 * until no shard is left, and how a refresh whose mapping loader throws is handled.
 */
package no.altavia.commons.sharding.search.strategies.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static no.altavia.commons.sharding.search.strategies.selection.DateSelectionStrategyTest.MAPPING;
import static no.altavia.commons.sharding.search.strategies.selection.DateSelectionStrategyTest.SHARD;
import static no.altavia.commons.sharding.search.strategies.selection.DateSelectionStrategyTest.mappings;
import static no.altavia.commons.sharding.search.strategies.selection.DateSelectionStrategyTest.shards;

import no.altavia.commons.core.utils.DateUtils;
import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.commons.net.http.method.GetMethodFactory;
import no.altavia.commons.sharding.exceptions.NoAvailableShardException;
import no.altavia.commons.sharding.exceptions.ShardConfigurationException;
import no.altavia.commons.sharding.exceptions.ShardIsFullException;
import no.altavia.commons.sharding.search.SolrShardSizeLookupProvider;
import no.altavia.commons.sharding.search.config.HttpSearchShardConfigurationLoader;
import no.altavia.commons.sharding.search.domain.ShardMappings;
import no.altavia.commons.sharding.search.mapping.HttpShardMappingLoader;
import no.altavia.stubs.solr.SolrIndexServer;

import org.apache.solr.common.SolrInputDocument;
import org.junit.Test;

/**
 * Shard selection by date and size, built by DateAndSizeSelectionStrategyFactoryBean from
 * configuration served over HTTP, with shard sizes from the Solr stand-in.
 */
public class DateAndSizeSelectionStrategyTest {

	/**
	 * Adds count documents with ids doc0, doc1 and so on, without committing them.
	 */
	private static void addDocuments(SolrIndexServer.Core core, int count) {
		for (int i = 0; i < count; i++) {
			SolrInputDocument document = new SolrInputDocument();
			document.addField("id", "doc" + i);
			core.addDocument(document);
		}
	}

	@Test
	public void selectsTheFirstShardBelowItsMaxSize() throws Exception {
		// Port 0 lets the Solr server take a free port; every url is then read back through
		// getUrl.
		SolrIndexServer solr = new SolrIndexServer("127.0.0.1", 0);
		try (LocalHttpServer configurationServer = new LocalHttpServer()) {
			solr.start();
			// Not committed yet: the size lookup commits before it counts.
			addDocuments(solr.core("/solr/over"), 3);
			addDocuments(solr.core("/solr/free"), 1);
			// Each shard's url points at its own core on the Solr server.
			configurationServer.handle("/shards.xml", 200, null, shards(String.format(SHARD, "over", solr.getUrl("/solr/over")),
					String.format(SHARD, "free", solr.getUrl("/solr/free"))));
			configurationServer.handle("/mappings.xml", 200, null, mappings(String.format(MAPPING, "DateAndSizeShardMapping",
					"over,free", "2013-01-01", "2013-01-31", "<maxShardSize>2</maxShardSize>", "DateAndSizeShardMapping")));

			HttpSearchShardConfigurationLoader configurationLoader = new HttpSearchShardConfigurationLoader();
			configurationLoader.setHttpMethodFactory(new GetMethodFactory());
			configurationLoader.setShardConfigurationLocation(configurationServer.url("/shards.xml"));
			// A one-element array, so the anonymous loader sees the flag being set later.
			final boolean[] mappingsFail = { false };
			HttpShardMappingLoader mappingLoader = new HttpShardMappingLoader() {
				@Override
				public ShardMappings getShardMappings() {
					if (mappingsFail[0]) {
						throw new ShardConfigurationException("mappings unavailable");
					}
					return super.getShardMappings();
				}
			};
			mappingLoader.setShardMappingLocation(configurationServer.url("/mappings.xml"));
			DateAndSizeSelectionStrategyFactoryBean factory = new DateAndSizeSelectionStrategyFactoryBean();
			factory.setConfigurationLoader(configurationLoader);
			factory.setMappingLoader(mappingLoader);
			factory.setShardSizeLookupProvider(new SolrShardSizeLookupProvider());
			DateAndSizeSelectionStrategy strategy = factory.getObject();

			// "over" holds 3 documents against a max of 2, so it is full, not free.
			assertEquals("free", strategy.selectShardForCriteria(DateUtils.getDateFromString("2013-01-15", "yyyy-MM-dd")));
			// A committed count of 3 shows the size lookup committed the core before counting.
			assertEquals(3, solr.core("/solr/over").getCommittedCount());
			assertEquals(solr.getUrl("/solr/free"), strategy.lookupUrlForShardId("free"));

			// "free" held 1 document; this increment makes 2, equal to the max of 2, so no shard
			// is left for selection.
			strategy.incrementShardSize("free");
			try {
				strategy.selectShardForCriteria(DateUtils.getDateFromString("2013-01-15", "yyyy-MM-dd"));
				fail("Every shard is full");
			} catch (NoAvailableShardException expected) {
			}
			try {
				// A further increment past the max throws ShardIsFullException instead of
				// counting.
				strategy.incrementShardSize("free");
				fail("free is at its max");
			} catch (ShardIsFullException expected) {
			}

			// A refresh whose loader fails keeps the registers of the last one.
			mappingsFail[0] = true;
			// A last load time of zero forces the next call to refresh, and the refresh meets the
			// failing loader.
			strategy.getRefresher().setLastLoadTime(0L);
			try {
				strategy.lookupUrlForShardId("free");
				fail("the mapping loader failed");
			} catch (ShardConfigurationException expected) {
			}
			assertEquals(solr.getUrl("/solr/free"), strategy.lookupUrlForShardId("free"));
		} finally {
			// The Solr server is stopped in finally, while try-with-resources closes the
			// configuration server.
			solr.stop();
		}
	}
}
