/*
 * Parses a semicolon-separated host list into RabbitMQHost objects, one per entry, each entry in
 * the form [user[:pass]@]host[:port].
 */
package no.altavia.immensus.storage.queue.impl.internal;

import com.google.common.collect.Lists;

import java.util.List;

import no.altavia.immensus.storage.queue.api.RabbitMQHost;

public class ConfigurationUtils {

	public static List<RabbitMQHost> configureHostList(String rabbitMqHostList) {
		
		String[] nodes = rabbitMqHostList.split(";");
		List<RabbitMQHost> hosts = Lists.newArrayList();
		for (String node : nodes) {
			RabbitMQHost host = new RabbitMQHost();
			// [user[:pass]@]host[:port]
			String[] hostandport = null;
			// An @ at position 0 does not count as credentials, so "@h" takes the else branch;
			// "u:p@mq1:5673" gives username u, password p, host mq1 and port 5673.
			if (node.indexOf("@") > 0) {
				String[] parts = node.split("@");
				String [] credentials = parts[0].split(":");
				host.setUsername(credentials[0]);
				if(credentials.length > 1){
					host.setPassword(credentials[1]);
				}
				hostandport = parts[1].split(":");
				host.setHostName(hostandport[0]);
				if (hostandport.length > 1) {
					// A non-numeric port makes parseInt throw NumberFormatException.
					host.setPort(Integer.parseInt(hostandport[1]));
					
				}
			} else {
				if (node.indexOf(":") > 0) {
					hostandport = node.split(":");
					host.setHostName(hostandport[0]);
					host.setPort(Integer.parseInt(hostandport[1]));
				} else {
					host.setHostName(node);
				}
			}
			hosts.add(host);
		}
		return hosts;
	}
}
