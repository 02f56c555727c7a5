package no.altavia.domain.xml.config;

import java.io.Serializable;

/**
 * Login section of a forum config: the page to post the credentials to and the credentials.
 */
public class Login implements Serializable {

	private static final long serialVersionUID = 1L;

	private String loginUrl;

	private String username;

	private String password;

	public String getLoginUrl () {
		return loginUrl;
	}

	public void setLoginUrl (String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getUsername () {
		return username;
	}

	public void setUsername (String username) {
		this.username = username;
	}

	public String getPassword () {
		return password;
	}

	public void setPassword (String password) {
		this.password = password;
	}
}
