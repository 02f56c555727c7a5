/*
 * Publishes typed QueueMessage objects to one fixed RabbitMQ queue. Initialization reads
 * rabbitmq.queue from the queue file and requires an ObjectSerializer to be set. Each send
 * serializes the message with it and hands the text to the shared storageQueueProducer under that
 * queue name.
 */
package no.altavia.immensus.storage.queue.impl.producer;

import java.io.IOException;
import java.util.Properties;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.commons.core.configuration.PropertyLoadingUtils;
import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.queue.api.GeneralQueueMessageProducer;
import no.altavia.immensus.storage.queue.dm.QueueMessage;
import no.altavia.immensus.storage.queue.exception.DataSerializationException;
import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;

public class HttpGenereralQueueMessageProducer<MESSAGE extends QueueMessage> extends AbstractPropertiesStorageQueueProducer implements
		GeneralQueueMessageProducer<MESSAGE> {

	private ObjectSerializer objectSerializer;
	private String queueName;

	@Override
	protected void initializeAndValidateQueueProperties() {
		Properties properties = PropertyLoadingUtils.getProperties(queueConfigurationLocation);
		String queue = properties.getProperty(RABBITMQ_QUEUE_PROPERTY_KEY);
		Validators.ia.notNull(queue, "The queue is not found in the remote property file %s", queueConfigurationLocation);

		setQueueName(queue);
		// Checked here rather than in the base class because the serializer belongs only to this
		// subclass; the hook runs inside afterPropertiesSet, so the serializer must be injected
		// before then.
		Validators.is.notNull(getObjectSerializer(), "The objectSerializer is not set in the HttpGenereralQueueMessageProducer ");
	}

	@Override
	public void sendToQueue(MESSAGE message) throws IOException, NoNodesAvailableException, DataSerializationException {

		String serializedMessage = objectSerializer.serialize(message);
		// Uses the name read at initialization unless setQueueName has replaced it since.
		storageQueueProducer.sendToQueue(queueName, serializedMessage);
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setObjectSerializer(ObjectSerializer objectSerializer) {
		this.objectSerializer = objectSerializer;
	}

	public ObjectSerializer getObjectSerializer() {
		return objectSerializer;
	}

}
