/*
 * Sends messages through producers built by their factories, reads them with consumers built the
 * same way, and checks the result on a live RabbitMQ broker. A plain client connection then counts
 * what is left in each queue. Each factory reads property files served over HTTP: a shared nodes
 * file, a per-queue file naming the queue and, for consumers, a file with prefetch size, timeout
 * and ack mode. The static served set keeps each path registered once on the static server. The
 * queues list feeds the @After cleanup, and assertQueueLengthAfterClosing closes the consumer's
 * pooled connection before counting.
 */
package no.altavia.immensus.storage.queue.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.immensus.storage.queue.dm.ArchiveShardQueueMessage;
import no.altavia.immensus.storage.queue.dm.IndexQueueMessage;
import no.altavia.immensus.storage.queue.dm.QueueMessage;
import no.altavia.immensus.storage.queue.dm.ReplayRequestObject;
import no.altavia.immensus.storage.queue.dm.SubSourceMessage;
import no.altavia.immensus.storage.queue.exception.NoMoreMessagesInTheQueueException;
import no.altavia.immensus.storage.queue.impl.consumer.GeneralHttpPropertyQueueMessageConsumer;
import no.altavia.immensus.storage.queue.impl.consumer.RabbitMQConsumer;
import no.altavia.immensus.storage.queue.impl.consumer.factories.AbstractGeneralHttpPropertyQueueMessageConsumerFactory;
import no.altavia.immensus.storage.queue.impl.consumer.factories.ArchiveShardConsumerFactory;
import no.altavia.immensus.storage.queue.impl.consumer.factories.IndexQueueMessageConsumerFactory;
import no.altavia.immensus.storage.queue.impl.consumer.factories.ReplayRequestObjectConsumerFactory;
import no.altavia.immensus.storage.queue.impl.consumer.factories.SubSourceMessageConsumerFactory;
import no.altavia.immensus.storage.queue.impl.producer.ExpressionBasedStorageQueueProducer;
import no.altavia.immensus.storage.queue.impl.producer.HttpGenereralQueueMessageProducer;
import no.altavia.immensus.storage.queue.impl.producer.HttpPropertyStorageQueueProducer;
import no.altavia.immensus.storage.queue.impl.producer.factories.ExpressionBasedStorageQueueProducerFactory;
import no.altavia.immensus.storage.queue.impl.producer.factories.HttpArchiveShardProducerFactory;
import no.altavia.immensus.storage.queue.impl.producer.factories.HttpIndexQueueMessageProducerFactory;
import no.altavia.immensus.storage.queue.impl.producer.factories.HttpPropertyStorageQueueProducerFactory;
import no.altavia.immensus.storage.queue.impl.producer.factories.HttpReplayRequestObjectProducerFactory;
import no.altavia.immensus.storage.queue.impl.producer.factories.QueueProducerFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Producers and consumers built by their factories against the RabbitMQ broker on loopback, with
 * their property files served by a local HTTP server. Every queue name is unique and deleted after
 * the test.
 */
public class StorageQueueRabbitMQTest {

	/**
	 * The rabbitmq.host system property can override this host. It goes into the served nodes file
	 * and into brokerConnection, so the factories and the direct checks reach the same broker.
	 */
	private static final String BROKER = System.getProperty("rabbitmq.host", "127.0.0.1");

	/**
	 * Shared by every test: created in startServer and closed in stopServer.
	 */
	private static LocalHttpServer server;
	/**
	 * Handlers stay registered on the static server across tests, so the record of which paths are
	 * registered is static too.
	 */
	private static final Set<String> served = new HashSet<String>();
	/**
	 * JUnit builds a new instance for each test method, so this list holds only the current test's
	 * queues for deleteQueues.
	 */
	private final List<String> queues = new ArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		// The server must exist before serve runs, since serve registers its handlers on it.
		server = new LocalHttpServer();
		// A plain host: the default port and guest/guest credentials apply.
		serve("/nodes.properties", "rabbitmq.nodes=" + BROKER);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	@After
	public void deleteQueues() throws Exception {
		// All deletes share one connection, with a channel per queue; the finally block closes the
		// connection even if a delete throws.
		Connection connection = brokerConnection();
		try {
			for (String queue : queues) {
				Channel channel = connection.createChannel();
				channel.queueDelete(queue);
				channel.close();
			}
		} finally {
			connection.close();
		}
	}

