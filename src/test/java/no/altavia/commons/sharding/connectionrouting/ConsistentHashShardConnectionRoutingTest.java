package no.altavia.commons.sharding.connectionrouting;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

import no.altavia.commons.sharding.hibernate.consistenthash.impl.MD5HashFunction;
import no.altavia.immensus.storage.domain.urirepo.RepoEntry;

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
				String expected = "immensus_urirepo_shard" + (md5.hash(entry.getId()) <= 2147483647L ? 0 : 1);
				Connection connection = routing.getConnectionForEntity(entry);
				try {
					assertEquals(expected, connection.getCatalog());
					reached.add(expected);
				} finally {
					connection.close();
				}
			}
			assertEquals(2, reached.size());
		} finally {
			context.close();
		}
	}
}
