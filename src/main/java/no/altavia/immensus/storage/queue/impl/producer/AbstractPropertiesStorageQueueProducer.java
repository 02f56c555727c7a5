/*
 * Base Spring bean that assembles RabbitMQ producer settings from two property files and hands
 * them to a StorageQueueProducer. Once the container has called the setters, afterPropertiesSet
 * runs in a fixed order. It checks the injected fields, lets the subclass read its queue settings
 * from queueConfigurationLocation, and reads the node list from rabbitMqNodesConfigurationLocation
 * into producerConfiguration. Finally it passes that map to storageQueueProducer. Subclasses share
 * storageQueueProducer and the location fields, and use them again when sending.
 */
package no.altavia.immensus.storage.queue.impl.producer;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import no.altavia.commons.core.configuration.PropertyLoadingUtils;
import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.queue.api.RabbitMQClientProperties;
import no.altavia.immensus.storage.queue.api.StorageQueueProducer;

import org.springframework.beans.factory.InitializingBean;

public abstract class AbstractPropertiesStorageQueueProducer implements InitializingBean {

	/**
	 * Private because only the node file is read here; the queue keys are protected so subclasses
	 * can look them up in their own file.
	 */
	private static final String RABBITMQ_NODES_PROPERTY_KEY = "rabbitmq.nodes";
	protected static final String RABBITMQ_QUEUE_PROPERTY_KEY = "rabbitmq.queue";
	protected static final String RABBITMQ_DEFAULT_ROUTE_PROPERTY_KEY = "rabbitmq.defaultRoute";

	protected StorageQueueProducer storageQueueProducer;

	protected String queueConfigurationLocation;
	protected String rabbitMqNodesConfigurationLocation;

	/**
	 * Filled during initialization, where NODES is the only entry this class adds; the whole map,
	 * including any entries already present, goes to the producer.
	 */
	protected Map<RabbitMQClientProperties, String> producerConfiguration = new HashMap<RabbitMQClientProperties, String>();

	@Override
	public void afterPropertiesSet() throws Exception {

		// Runs first so that neither the subclass hook nor the node lookup ever sees a null
		// location or producer.
		validatePresetFields();
		initializeAndValidateQueueProperties();

		fetchNodePropertiesAndAddToProducerConfigurationMap();
		// Needed as a separate check because HashMap accepts a null value, so a node file without
		// rabbitmq.nodes leaves a null entry rather than failing at put.
		validateNodesInMapNotNull();
		
		// Comes last, after the map is complete, so the producer only receives a configuration
		// whose node list is present.
		storageQueueProducer.setProducerConfiguration(producerConfiguration);

	}

	/**
	 * Hook that runs after the injected fields are checked and before the node list is loaded;
	 * implementations read queueConfigurationLocation and stop initialization when their keys are
	 * missing.
	 */
	protected abstract void initializeAndValidateQueueProperties();

	private void validateNodesInMapNotNull() {
		Validators.ia.notNull(getProducerConfiguration().get(RabbitMQClientProperties.NODES), "The RabbitMQ node list is not found in the remote property file %s", rabbitMqNodesConfigurationLocation);
	}

	private void validatePresetFields() {
		Validators.ia.notNull(storageQueueProducer, "The storageQueueProducer is not set");
		Validators.is.notNull(queueConfigurationLocation, "The queueConfigurationLocation needs not to be set");
		Validators.is.notNull(rabbitMqNodesConfigurationLocation, "The rabbitMqNodesConfigurationLocation needs not to be set");
	}

	private void fetchNodePropertiesAndAddToProducerConfigurationMap() {
		Properties nodeProperties = PropertyLoadingUtils.getProperties(rabbitMqNodesConfigurationLocation);
		String nodesProperty = nodeProperties.getProperty(RABBITMQ_NODES_PROPERTY_KEY);

		producerConfiguration.put(RabbitMQClientProperties.NODES, nodesProperty);
	}

	public void setStorageQueueProducer(StorageQueueProducer storageQueueProducer) {
		this.storageQueueProducer = storageQueueProducer;
	}

	public StorageQueueProducer getStorageQueueProducer() {
		return storageQueueProducer;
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

	public void setProducerConfiguration(Map<RabbitMQClientProperties, String> producerConfiguration) {
		this.producerConfiguration = producerConfiguration;
	}

	public Map<RabbitMQClientProperties, String> getProducerConfiguration() {
		return producerConfiguration;
	}

}
