/*
 * Mutable holder of one broker node's address, credentials and last known status. Only the host
 * name has no default, and it stays null until set.
 */
package no.altavia.immensus.storage.queue.api;

/**
 * One RabbitMQ node as parsed from "rabbitmq.nodes". A node written as a plain host keeps the
 * broker's default port and credentials (5672, guest/guest).
 */
public class RabbitMQHost {

	public static final int DEFAULT_PORT = 5672;
	public static final String DEFAULT_USERNAME = "guest";
	public static final String DEFAULT_PASSWORD = "guest";

	private String hostName;
	private String username = DEFAULT_USERNAME;
	private String password = DEFAULT_PASSWORD;
	private int port = DEFAULT_PORT;
	/**
	 * Stays UNKNOWN until a caller records a status, since nothing in this class updates it.
	 */
	private HostStatus lastKnownStatus = HostStatus.UNKNOWN;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public HostStatus getLastKnownStatus() {
		return lastKnownStatus;
	}

	public void setLastKnownStatus(HostStatus lastKnownStatus) {
		this.lastKnownStatus = lastKnownStatus;
	}

	/**
	 * Gives user@host:port (status) and leaves the password out; a fresh instance with no host set
	 * prints guest@null:5672 (UNKNOWN).
	 */
	@Override
	public String toString() {
		return username + "@" + hostName + ":" + port + " (" + lastKnownStatus + ")";
	}
}
