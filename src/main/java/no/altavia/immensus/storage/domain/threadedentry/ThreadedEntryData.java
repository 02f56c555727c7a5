package no.altavia.immensus.storage.domain.threadedentry;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

import no.altavia.immensus.storage.domain.AbstractDomainObject;

import org.hibernate.annotations.Index;

/**
 * The content part of a threaded entry. Its id is the id of the entry it belongs to.
 */
@Entity
@Table(name = "threadedentrydata")
public class ThreadedEntryData extends AbstractDomainObject {

	private static final long serialVersionUID = -7010419117707620946L;

	@Column(name = "uri", length = 1024)
	@Index(name = "IDX_THREADEDENTRYDATA_URI")
	private String uri;

	/**
	 * Uri of the thread's root entry.
	 */
	@Column(name = "threaduri", length = 1024)
	private String threadUri;

	@Column(name = "title")
	private String title;

	@Lob
	@Column(name = "content")
	private String content;

	/**
	 * The entry's meta data, serialized.
	 */
	@Lob
	@Column(name = "meta")
	private String meta;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getThreadUri() {
		return threadUri;
	}

	public void setThreadUri(String threadUri) {
		this.threadUri = threadUri;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMeta() {
		return meta;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}
}
