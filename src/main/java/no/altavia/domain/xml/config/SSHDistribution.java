/*
 * Holds the settings for one SSH-based request distribution as a serializable bean: a target host
 * and port, a replacement value for localhost, and a per-host request count.
 */
package no.altavia.domain.xml.config;

import java.io.Serializable;

public class SSHDistribution implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static final int DEFAULT_TARGETPORT = 80;
	
	public static final int DEFAULT_REQPERHOST = 10;

	private String replaceLocalhost;
	private String targetHost;
	/**
	 * Port and requests per host start at the DEFAULT_ constants (80 and 10), so an instance whose
	 * setters were never called still has them, while the two strings start null.
	 */
	private int targetPort = DEFAULT_TARGETPORT;
	private int requestsPerHost = DEFAULT_REQPERHOST;
	
	public int getRequestsPerHost () {
		return requestsPerHost;
	}
	public void setRequestsPerHost (int requestsPerHost) {
		this.requestsPerHost = requestsPerHost;
	}
	public String getReplaceLocalhost () {
		return replaceLocalhost;
	}
	public void setReplaceLocalhost (String replaceLocalhost) {
		this.replaceLocalhost = replaceLocalhost;
	}
	public String getTargetHost () {
		return targetHost;
	}
	public void setTargetHost (String targetHost) {
		this.targetHost = targetHost;
	}
	public int getTargetPort () {
		return targetPort;
	}
	public void setTargetPort (int targetPort) {
		this.targetPort = targetPort;
	}
}
