/*
 * Starts the shard-configuration Spring context and takes its ShardService; when asked, it also
 * starts a ShardConfigurationServer over that service and a client context, so tests can reach the
 * same database either directly or over HTTP. createShard and track record the ids of the slots
 * and shards a test makes. cleanUp deletes exactly those rows, plus the roles of the recorded
 * shards, and then empties the lists so it can run after every test. close runs cleanUp, then
 * stops the server and closes the client context before the server context.
 */
package no.altavia.immensus.configuration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.altavia.commons.core.utils.DateUtils;
import no.altavia.immensus.configuration.dao.service.ShardService;
import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.GeneralStatus;
import no.altavia.immensus.configuration.domain.Role;
import no.altavia.immensus.configuration.domain.ServerSlot;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardType;
import no.altavia.immensus.configuration.domain.dao.ServerSlotDao;
import no.altavia.immensus.configuration.domain.dao.impl.ShardDaoImpl;
import no.altavia.immensus.configuration.service.ConfigurationService;
import no.altavia.stubs.configuration.ShardConfigurationServer;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * Test fixture: the shard configuration context on MariaDB, optionally the REST stand-in with a
 * client, and the shards a test creates (removed again by cleanUp).
 */
public class ShardConfigurationFixture {

	public final ClassPathXmlApplicationContext serverContext;
	public final ShardService shardService;
	private ShardConfigurationServer restServer;
	private ClassPathXmlApplicationContext clientContext;
	/**
	 * Ids recorded by createShard and track; cleanUp looks each one up again and skips any that
	 * are already gone.
	 */
	private final List<Long> slotIds = new ArrayList<Long>();
	private final List<Long> shardIds = new ArrayList<Long>();

	public ShardConfigurationFixture(boolean withRestServer) throws Exception {
		serverContext = new ClassPathXmlApplicationContext(ShardConfigurationServer.CONTEXT);
		shardService = serverContext.getBean(ShardService.class);
		if (withRestServer) {
			// A system property of the same name wins over the value in the settings file, and the
			// settings file is read only when the HTTP server is wanted.
			String baseUrl = System.getProperty(ShardConfigurationServer.BASE_URL_SETTING, PropertiesLoaderUtils
					.loadAllProperties(ShardConfigurationServer.SETTINGS).getProperty(ShardConfigurationServer.BASE_URL_SETTING));
			restServer = new ShardConfigurationServer(shardService, baseUrl);
			restServer.start();
			clientContext = new ClassPathXmlApplicationContext("classpath:no/altavia/immensus/configuration/configurationClientContext.xml");
		}
	}

	/**
	 * Usable only when the fixture was built with true, since clientContext stays null otherwise.
	 */
	public ConfigurationService client() {
		return clientContext.getBean(ConfigurationService.class);
	}

	/**
	 * A shard held by a new slot on host:port, saved through the slot (which cascades to the shard).
	 */
	public Shard createShard(String label, ShardType type, GeneralStatus status, DataType dataType, Date from, Date to,
			String host, int port, String... roles) {
		Shard shard = new Shard();
		shard.setLabel(label);
		shard.setType(type);
		shard.setStatus(status);
		shard.setDataType(dataType);
		shard.setFromDate(from);
		shard.setToDate(to);
		for (String role : roles) {
			shard.getRoles().add(new Role(role));
		}
		ServerSlot slot = new ServerSlot();
		slot.setServerUrl(host);
		slot.setPort(port);
		slot.setType(type);
		slot.setShard(shard);
		shard.setServerSlot(slot);
		shardService.saveServerSlot(slot);
		// The ids are read after the save, which is what assigns them, so these two lines must
		// stay below saveServerSlot.
		slotIds.add(slot.getId());
		shardIds.add(shard.getId());
		return shard;
	}

	/**
	 * Remembers a shard saved outside createShard (and its slot, if it has one), so cleanUp removes them.
	 */
	public void track(Shard shard) {
		shardIds.add(shard.getId());
		if (shard.getServerSlot() != null) {
			slotIds.add(shard.getServerSlot().getId());
		}
	}

	public void cleanUp() {
		ServerSlotDao slotDao = serverContext.getBean(ServerSlotDao.class);
		ShardDaoImpl shardDao = serverContext.getBean(ShardDaoImpl.class);
		// Roles are gathered first, while the shards can still be loaded; after the deletes below
		// they could no longer be reached through their shards.
		List<Role> roles = new ArrayList<Role>();
		for (Long id : shardIds) {
			Shard shard = shardDao.findById(id);
			if (shard != null) {
				roles.addAll(shard.getRoles());
			}
		}
		// A slot's delete cascades to its shard.
		for (Long id : slotIds) {
			ServerSlot slot = slotDao.findById(id);
			if (slot != null) {
				slotDao.delete(slot);
			}
		}
		// Shards already removed by their slot's cascade come back null and are skipped, so this
		// pass mainly deletes shards saved without a slot, such as those saved by saveShard and
		// then passed to track.
		for (Long id : shardIds) {
			Shard shard = shardDao.findById(id);
			if (shard != null) {
				shardDao.delete(shard);
			}
		}
		// Roles go last, after the shards that held them have been deleted.
		shardDao.getHibernateTemplate().deleteAll(roles);
		// Emptied so that the next test's cleanUp does not look up this test's ids again.
		slotIds.clear();
		shardIds.clear();
	}

	/**
	 * Parses a day such as "2013-02-28" with the pattern yyyy-MM-dd.
	 */
	public static Date day(String date) {
		return DateUtils.getDateFromString(date, "yyyy-MM-dd");
	}

	public static List<Long> ids(List<Shard> shards) {
		List<Long> ids = new ArrayList<Long>();
		for (Shard shard : shards) {
			ids.add(shard.getId());
		}
		return ids;
	}

	public void close() {
		cleanUp();
		if (restServer != null) {
			restServer.stop();
			clientContext.close();
		}
		serverContext.close();
	}
}
