/*
 * Typed consumer built on the base class. It pulls raw messages from the queue the base loaded,
 * turns each payload into a MESSAGE through the MessageFactory, and keeps the raw ConsumerMessage
 * on the result so acknowledgement can go back through storageQueueConsumer. A null raw message
 * and a payload the factory returns null for both surface as NoMoreMessagesInTheQueueException.
 */
package no.altavia.immensus.storage.queue.impl.consumer;

import java.io.IOException;

import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.queue.api.GeneralQueueMessageConsumer;
import no.altavia.immensus.storage.queue.dm.ConsumerMessage;
import no.altavia.immensus.storage.queue.dm.QueueMessage;
import no.altavia.immensus.storage.queue.exception.NoMoreMessagesInTheQueueException;
import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;
import no.altavia.immensus.storage.queue.impl.consumer.api.MessageFactory;

import org.springframework.beans.factory.InitializingBean;

public class GeneralHttpPropertyQueueMessageConsumer<MESSAGE extends QueueMessage> extends AbstractHttpPropertyStorageQueueConsumer implements GeneralQueueMessageConsumer<MESSAGE>,
        InitializingBean {

    private MessageFactory<MESSAGE> messageFactory;

    @Override
    public void afterPropertiesSet() throws Exception {
        // The base checks and loading run first, so a missing messageFactory is reported only
        // after the queue and RabbitMQ settings have been read.
        super.afterPropertiesSet();
        Validators.is.notNull(getMessageFactory(), "MessageFactory is not set");

    }

    @Override
    public MESSAGE getNextMessageFromQueue() throws NoMoreMessagesInTheQueueException,
            IOException, NoNodesAvailableException {
        ConsumerMessage nextMessageFromQueue = storageQueueConsumer.getNextMessageFromQueue(queueName);
        validateMessage(nextMessageFromQueue);
        String payloadMessage = nextMessageFromQueue.getMessage();
        MESSAGE message = getMessageFactory().createMessage(payloadMessage);
        // A null from the factory is reported with the payload in the exception message; the raw
        // message is attached on the next line only to successfully built messages.
        validatePayload(payloadMessage, message);
        message.setConsumerMessage(nextMessageFromQueue);
        return message;
    }

    public void validateMessage(ConsumerMessage nextMessageFromQueue) throws NoMoreMessagesInTheQueueException {
        if (nextMessageFromQueue == null) {
            throw new NoMoreMessagesInTheQueueException();
        }
    }

    public void validatePayload(String payloadMessage, MESSAGE message) throws NoMoreMessagesInTheQueueException {
        if (message == null) {
            throw new NoMoreMessagesInTheQueueException(String.format("Illegal message. Was not able to deserialize payload %s", payloadMessage));
        }
    }

    @Override
    public void ackReceivedMessages(boolean ack, MESSAGE sourceMessage) throws IOException {
        // Relies on the ConsumerMessage attached in getNextMessageFromQueue; a message built
        // elsewhere without one passes null here.
        storageQueueConsumer.ackReceivedMessage(ack, queueName, sourceMessage.getConsumerMessage());
    }

    public void setMessageFactory(MessageFactory<MESSAGE> messageFactory) {
        this.messageFactory = messageFactory;
    }

    public MessageFactory<MESSAGE> getMessageFactory() {
        return messageFactory;
    }

}
