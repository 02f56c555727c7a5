/*
 * Groups an SSHDistribution and an HttpProxyDistribution into one serializable holder; neither
 * field starts with a value, so each getter returns null until its setter is called.
 */
package no.altavia.domain.xml.config;

import java.io.Serializable;

public class RequestDistribution implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	private SSHDistribution sshDistribution;
	private HttpProxyDistribution httpProxyDistribution;
	
	public HttpProxyDistribution getHttpProxyDistribution () {
		return httpProxyDistribution;
	}
	public void setHttpProxyDistribution (HttpProxyDistribution httpProxyDistribution) {
		this.httpProxyDistribution = httpProxyDistribution;
	}
	public SSHDistribution getSshDistribution () {
		return sshDistribution;
	}
	public void setSshDistribution (SSHDistribution sshDistribution) {
		this.sshDistribution = sshDistribution;
	}
}
