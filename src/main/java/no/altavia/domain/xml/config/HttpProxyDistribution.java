/*
 * Serializable holder for the host and port of an HTTP proxy.
 */
package no.altavia.domain.xml.config;

import java.io.Serializable;

/**
 * Sends the forum requests through an HTTP proxy.
 */
public class HttpProxyDistribution implements Serializable {

	private static final long serialVersionUID = 1L;

	private String proxyHost;

	/**
	 * A primitive int, so a port that was never set reads as 0.
	 */
	private int proxyPort;

	public String getProxyHost () {
		return proxyHost;
	}

	public void setProxyHost (String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort () {
		return proxyPort;
	}

	public void setProxyPort (int proxyPort) {
		this.proxyPort = proxyPort;
	}
}