	/**
	 * The consumer must return the sub-source id, URI and payload unchanged. The raw consumer
	 * message is also converted again on its own, to show that the serialized form alone carries
	 * the payload and id.
	 */
	@Test
	public void subSourceMessageGoesThroughHttpPropertyProducerAndConsumer() throws Exception {
		String queue = newQueue();
		// The producer learns its queue only from the served queue file, which getQueueName
		// confirms.
		HttpPropertyStorageQueueProducer producer = producerFactory(new HttpPropertyStorageQueueProducerFactory(), queueFile(queue)).createProducer();
		assertEquals(queue, producer.getQueueName());

		producer.sendToQueue(7L, "http://example.org/a", "<entry>payload</entry>");

		GeneralHttpPropertyQueueMessageConsumer<SubSourceMessage> consumer = consumer(new SubSourceMessageConsumerFactory(), queue, 1, true);
		SubSourceMessage message = consumer.getNextMessageFromQueue();
		assertEquals(Long.valueOf(7L), message.getSubSourceId());
		assertEquals("http://example.org/a", message.getUri());
		assertEquals("<entry>payload</entry>", message.getMessage());

		SubSourceMessage converted = new SubSourceMessageQueueSerializer().convertToSubSourceMessage(message.getConsumerMessage());
		assertEquals("<entry>payload</entry>", converted.getMessage());
		assertEquals(Long.valueOf(7L), converted.getSubSourceId());

		// With ackEveryMessage true, acking the single message should leave the queue empty once
		// the connection is gone.
		consumer.ackReceivedMessages(true, message);
		assertQueueLengthAfterClosing(consumer, 0);
	}

	@Test
	public void expressionBasedProducerRoutesByTheRegexesOfItsRouteFile() throws Exception {
		String defaultQueue = newQueue();
		String blogQueue = newQueue();
		// The path contains the blog queue name, so every run serves a new path instead of one
		// that serve would skip.
		String routes = "/routes-" + blogQueue + ".properties";
		// defaultRoute names the fallback queue, and each rabbitmq.<queue>.<n> entry adds a
		// pattern for that queue. For example, '<x><blog>one</blog></x>' contains <blog>, 'BLOG
		// two' matches ^BLOG, and '<forum>three</forum>' matches neither, so it goes to the
		// default queue.
		serve(routes, "rabbitmq.defaultRoute=" + defaultQueue + "\nrabbitmq." + blogQueue + ".1=<blog>\nrabbitmq." + blogQueue + ".2=^BLOG");
		ExpressionBasedStorageQueueProducer producer = producerFactory(new ExpressionBasedStorageQueueProducerFactory(), routes).createProducer();

		producer.sendToQueue(1L, "u1", "<x><blog>one</blog></x>");
		// getQueueName reports the queue picked for the latest send.
		assertEquals(blogQueue, producer.getQueueName());
		producer.sendToQueue(2L, "u2", "BLOG two");
		producer.sendToQueue(3L, "u3", "<forum>three</forum>");
		assertEquals(defaultQueue, producer.getQueueName());

		GeneralHttpPropertyQueueMessageConsumer<SubSourceMessage> blogConsumer = consumer(new SubSourceMessageConsumerFactory(), blogQueue, 1, true);
		SubSourceMessage first = blogConsumer.getNextMessageFromQueue();
		assertEquals("u1", first.getUri());
		blogConsumer.ackReceivedMessages(true, first);
		// The second read comes after the first is acked with prefetch one, and yields u2, so both
		// blog messages arrive in send order.
		assertEquals("u2", blogConsumer.getNextMessageFromQueue().getUri());
		GeneralHttpPropertyQueueMessageConsumer<SubSourceMessage> defaultConsumer = consumer(new SubSourceMessageConsumerFactory(), defaultQueue, 1, true);
		assertEquals("u3", defaultConsumer.getNextMessageFromQueue().getUri());
	}

