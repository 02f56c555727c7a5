package no.altavia.commons.net.http;

import java.io.Serializable;

/**
 * A proxy a downloader sends its requests through: host (url), port and optional credentials.
 * Serializable and a plain bean, as it travels inside jobs sent between services.
 */
public class ProxyConfiguration implements Serializable {

	private static final long serialVersionUID = 4218630527190263514L;

	private String url;
	private int port;
	private String userName;
	private String password;

	public ProxyConfiguration() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
