/*
 * Holds one NNTP article as plain strings plus the message ids of its parent articles, in a
 * Serializable bean with a getter and setter per field; nothing is parsed or checked.
 */
package no.altavia.nntp.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One NNTP article. The timestamp is held as text in the form "yyyy-MM-dd HH:mm:ss".
 */
public class NntpEntry implements Serializable {

	/**
	 * Pinned to 1, so Java serialization compares this value instead of one computed from the
	 * class's members.
	 */
	private static final long serialVersionUID = 1L;

	private String author;

	private String authorId;

	private String message;

	private String messageId;

	private String subject;

	private String timestamp;

	/**
	 * Starts as an empty ArrayList, so ids can be added without a null check. setParentIds stores
	 * the caller's list reference itself, null included.
	 */
	private List<String> parentIds = new ArrayList<String>();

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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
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

	public List<String> getParentIds() {
		return parentIds;
	}

	public void setParentIds(List<String> parentIds) {
		this.parentIds = parentIds;
	}
}