	/**
	 * Each message type gets its own queue and factory pair. Index and archive messages must keep
	 * their fields across the queue. The replay message has no fields set, so only the consumer
	 * message attached on receipt is checked.
	 */
	@Test
	public void generalProducersAndConsumersCarryEachMessageType() throws Exception {
		String indexQueue = newQueue();
		IndexQueueMessage index = new IndexQueueMessage();
		index.setEntryType("threadedentry");
		index.setOperation("delete");
		index.setEntryid(42L);
		HttpGenereralQueueMessageProducer<IndexQueueMessage> indexProducer = producerFactory(new HttpIndexQueueMessageProducerFactory(), queueFile(indexQueue)).createProducer();
		indexProducer.sendToQueue(index);
		IndexQueueMessage readIndex = consumer(new IndexQueueMessageConsumerFactory(), indexQueue, 1, true).getNextMessageFromQueue();
		assertEquals("delete", readIndex.getOperation());
		assertEquals(Long.valueOf(42L), readIndex.getEntryid());

		String archiveQueue = newQueue();
		ArchiveShardQueueMessage archive = new ArchiveShardQueueMessage();
		archive.setMasterShardUrl("http://127.0.0.1/shard/1");
		archive.setSlaveShardToBeArchivedId(3L);
		producerFactory(new HttpArchiveShardProducerFactory(), queueFile(archiveQueue)).createProducer().sendToQueue(archive);
		ArchiveShardQueueMessage readArchive = consumer(new ArchiveShardConsumerFactory(), archiveQueue, 1, true).getNextMessageFromQueue();
		assertEquals("http://127.0.0.1/shard/1", readArchive.getMasterShardUrl());
		assertEquals(Long.valueOf(3L), readArchive.getSlaveShardToBeArchivedId());

		String replayQueue = newQueue();
		producerFactory(new HttpReplayRequestObjectProducerFactory(), queueFile(replayQueue)).createProducer().sendToQueue(new ReplayRequestObject());
		GeneralHttpPropertyQueueMessageConsumer<ReplayRequestObject> replayConsumer = consumer(new ReplayRequestObjectConsumerFactory(), replayQueue, 1, true);
		ReplayRequestObject replay = replayConsumer.getNextMessageFromQueue();
		assertNotNull(replay.getConsumerMessage());
		replayConsumer.ackReceivedMessages(true, replay);
		assertQueueLengthAfterClosing(replayConsumer, 0);
	}

	@Test
	public void batchAckCoversEarlierMessagesOnlyAtMultiplesOfThePrefetchSize() throws Exception {
		String queue = newQueue();
		sendSubSourceMessages(queue, 3);

		// Prefetch two with ackEveryMessage false exercises the batch path of ackReceivedMessages,
		// where the delivery tag decides whether an ack is sent.
		GeneralHttpPropertyQueueMessageConsumer<SubSourceMessage> consumer = consumer(new SubSourceMessageConsumerFactory(), queue, 2, false);
		consumer.ackReceivedMessages(true, consumer.getNextMessageFromQueue());
		consumer.ackReceivedMessages(true, consumer.getNextMessageFromQueue());
		consumer.ackReceivedMessages(true, consumer.getNextMessageFromQueue());
		// Tags 1 and 2 were acked by the ack at tag 2; tag 3 waits for tag 4 and returns to the
		// queue when the connection closes.
		assertQueueLengthAfterClosing(consumer, 1);
	}

	@Test
	public void nackReturnsTheMessageToTheQueueAndAnEmptyQueueTimesOut() throws Exception {
		String queue = newQueue();
		sendSubSourceMessages(queue, 1);

		GeneralHttpPropertyQueueMessageConsumer<SubSourceMessage> consumer = consumer(new SubSourceMessageConsumerFactory(), queue, 1, true);
		SubSourceMessage first = consumer.getNextMessageFromQueue();
		// Passing false is expected to return the message to the queue, so the next read delivers
		// it again with the same URI.
		consumer.ackReceivedMessages(false, first);
		SubSourceMessage again = consumer.getNextMessageFromQueue();
		assertEquals(first.getUri(), again.getUri());
		consumer.ackReceivedMessages(true, again);

		// Once the queue is empty, the inner consumer is expected to give null, while the wrapping
		// consumer is expected to throw NoMoreMessagesInTheQueueException.
		assertNull(consumer.getStorageQueueConsumer().getNextMessageFromQueue(queue));
		try {
			consumer.getNextMessageFromQueue();
			fail("An empty queue gives no message");
		} catch (NoMoreMessagesInTheQueueException expected) {
		}
		assertQueueLengthAfterClosing(consumer, 0);
	}

