/*
 * Loads one forum shard configuration through the classpath, file-system and HTTP loaders. The
 * shared loaded helper checks each result through a ShardConfigurationRepository: two shards with
 * their database urls, user root, and four sharded entities. The file and HTTP tests copy the
 * classpath resources and rewrite the shard locations in the properties so that they point at the
 * copies. Two more tests cover a load that fails once and then succeeds without duplicated shards,
 * and a missing properties resource reported as ShardConfigurationReadingException.
 */
package no.altavia.commons.sharding.hibernate.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.commons.sharding.exceptions.ShardConfigurationReadingException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.hibernate.shards.cfg.ShardConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The forum shard configuration (forums-shards.properties and its two shard cfgs) read from the
 * classpath, from files and over HTTP.
 */
public class ShardConfigurationLoadersTest {

	/**
	 * Classpath folder of the shard resources; the leading slash makes getResourceAsStream resolve
	 * it from the classpath root rather than from this class's package.
	 */
	private static final String DIR = "/no/altavia/immensus/storage/sharding/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String resource(String name) throws Exception {
		InputStream in = ShardConfigurationLoadersTest.class.getResourceAsStream(DIR + name);
		try {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/** The forum shard properties with each shard's location given by prefix + file name. */
	private static String forumProperties(String prefix) throws Exception {
		// Only locations written exactly as DIR followed by a file name are rewritten; with prefix
		// /tmp/x/, shard0.loc=DIR + forums-shard0.cfg.xml becomes
		// shard0.loc=/tmp/x/forums-shard0.cfg.xml.
		return resource("forums-shards.properties")
				.replace("shard0.loc=" + DIR, "shard0.loc=" + prefix)
				.replace("shard1.loc=" + DIR, "shard1.loc=" + prefix);
	}

	/** Shard id to url of the repository's configurations, after checking its entity mapping. */
	private static Map<Integer, String> loaded(ShardConfigurationLoader loader) {
		ShardConfigurationRepository repository = new ShardConfigurationRepository();
		repository.setShardConfigurationLoader(loader);
		Map<Integer, String> urls = new TreeMap<Integer, String>();
		for (ShardConfiguration shard : repository.getShardConfigurations()) {
			urls.put(shard.getShardId(), shard.getShardUrl());
			assertEquals("root", shard.getShardUser());
		}
		// PostData is expected to map to its per-shard id count of 1000000000.
		assertEquals(Long.valueOf(1000000000L), repository.getShardedEntityMapping().get("no.altavia.immensus.storage.domain.forums.PostData"));
		assertEquals(4, repository.getShardedEntityMapping().size());
		assertEquals(2, urls.size());
		// The url is the assertion message, so a failure shows which url was loaded.
		assertTrue(urls.get(0), urls.get(0).contains("/immensus_forums_shard0?"));
		assertTrue(urls.get(1), urls.get(1).contains("/immensus_forums_shard1?"));
		return urls;
	}

	@Test
	public void readsTheShardsFromTheClasspath() {
		ClasspathShardConfigurationLoader loader = new ClasspathShardConfigurationLoader();
		loader.setShardPropertiesLocation(DIR + "forums-shards.properties");
		loaded(loader);
	}

	@Test
	public void readsTheShardsFromFiles() throws Exception {
		File dir = folder.getRoot();
		// Both shard cfgs are copied next to the properties under the names that the rewritten
		// locations point to.
		for (String shard : new String[] { "forums-shard0.cfg.xml", "forums-shard1.cfg.xml" }) {
			FileUtils.writeStringToFile(new File(dir, shard), resource(shard), StandardCharsets.UTF_8);
		}
		File properties = new File(dir, "shards.properties");
		// Written as ISO-8859-1, the encoding that Properties.load(InputStream) reads.
		FileOutputStream out = new FileOutputStream(properties);
		try {
			// backslashes of a Windows path would be escapes in a properties file
			out.write(forumProperties(dir.getAbsolutePath().replace('\\', '/') + "/").getBytes(StandardCharsets.ISO_8859_1));
		} finally {
			out.close();
		}
		FsShardConfigurationLoader loader = new FsShardConfigurationLoader();
		loader.setShardPropertiesLocation(properties.getAbsolutePath());
		loaded(loader);
	}

	@Test
	public void readsTheShardsOverHttp() throws Exception {
		try (LocalHttpServer server = new LocalHttpServer()) {
			// The base ends in /shards/, so one handler serves both the properties file and the
			// two cfg files beneath it.
			final String base = server.url("/shards/");
			server.handle("/shards/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) {
					try {
						// The file name is the rest of the path; for example,
						// /shards/forums-shard0.cfg.xml gives forums-shard0.cfg.xml.
						String name = exchange.getRequestURI().getPath().substring("/shards/".length());
						// the shard files are plain ASCII
						LocalHttpServer.respond(exchange, 200, null, name.equals("shards.properties") ? forumProperties(base) : resource(name));
					} catch (Exception e) {
						// On a read failure the exchange is closed without a response, so the
						// request ends instead of waiting.
						exchange.close();
					}
				}
			});
			HttpShardConfigurationLoader loader = new HttpShardConfigurationLoader();
			loader.setShardPropertiesLocation(base + "shards.properties");
			loaded(loader);
		}
	}

	@Test
	public void aFailedLoadIsRetriedWithoutDoublingTheShards() {
		// This loader adds the broken entry only on its first call, so a second load through the
		// same repository reads clean properties.
		ClasspathShardConfigurationLoader loader = new ClasspathShardConfigurationLoader() {
			private boolean failed;

			@Override
			public Properties getProperties() {
				Properties properties = super.getProperties();
				if (!failed) {
					failed = true;
					// a sharded entity without its per-shard count makes the load throw
					properties.setProperty("shardedentity9.entity", "no.altavia.Missing");
				}
				return properties;
			}
		};
		loader.setShardPropertiesLocation(DIR + "forums-shards.properties");
		ShardConfigurationRepository repository = new ShardConfigurationRepository();
		repository.setShardConfigurationLoader(loader);
		try {
			// The first load throws NumberFormatException because the sharded entity has no
			// per-shard count.
			repository.getShardConfigurations();
			fail("the load went through");
		} catch (NumberFormatException expected) {
		}
		// The retry must give exactly two shards, so nothing from the failed load may stay in the
		// repository.
		assertEquals(2, repository.getShardConfigurations().size());
	}

	@Test
	public void missingShardPropertiesAreReportedAsAReadingError() {
		ClasspathShardConfigurationLoader loader = new ClasspathShardConfigurationLoader();
		loader.setShardPropertiesLocation(DIR + "no-such-shards.properties");
		try {
			loader.getProperties();
			fail("missing properties were read");
		} catch (ShardConfigurationReadingException expected) {
			// the location is named in the message
			assertTrue(expected.getMessage().contains("no-such-shards.properties"));
		}
	}
}
