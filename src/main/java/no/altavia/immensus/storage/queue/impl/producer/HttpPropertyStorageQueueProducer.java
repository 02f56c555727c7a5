/*
 * Sends sub-source messages to a single RabbitMQ queue named by rabbitmq.queue in the queue file.
 * Each send wraps the sub-source id, URI and payload with a SubSourceMessageQueueSerializer and
 * passes the result to the shared storageQueueProducer. getQueueName reports the configured queue,
 * since no routing takes place.
 */
package no.altavia.immensus.storage.queue.impl.producer;

import java.io.IOException;
import java.util.Properties;

import no.altavia.commons.core.configuration.PropertyLoadingUtils;
import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.queue.api.SubsourceIdentifiedStorageQueueProducer;
import no.altavia.immensus.storage.queue.exception.DataSerializationException;
import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;
import no.altavia.immensus.storage.queue.impl.SubSourceMessageQueueSerializer;

public class HttpPropertyStorageQueueProducer extends AbstractPropertiesStorageQueueProducer implements SubsourceIdentifiedStorageQueueProducer {

	private String queueName;
	/**
	 * Created eagerly so a serializer exists without injection; the setter can replace it.
	 */
	private SubSourceMessageQueueSerializer messageQueueWrapper = new SubSourceMessageQueueSerializer();

	@Override
	protected void initializeAndValidateQueueProperties() {
		Properties properties = PropertyLoadingUtils.getProperties(queueConfigurationLocation);
		String queue = properties.getProperty(RABBITMQ_QUEUE_PROPERTY_KEY);
		// A missing key stops initialization here, before the base class loads the node list.
		Validators.ia.notNull(queue, "The queue is not found in the remote property file %s", queueConfigurationLocation);

		setQueueName(queue);
	}

	@Override
	public void sendToQueue(Long subSourceId, String uri, String serializedData) throws IOException, NoNodesAvailableException,
			DataSerializationException {
		String message = getMessageQueueWrapper().serialize(subSourceId, uri, serializedData);
		storageQueueProducer.sendToQueue(queueName, message);
	}

	@Override
	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public void setMessageQueueWrapper(SubSourceMessageQueueSerializer messageQueueWrapper) {
		this.messageQueueWrapper = messageQueueWrapper;
	}

	public SubSourceMessageQueueSerializer getMessageQueueWrapper() {
		return messageQueueWrapper;
	}

}
