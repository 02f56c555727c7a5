/*
 * Checks consistent-hash connection routing in two ways. The first test builds a Spring context
 * whose routing bean must hand out, for each entity, a connection whose catalog is the shard that
 * the MD5 hash of the entity's id selects; it needs the context's shard databases to be reachable.
 * The second test builds a routing by hand whose second shard points at a port with no database.
 * Its startup must fail with SQLException and leave the number of pools in the c3p0 registry
 * unchanged.
 */
package no.altavia.commons.sharding.connectionrouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mchange.v2.c3p0.C3P0Registry;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import no.altavia.commons.sharding.hibernate.ShardConfigurationBean;
import no.altavia.commons.sharding.hibernate.config.ConsistentHashConfigurationRepository;
import no.altavia.commons.sharding.hibernate.consistenthash.impl.MD5HashFunction;
import no.altavia.immensus.storage.domain.urirepo.RepoEntry;

import org.hibernate.shards.cfg.ShardConfiguration;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * JDBC connections routed by the consistent hash of consistenthash-shards.properties onto its two
 * MariaDB shard databases.
 */
public class ConsistentHashShardConnectionRoutingTest {

	@Test
	@SuppressWarnings("unchecked")
	public void aConnectionForAnIdLandsOnTheShardItsHashSelects() throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("no/altavia/immensus/storage/contexts/storage-consistenthash-context.xml");
		try {
			ConsistentHashShardConnectionRouting<RepoEntry> routing = context.getBean(ConsistentHashShardConnectionRouting.class);
			MD5HashFunction md5 = new MD5HashFunction();
			Set<String> reached = new HashSet<String>();
			for (int i = 0; i < 10; i++) {
				RepoEntry entry = new RepoEntry();
				entry.setUrihash("routed-" + i);
				// A hash at or below the first circle point 2147483647 belongs to shard 0 and any
				// higher one to shard 1; for example, a hash of 3000000000 expects
				// immensus_urirepo_shard1.
				String expected = "immensus_urirepo_shard" + (md5.hash(entry.getId()) <= 2147483647L ? 0 : 1);
				Connection connection = routing.getConnectionForEntity(entry);
				try {
					assertEquals(expected, connection.getCatalog());
					reached.add(expected);
				} finally {
					// Each connection is closed in finally so its slot returns to the pool even
					// when the catalog check fails.
					connection.close();
				}
			}
			// Ten ids must reach both shards, so a routing that sends everything to one database
			// fails here.
			assertEquals(2, reached.size());
		} finally {
			context.close();
		}
	}

	/**
	 * Builds a shard configuration for the given id and JDBC url, with fixed credentials for the
	 * local database.
	 */
	private static ShardConfiguration shard(int id, String url) {
		ShardConfigurationBean shard = new ShardConfigurationBean();
		shard.setShardId(id);
		shard.setShardUrl(url);
		shard.setShardUser("root");
		shard.setShardPassword("");
		return shard;
	}

	@Test
	public void thePoolsAreClosedWhenAShardIsUnreachableAtStart() throws Exception {
		// Shard 0 is the local database on port 3306; shard 1 uses port 1, where the connection
		// attempt is expected to fail.
		final List<ShardConfiguration> shards = Arrays.asList(shard(0, "jdbc:mysql://127.0.0.1:3306/mysql"), shard(1, "jdbc:mysql://127.0.0.1:1/none"));
		ConsistentHashShardConnectionRouting<RepoEntry> routing = new ConsistentHashShardConnectionRouting<RepoEntry>() {
			@Override
			protected DataSource createDataSourceFromShardConfig(ShardConfiguration shardConfiguration) throws Exception {
				// The cast holds only while the parent method builds a ComboPooledDataSource;
				// otherwise this test fails with ClassCastException.
				ComboPooledDataSource dataSource = (ComboPooledDataSource) super.createDataSourceFromShardConfig(shardConfiguration);
				// one attempt, so the unreachable shard fails at once
				dataSource.setAcquireRetryAttempts(1);
				return dataSource;
			}
		};
		routing.setShardConfigurationRepository(new ConsistentHashConfigurationRepository() {
			@Override
			public List<ShardConfiguration> getShardConfigurations() {
				return shards;
			}
		});
		// The pool count is taken before startup because other tests may have left pools in the
		// shared registry.
		int pools = C3P0Registry.getNumPooledDataSources();
		try {
			routing.afterPropertiesSet();
			fail("an unreachable shard was accepted");
		} catch (SQLException expected) {
		}
		// An equal count means the pool made for shard 0, before shard 1 failed, did not stay
		// registered.
		assertEquals(pools, C3P0Registry.getNumPooledDataSources());
	}
}
