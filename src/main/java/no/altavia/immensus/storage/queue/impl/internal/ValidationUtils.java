/*
 * Static checks on RabbitMQ client configuration. Each host needs a non-blank host name, username
 * and password and a port from 1 to 65535. The configuration map must exist and map NODES to a
 * non-null value.
 */
package no.altavia.immensus.storage.queue.impl.internal;

import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.queue.api.RabbitMQClientProperties;
import no.altavia.immensus.storage.queue.api.RabbitMQHost;

import org.apache.commons.lang.StringUtils;

public class ValidationUtils {

	public static void validateHosts(List<RabbitMQHost> configureHostList) {
		for (RabbitMQHost host : configureHostList) {
			Validators.ia.isFalse(StringUtils.isBlank(host.getHostName()), "RabbitMQHost's hostname can not be empty or null");
			
			// Both bounds are inclusive: 1 and 65535 pass, while 0 and 65536 fail.
			Validators.ia.isFalse(host.getPort() <= 0 || host.getPort() > 65535, "RabbitMQHost's port must have a valid value "
					+ "(The valid range is between 1-65535, and the default port is 5672)");
			
			Validators.ia.isFalse(StringUtils.isBlank(host.getUsername()), "RabbitMQHost's username can not be empty or null");
			
			Validators.ia.isFalse(StringUtils.isBlank(host.getPassword()), "RabbitMQHost's password can not be empty or null");
		}
	}

	public static void validateMandatoryConfiguration(Map<RabbitMQClientProperties, String> configuration) {
		Validators.ia.notNull(configuration, "Customer configuration can not be null");
		Validators.ia.isTrue(configuration.containsKey(RabbitMQClientProperties.NODES), "Customer configuration must contain node configuration");
		// Checked separately from containsKey because a key can be present with a null value.
		Validators.ia.notNull(configuration.get(RabbitMQClientProperties.NODES), "Node configuration can not be null");
	}

}
