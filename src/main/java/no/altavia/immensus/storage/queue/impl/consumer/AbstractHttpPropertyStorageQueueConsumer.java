/*
 * Spring bean base that loads a queue name and RabbitMQ settings from three property locations and
 * hands the settings to a StorageQueueConsumer once its properties are injected.
 * afterPropertiesSet checks the four required references, then reads the queue name, the node list
 * and the consumer settings into one map, and finally passes that map to the consumer. Subclasses
 * use the protected queueName and storageQueueConsumer to reach the queue.
 */
package no.altavia.immensus.storage.queue.impl.consumer;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Properties;

import no.altavia.commons.core.configuration.PropertyLoadingUtils;
import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.queue.api.RabbitMQClientProperties;
import no.altavia.immensus.storage.queue.api.StorageQueueConsumer;

import org.springframework.beans.factory.InitializingBean;

public class AbstractHttpPropertyStorageQueueConsumer implements InitializingBean {

	protected StorageQueueConsumer storageQueueConsumer;
	private String queueConfigurationLocation;
	protected String queueName;
	private String rabbitMqNodesConfigurationLocation;
	private String rabbitMqConsumerConfigurationLocation;
	/**
	 * Handed by reference to the consumer and returned as-is by getConsumerConfiguration, so later
	 * puts are visible to any holder that did not copy it.
	 */
	private final HashMap<RabbitMQClientProperties, String> consumerConfiguration = Maps.newHashMap();

	@Override
	public void afterPropertiesSet() throws Exception {
		// All four references must be set before any property file is read; each message names the
		// injection that was missed.
		Validators.is.notNull(getQueueConfigurationLocation(), "The queueConfigurationLocation needs to be set");
		Validators.is.notNull(storageQueueConsumer, "The storageQueueConsumer is not set");
		Validators.is.notNull(getRabbitMqNodesConfigurationLocation(), "The RabbitMQ node configurations is not set");
		Validators.is.notNull(getRabbitMqConsumerConfigurationLocation(), "The Consumer specific configurations is not set");

		initializeAndValidate();
	}

	private void initializeAndValidate() {

		Validators.ia.notNull(rabbitMqConsumerConfigurationLocation, "The consumer specific configuration is not found in the remote property file %s", rabbitMqConsumerConfigurationLocation);
		Validators.ia.notNull(getRabbitMqNodesConfigurationLocation(), "The RabbitMQ node list is not found in the remote property file %s",
				getRabbitMqNodesConfigurationLocation());

		// The three loaders are independent, so their order only decides which missing property is
		// reported first; the map reaches storageQueueConsumer only after all of them pass their
		// checks.
		loadRemoteQueueNameProperty();
		loadNodeConfigurations();
		loadConsumerConfiguration();
		storageQueueConsumer.setConsumerConfiguration(consumerConfiguration);

	}

	/**
	 * Reads the consumer settings file once and applies three loaders to it; only the
	 * ack-every-message setting is optional.
	 */
	private void loadConsumerConfiguration() {
		Properties properties = PropertyLoadingUtils.getProperties(getRabbitMqConsumerConfigurationLocation());
		loadAndValidateAckEveryMessage(properties);
		loadAndValidateConsumerTimeout(properties);
		loadAndValidatePrefetchSize(properties);

	}

	/**
	 * A missing rabbitmq.ackeverymessage becomes the string "false", and any present value is
	 * stored unchanged. Example: with the property absent ACK_EVERY_MESSAGE is "false", while
	 * "yes" is stored as "yes".
	 */
	private void loadAndValidateAckEveryMessage(Properties properties) {
		String ackEveryMessage = properties.getProperty("rabbitmq.ackeverymessage");
		if (ackEveryMessage == null) {
			consumerConfiguration.put(RabbitMQClientProperties.ACK_EVERY_MESSAGE, "false");
		} else {
			consumerConfiguration.put(RabbitMQClientProperties.ACK_EVERY_MESSAGE, ackEveryMessage);
		}

	}

	/**
	 * Stored as the raw string with no numeric parsing, so a value like "abc" passes this check.
	 */
	private void loadAndValidatePrefetchSize(Properties properties) {
		String preFetchSize = properties.getProperty("rabbitmq.prefetchsize");
		Validators.ia.notNull(preFetchSize, "The prefetchsize is not set in the rabbitmq settings location %s", getRabbitMqConsumerConfigurationLocation());
		consumerConfiguration.put(RabbitMQClientProperties.PREFETCH_SIZE, preFetchSize);
	}

	/**
	 * Required like the prefetch size and likewise kept unparsed under CONSUMER_TIMEOUT.
	 */
	private void loadAndValidateConsumerTimeout(Properties properties) {
		String conumerTimeout = properties.getProperty("rabbitmq.consumertimeout");
		Validators.ia.notNull(conumerTimeout, "The consumertimeout is not set in the rabbitmq settings location %s", getRabbitMqConsumerConfigurationLocation());
		consumerConfiguration.put(RabbitMQClientProperties.CONSUMER_TIMEOUT, conumerTimeout);

	}

	/**
	 * The whole rabbitmq.nodes value is stored under NODES as one unsplit string.
	 */
	private void loadNodeConfigurations() {

		Properties properties = PropertyLoadingUtils.getProperties(getRabbitMqNodesConfigurationLocation());
		String rabbiMQNodes = properties.getProperty("rabbitmq.nodes");
		Validators.ia.notNull(rabbiMQNodes, "The rabbitmq.nodes property is not found in the location %s", getRabbitMqNodesConfigurationLocation());
		consumerConfiguration.put(RabbitMQClientProperties.NODES, rabbiMQNodes);
	}

	/**
	 * Stores the value through setQueueName, overwriting any queue name injected earlier through
	 * the setter.
	 */
	private void loadRemoteQueueNameProperty() {
		Properties properties = PropertyLoadingUtils.getProperties(getQueueConfigurationLocation());

		String queue = properties.getProperty("rabbitmq.queue");
		Validators.ia.notNull(queue, "The queue is not found in the remote property file %s", getQueueConfigurationLocation());
		setQueueName(queue);
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setStorageQueueConsumer(StorageQueueConsumer storageQueueConsumer) {
		this.storageQueueConsumer = storageQueueConsumer;
	}

	public StorageQueueConsumer getStorageQueueConsumer() {
		return storageQueueConsumer;
	}

	public void setQueueConfigurationLocation(String queueConfigurationLocation) {
		this.queueConfigurationLocation = queueConfigurationLocation;
	}

	public String getQueueConfigurationLocation() {
		return queueConfigurationLocation;
	}

	public void setRabbitMqNodesConfigurationLocation(String rabbitMqNodesConfigurationLocation) {
		this.rabbitMqNodesConfigurationLocation = rabbitMqNodesConfigurationLocation;
	}

	public String getRabbitMqNodesConfigurationLocation() {
		return rabbitMqNodesConfigurationLocation;
	}

	public void setRabbitMqConsumerConfigurationLocation(String rabbitMqConsumerConfigurationLocation) {
		this.rabbitMqConsumerConfigurationLocation = rabbitMqConsumerConfigurationLocation;
	}

	public String getRabbitMqConsumerConfigurationLocation() {
		return rabbitMqConsumerConfigurationLocation;
	}

	/**
	 * Returns the live map, not a copy; it holds entries only after afterPropertiesSet has run.
	 */
	public HashMap<RabbitMQClientProperties, String> getConsumerConfiguration() {
		return consumerConfiguration;
	}

}
