/*
 * Holds one post of a thread as RawThread collects them in its list, with every value kept as the
 * raw string read, timestamp included. The no-arg constructor and setters let a parser fill it
 * field by field.
 */
package no.altavia.domain.xml.raw;

public class Entry {

	private String author;

	private String authorId;

	private String authorRealUrl;

	private String message;

	/**
	 * Nothing here checks that the parent and root values match the uri of another entry in the
	 * same thread.
	 */
	private String parent;

	private String root;

	private String rootRealUrl;

	private String subject;

	/**
	 * Kept as text with no format checked or parsed here, so any conversion is left to the code
	 * that reads it.
	 */
	private String timestamp;

	private String uri;

	private String realUrl;

	/**
	 * Every field stays null until its setter is called, so a reader must allow for missing
	 * values.
	 */
	public Entry() {
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getAuthorRealUrl() {
		return authorRealUrl;
	}

	public void setAuthorRealUrl(String authorRealUrl) {
		this.authorRealUrl = authorRealUrl;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public String getRootRealUrl() {
		return rootRealUrl;
	}

	public void setRootRealUrl(String rootRealUrl) {
		this.rootRealUrl = rootRealUrl;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getRealUrl() {
		return realUrl;
	}

	public void setRealUrl(String realUrl) {
		this.realUrl = realUrl;
	}

}
