package no.altavia.commons.sharding.search.strategies.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static no.altavia.commons.sharding.search.strategies.selection.DateSelectionStrategyTest.MAPPING;
import static no.altavia.commons.sharding.search.strategies.selection.DateSelectionStrategyTest.SHARD;
import static no.altavia.commons.sharding.search.strategies.selection.DateSelectionStrategyTest.mappings;
import static no.altavia.commons.sharding.search.strategies.selection.DateSelectionStrategyTest.shards;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import no.altavia.commons.core.utils.DateUtils;
import no.altavia.commons.net.http.method.GetMethodFactory;
import no.altavia.commons.sharding.exceptions.NoAvailableShardException;
import no.altavia.commons.sharding.exceptions.ShardIsFullException;
import no.altavia.commons.sharding.search.SolrShardSizeLookupProvider;
import no.altavia.commons.sharding.search.config.HttpSearchShardConfigurationLoader;
import no.altavia.commons.sharding.search.mapping.HttpShardMappingLoader;
import no.altavia.stubs.solr.SolrIndexServer;

import org.apache.solr.common.SolrInputDocument;
import org.junit.Test;

/**
 * Shard selection by date and size, built by DateAndSizeSelectionStrategyFactoryBean from
 * configuration served over HTTP, with shard sizes from the Solr stand-in.
 */
public class DateAndSizeSelectionStrategyTest {

	private static void serve(HttpServer server, String path, final String body) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
	}

	private static void addDocuments(SolrIndexServer.Core core, int count) {
		for (int i = 0; i < count; i++) {
			SolrInputDocument document = new SolrInputDocument();
			document.addField("id", "doc" + i);
			core.addDocument(document);
		}
	}

	@Test
	public void selectsTheFirstShardBelowItsMaxSize() throws Exception {
		SolrIndexServer solr = new SolrIndexServer("127.0.0.1", 0);
		HttpServer configurationServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		try {
			solr.start();
			// Not committed yet: the size lookup commits before it counts.
			addDocuments(solr.core("/solr/over"), 3);
			addDocuments(solr.core("/solr/free"), 1);
			serve(configurationServer, "/shards.xml", shards(String.format(SHARD, "over", solr.getUrl("/solr/over")),
					String.format(SHARD, "free", solr.getUrl("/solr/free"))));
			serve(configurationServer, "/mappings.xml", mappings(String.format(MAPPING, "DateAndSizeShardMapping",
					"over,free", "2013-01-01", "2013-01-31", "<maxShardSize>2</maxShardSize>", "DateAndSizeShardMapping")));
			configurationServer.start();
			String base = "http://127.0.0.1:" + configurationServer.getAddress().getPort();

			HttpSearchShardConfigurationLoader configurationLoader = new HttpSearchShardConfigurationLoader();
			configurationLoader.setHttpMethodFactory(new GetMethodFactory());
			configurationLoader.setShardConfigurationLocation(base + "/shards.xml");
			HttpShardMappingLoader mappingLoader = new HttpShardMappingLoader();
			mappingLoader.setShardMappingLocation(base + "/mappings.xml");
			DateAndSizeSelectionStrategyFactoryBean factory = new DateAndSizeSelectionStrategyFactoryBean();
			factory.setConfigurationLoader(configurationLoader);
			factory.setMappingLoader(mappingLoader);
			factory.setShardSizeLookupProvider(new SolrShardSizeLookupProvider());
			DateAndSizeSelectionStrategy strategy = factory.getObject();

			// "over" holds 3 documents against a max of 2, so it is full, not free.
			assertEquals("free", strategy.selectShardForCriteria(DateUtils.getDateFromString("2013-01-15", "yyyy-MM-dd")));
			assertEquals(3, solr.core("/solr/over").getCommittedCount());
			assertEquals(solr.getUrl("/solr/free"), strategy.lookupUrlForShardId("free"));

			strategy.incrementShardSize("free");
			try {
				strategy.selectShardForCriteria(DateUtils.getDateFromString("2013-01-15", "yyyy-MM-dd"));
				fail("Every shard is full");
			} catch (NoAvailableShardException expected) {
			}
			try {
				strategy.incrementShardSize("free");
				fail("free is at its max");
			} catch (ShardIsFullException expected) {
			}
		} finally {
			configurationServer.stop(0);
			solr.stop();
		}
	}
}
