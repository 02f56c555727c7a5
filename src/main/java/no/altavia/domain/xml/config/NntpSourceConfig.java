/*
 * Holds settings for reading from a news server as a serializable bean with no logic of its own.
 * It keeps the server host and port, a login, two article request limits and an input encoding,
 * and each is read and written through a plain getter and setter.
 */
package no.altavia.domain.xml.config;

import java.io.Serializable;

public class NntpSourceConfig implements Serializable
{
	
	private static final long serialVersionUID = 1L;

	private String specificInputEncoding;

	/**
	 * Left unset, this is 0, as are articleHarvestRequestLimit and newsServerPort; no setter
	 * checks range or sign.
	 */
	private int articleRequestLimit;

	private int articleHarvestRequestLimit;

	private String newsServer;

	private int newsServerPort;

	private String username;

	/**
	 * Kept as a plain String in the serialized state, like username, and null until set.
	 */
	private String password;
	
	public String getPassword () {
		return password;
	}

	public void setPassword (String password) {
		this.password = password;
	}

	public String getUsername () {
		return username;
	}

	public void setUsername (String username) {
		this.username = username;
	}

	public String getNewsServer () {
		return newsServer;
	}

	public void setNewsServer (String newsServer) {
		this.newsServer = newsServer;
	}

	public int getNewsServerPort () {
		return newsServerPort;
	}

	public void setNewsServerPort (int newsServerPort) {
		this.newsServerPort = newsServerPort;
	}
	
	public int getArticleHarvestRequestLimit () {
		return articleHarvestRequestLimit;
	}

	public void setArticleHarvestRequestLimit (int articleHarvestRequestLimit) {
		this.articleHarvestRequestLimit = articleHarvestRequestLimit;
	}
	
	
	public int getArticleRequestLimit () {
		return articleRequestLimit;
	}

	public void setArticleRequestLimit (int articleRequestLimit) {
		this.articleRequestLimit = articleRequestLimit;
	}
	
	public String getSpecificInputEncoding () {
		return specificInputEncoding;
	}

	public void setSpecificInputEncoding (String specificInputEncoding) {
		this.specificInputEncoding = specificInputEncoding;
	}
	
}
