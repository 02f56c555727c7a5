/*
 * Keeps one connection object per queue name in a synchronized map and creates it lazily on first
 * request. Creation tries the configured hosts in list order: it reconfigures the shared
 * ConnectionFactory for each host, declares the queue as durable with an x-ha-policy argument, and
 * lets the subclass build its own connection object, which the subclass must put into the map. The
 * first host that succeeds wins, and each tried host's last known status is recorded.
 * destroyConnectionPoolForQueue closes that queue's connection and removes its entry. setHosts
 * must be called before the first connection is requested.
 */
package no.altavia.immensus.storage.queue.impl.internal;

import com.google.common.collect.Maps;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.queue.api.HostStatus;
import no.altavia.immensus.storage.queue.api.RabbitMQHost;
import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connection pool for RabbitMQ connections. This class has some common
 * functionality for both the producer and consumer
 */
public abstract class RabbitMQConnectionPool<CONN_OBJECT extends RabbitMQConnection> {

	/**
	 * Milliseconds that Connection.close waits when a queue is destroyed.
	 */
	private static final int CONNECTION_TIMEOUT_FOR_CLOSE = 5000;

	public static final String APPLY_TO_ALL_QUEUES = "all";
	public static final String MIRROR_MESSAGE_POLICY = "x-ha-policy";
	public static final boolean AUTO_DELETE = false;
	public static final boolean EXCLUSIVE = false;
	public static final boolean DURABLE = true;
	public static final boolean AUTO_ACK_FALSE = false;

	private List<RabbitMQHost> hosts;

	private final Logger log = LoggerFactory.getLogger(RabbitMQConnectionPool.class);

	/** Map for keeping track of the open connections */
	protected final Map<String, CONN_OBJECT> connectionMap = Collections.synchronizedMap(new HashMap<String, CONN_OBJECT>());

	/** The connection factory */
	protected final ConnectionFactory connectionFactory;

	public RabbitMQConnectionPool(ConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	/**
	 * Gets the connection object for the queue, creating it if it does not
	 * exist yet.
	 * 
	 * @param queue
	 *            name of the queue to connect to
	 * @return new connection or active connection if exists
	 * @throws NoNodesAvailableException
	 *             if no host could be connected to
	 */
	public CONN_OBJECT getRabbitMQConnectionForQueue(String queue) throws NoNodesAvailableException {
		CONN_OBJECT mqConnection = null;
		// Unsynchronized fast path: a map hit skips the lock, and a miss falls through to the
		// synchronized creator, which checks again.
		if (getConnectionMap().containsKey(queue)) {
			mqConnection = getConnectionMap().get(queue);
		}
		if (mqConnection == null) {
			mqConnection = createConnectionSynchronized(queue);
		}

		// Still null after creation means every host failed or the host list was empty, because no
		// subclass entry was added.
		if (mqConnection == null) {
			throw new NoNodesAvailableException();
		}

		return mqConnection;
	}

	/**
	 * Synchronized method to avoid creating two connections for the same queue.
	 */
	private synchronized CONN_OBJECT createConnectionSynchronized(String queue) {
		// Check again to see that another thread did not create the connection
		if (!getConnectionMap().containsKey(queue)) {
			createQueueingConsumerForChannelAndAddToConnectionMap(queue);
		}

		// Null when no host accepted the connection.
		CONN_OBJECT mqConnection = getConnectionMap().get(queue);
		return mqConnection;
	}

	private Channel configureConnectionFactoryAndCreateChannel(String queue, Map<String, Object> rabbitMqProperties, String hostName, String password, int port, String username)
			throws IOException {
		// Mutates the shared factory, so creation must stay serialized;
		// createConnectionSynchronized provides that on this path.
		configureConnectionFactory(hostName, password, port, username);
		Connection connection = connectionFactory.newConnection();
		try {
			Channel channel = connection.createChannel();
			channel.queueDeclare(queue, DURABLE, EXCLUSIVE, AUTO_DELETE, rabbitMqProperties);
			return channel;
		} catch (IOException e) {
			// Aborts the new connection if channel creation or queue declaration fails, since the
			// caller receives no channel to clean up.
			connection.abort();
			throw e;
		}
	}

	private void createQueueingConsumerForChannelAndAddToConnectionMap(String queue) {
		Map<String, Object> rabbitMqProperties = Maps.newHashMap();
		rabbitMqProperties.put(MIRROR_MESSAGE_POLICY, APPLY_TO_ALL_QUEUES);
		for (RabbitMQHost host : hosts) {
			String hostName = host.getHostName();
			String password = host.getPassword();
			int port = host.getPort();
			String username = host.getUsername();
			log.info("Trying to connect to host {} user {}. Using port {}", hostName, username, port);
			Channel channel = null;
			try {
				channel = configureConnectionFactoryAndCreateChannel(queue, rabbitMqProperties, hostName, password, port, username);
				// The subclass stores its object in the map under this queue; if it throws, the
				// catch below aborts the whole connection and the next host is tried.
				initializeRabbitMQConnectionForQueue(channel, queue);
				host.setLastKnownStatus(HostStatus.AVAILABLE);
				// Stops at the first working host, so later hosts keep their previous status.
				break;
			} catch (Exception e) {
				if (channel != null) {
					// Reached only when the channel was returned, for example when subclass
					// initialization failed; earlier failures are cleaned up inside
					// configureConnectionFactoryAndCreateChannel.
					channel.getConnection().abort();
				}
				host.setLastKnownStatus(HostStatus.NOT_AVAILABLE);
				log.info("Could not connect to host {} .Trying next in list", hostName);
			}
		}
	}

	public void destroyConnectionPoolForQueue(String queue) throws IOException {
		// Subclass cleanup runs before the lock is taken, whether or not an entry exists.
		cleanUpConnection(queue);
		Map<String, CONN_OBJECT> connectionDirectory = getConnectionMap();

		// Locking the synchronized map itself makes the lookup, close and removal one step with
		// respect to other map users.
		synchronized (connectionDirectory) {
			CONN_OBJECT rabbitMQConnection = connectionDirectory.get(queue);
			if (rabbitMQConnection == null) {
				log.warn("When trying to destroy connection pool for queue {}. The connection was not found in the pool. This means probably that another thread have destroyed the connection", queue);
				return;
			}

			Connection connection = getConnectionFromRabbitMQConnectionObject(rabbitMQConnection);
			try {
				// A close failure is only logged; the entry is still removed, so the next request
				// creates a fresh connection.
				connection.close(CONNECTION_TIMEOUT_FOR_CLOSE);

			} catch (Exception e) {
				log.error("Can not close connection for queue: {} when destroying connection.", queue, e);
			}
			this.connectionMap.remove(queue);
		}
	}

	protected abstract Connection getConnectionFromRabbitMQConnectionObject(CONN_OBJECT connection);

	protected abstract void cleanUpConnection(String queue);

	protected void configureConnectionFactory(String hostName, String password, int port, String username) {
		this.connectionFactory.setHost(hostName);
		this.connectionFactory.setPassword(password);
		this.connectionFactory.setUsername(username);
		this.connectionFactory.setPort(port);
	}

	protected abstract void initializeRabbitMQConnectionForQueue(Channel channel, String queue) throws IOException;

	public List<RabbitMQHost> getHosts() {
		return hosts;
	}

	public void setHosts(List<RabbitMQHost> hosts) {
		this.hosts = hosts;
	}

	public Map<String, CONN_OBJECT> getConnectionMap() {
		return connectionMap;
	}

}
