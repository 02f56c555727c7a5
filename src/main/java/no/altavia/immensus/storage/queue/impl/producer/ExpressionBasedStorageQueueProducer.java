/*
 * Routes each sub-source message to a RabbitMQ queue chosen by regular expressions read from a
 * properties file. Initialization takes rabbitmq.defaultRoute from the queue file and turns every
 * other key of the form rabbitmq.<queue>.<id> into a queue-to-pattern entry. On send, the payload
 * is wrapped by the serializer and matched against the patterns. It is published to the first
 * matching queue, or else to the default route, and the chosen queue is remembered for
 * getQueueName.
 */
package no.altavia.immensus.storage.queue.impl.producer;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.io.IOException;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.altavia.commons.core.configuration.PropertyLoadingUtils;
import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.queue.api.SubsourceIdentifiedStorageQueueProducer;
import no.altavia.immensus.storage.queue.exception.DataSerializationException;
import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;
import no.altavia.immensus.storage.queue.impl.SubSourceMessageQueueSerializer;

public class ExpressionBasedStorageQueueProducer extends AbstractPropertiesStorageQueueProducer implements SubsourceIdentifiedStorageQueueProducer {

	private String defaultRoute = null;
	/**
	 * One queue can hold several patterns; a HashMultimap keeps no insertion order, so the order
	 * in which patterns are tried does not follow the file.
	 */
	private Multimap<String, Pattern> expressionRouteMapping = HashMultimap.create();
	/**
	 * Starts as null, since defaultRoute is still null when this initializer runs, and stays null
	 * until the first send completes.
	 */
	private String lastQueue = defaultRoute;
	private SubSourceMessageQueueSerializer messageQueueWrapper = new SubSourceMessageQueueSerializer();

	@Override
	protected void initializeAndValidateQueueProperties() {
		String defaultRouteKey = RABBITMQ_DEFAULT_ROUTE_PROPERTY_KEY;
		Properties routerProperty = PropertyLoadingUtils.getProperties(queueConfigurationLocation);
		setDefaultRoute(routerProperty.getProperty(defaultRouteKey));
		// Removed before the pattern loop because its key has only two dot-separated parts and
		// would fail the three-part key check.
		routerProperty.remove(defaultRouteKey);
		loadLoadBalancerWithPatterns(routerProperty.entrySet());
		// Checked after loading, so a malformed pattern key is reported before a missing default
		// route.
		Validators.ia.notNull(defaultRoute, "The defaultRoute parameter is not set");
	}

	@Override
	public void sendToQueue(Long subSourceId, String uri, String serializedData) throws IOException, NoNodesAvailableException,
			DataSerializationException {
		String message = getMessageQueueWrapper().serialize(subSourceId, uri, serializedData);
		boolean noRoutingFound = true;
		for (Entry<String, Pattern> routesAndExpression : getExpressionRouteMapping().entries()) {
			String route = routesAndExpression.getKey();
			Pattern value = routesAndExpression.getValue();
			// Patterns are matched against the raw serializedData, not the wrapped message, and
			// find() accepts a match anywhere in the text.
			Matcher matcher = value.matcher(serializedData);
			boolean routingFoundInTheInput = matcher.find();
			if (routingFoundInTheInput) {
				sendToStorageServiceWithRoute(message, route);
				noRoutingFound = false;
				// The first match in iteration order wins, and later patterns are not tried.
				break;
			}
		}
		if (noRoutingFound) {
			sendToStorageServiceWithRoute(message, getDefaultRoute());
		}
	}

	@Override
	public String getQueueName() {
		return lastQueue;
	}

	public void loadLoadBalancerWithPatterns(Set<Entry<Object, Object>> expressionRouteMapping) {
		for (Entry<Object, Object> routesAndExpression : expressionRouteMapping) {
			String key = (String) routesAndExpression.getKey();
			String queueName = splitAndValidateAndRetrieveQueueName(key);
			Pattern pattern = getValueAndCompilePattern(routesAndExpression);

			this.expressionRouteMapping.put(queueName, pattern);
		}
	}

	private Pattern getValueAndCompilePattern(Entry<Object, Object> routesAndExpression) {
		String value = (String) routesAndExpression.getValue();
		Pattern pattern = Pattern.compile(value);
		return pattern;
	}

	/**
	 * For "rabbitmq.orders.1" the split gives rabbitmq, orders and 1, so the queue name is orders.
	 */
	private String splitAndValidateAndRetrieveQueueName(String key) {
		String[] queueProperty = splitAndValidateKey(key);

		String queueName = queueProperty[1];
		return queueName;
	}

	private String[] splitAndValidateKey(String key) {
		// Splits on literal dots, so a queue name that itself contains a dot yields more than
		// three parts and is rejected.
		String[] queueProperty = key.split("\\.");
		Validators.ia.isTrue(queueProperty.length == 3 && queueProperty[0].equals("rabbitmq") && queueProperty[1].length() > 0,
				"The property key must be in the format rabbitmq.queuename.expressionId. The input that was parsed wrong was %s", key);
		return queueProperty;
	}

	private void sendToStorageServiceWithRoute(String serializedData, String route) throws IOException, NoNodesAvailableException {
		storageQueueProducer.sendToQueue(route, serializedData);
		// Set only after the publish returns, so a failed send leaves the previous queue name in
		// place.
		lastQueue = route;
	}

	public void setExpressionRouteMapping(Multimap<String, Pattern> expressionRouteMapping) {
		this.expressionRouteMapping = expressionRouteMapping;
	}

	public Multimap<String, Pattern> getExpressionRouteMapping() {
		return expressionRouteMapping;
	}

	public void setDefaultRoute(String defaultRoute) {
		this.defaultRoute = defaultRoute;
	}

	public String getDefaultRoute() {
		return defaultRoute;
	}

	public void setMessageQueueWrapper(SubSourceMessageQueueSerializer messageQueueWrapper) {
		this.messageQueueWrapper = messageQueueWrapper;
	}

	public SubSourceMessageQueueSerializer getMessageQueueWrapper() {
		return messageQueueWrapper;
	}

}
