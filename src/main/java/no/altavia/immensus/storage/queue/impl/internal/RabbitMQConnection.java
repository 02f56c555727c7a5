package no.altavia.immensus.storage.queue.impl.internal;

import com.rabbitmq.client.AMQP;

/*
 * Base connection wrapper object for the common properties for connection objects.
 * 
 * The sub classes of RabbitMQConnectionPool should create a subclass of this class
 * with their own RabbitMQ specific connection
 */
public class RabbitMQConnection {

	/**
	 * Counts timeouts on this connection; nothing here ever resets it.
	 */
	private int timeoutCounter = 0;
	private AMQP.Connection connection;

	public void increaseTimeoutCounterByOne() {
		timeoutCounter++;
	}

	public Integer getTimeoutCounter() {
		return timeoutCounter;
	}
}