	/**
	 * Sends count messages numbered from 1, each with sub-source id i, URI "u"+i and payload
	 * "m"+i; for example, count 3 queues u1, u2 and u3 in that order.
	 */
	private void sendSubSourceMessages(String queue, int count) throws Exception {
		HttpPropertyStorageQueueProducer producer = producerFactory(new HttpPropertyStorageQueueProducerFactory(), queueFile(queue)).createProducer();
		for (int i = 1; i <= count; i++) {
			producer.sendToQueue((long) i, "u" + i, "m" + i);
		}
	}

	/**
	 * Runs afterPropertiesSet by hand, as a Spring container would after injection. The factory is
	 * returned with its own type, so createProducer gives the caller the specific producer class.
	 */
	private <T extends QueueProducerFactory<?>> T producerFactory(T factory, String queueConfigurationPath) throws Exception {
		factory.setQueueConfigurationLocation(server.url(queueConfigurationPath));
		factory.setRabbitMqNodesConfigurationLocation(server.url("/nodes.properties"));
		factory.afterPropertiesSet();
		return factory;
	}

	private <M extends QueueMessage> GeneralHttpPropertyQueueMessageConsumer<M> consumer(AbstractGeneralHttpPropertyQueueMessageConsumerFactory<M> factory,
			String queue, int prefetch, boolean ackEveryMessage) throws Exception {
		// One path per queue, prefetch and ack mode; for example, queue q, prefetch 2 and false
		// give /consumer-q-2false.properties, so two settings never share a served file.
		String consumerFile = "/consumer-" + queue + "-" + prefetch + ackEveryMessage + ".properties";
		serve(consumerFile, "rabbitmq.prefetchsize=" + prefetch + "\nrabbitmq.consumertimeout=1000\nrabbitmq.ackeverymessage=" + ackEveryMessage);
		// queueFile may serve a path the producer side already registered; serve then keeps the
		// existing handler, which has the same content.
		factory.setQueueConfigurationLocation(server.url(queueFile(queue)));
		factory.setRabbitMqNodesConfigurationLocation(server.url("/nodes.properties"));
		factory.setRabbitMqConsumerConfigurationLocation(server.url(consumerFile));
		factory.afterPropertiesSet();
		return factory.createConsumer();
	}

	/**
	 * Destroying the pooled connection first sends unacked messages back to the queue. The passive
	 * declare then reads the count, and it throws instead of creating the queue if the queue does
	 * not exist.
	 */
	private void assertQueueLengthAfterClosing(GeneralHttpPropertyQueueMessageConsumer<?> consumer, int expected) throws Exception {
		String queue = consumer.getQueueName();
		((RabbitMQConsumer) consumer.getStorageQueueConsumer()).getConnectionPool().destroyConnectionPoolForQueue(queue);
		Connection connection = brokerConnection();
		try {
			Channel channel = connection.createChannel();
			assertEquals(expected, channel.queueDeclarePassive(queue).getMessageCount());
		} finally {
			connection.close();
		}
	}

	private String newQueue() {
		// The UUID suffix keeps names apart across tests and runs; adding the name to queues is
		// what makes deleteQueues remove it.
		String queue = "storage-queue-test-" + UUID.randomUUID();
		queues.add(queue);
		return queue;
	}

	private static String queueFile(String queue) {
		// Callers turn the returned path into a URL with server.url.
		String path = "/queue-" + queue + ".properties";
		serve(path, "rabbitmq.queue=" + queue);
		return path;
	}

	private static void serve(String path, String properties) {
		// served.add returns false for a path seen before, so later content for that path is
		// ignored and the first handler stays.
		if (served.add(path)) {
			server.handle(path, 200, "text/plain", properties);
		}
	}

	private static Connection brokerConnection() throws Exception {
		// Only the host is set, so the client library's default port and credentials apply, as the
		// nodes file also assumes.
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost(BROKER);
		return factory.newConnection();
	}
}
