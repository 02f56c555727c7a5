/*
 * Keeps a queued CRM entry in secrmentry: a string id from the caller, its uri, a status, the raw
 * content and a creation time. The status and uri columns each carry an index for lookups by state
 * or by address.
 */
package no.altavia.immensus.storage.domain.crm;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.Index;

/**
 * A CRM entry waiting to be processed. Status 0 is new; STATUS_PROCESSING marks an entry taken
 * for processing. The id is assigned by the caller.
 */
@Entity
@Table(name = "secrmentry")
public class SeCrmEntry implements CrmEntry, Serializable {

	private static final long serialVersionUID = -1433709011718166364L;

	/**
	 * Values stored in the status column. A new instance starts at STATUS_NEW.
	 */
	public static final int STATUS_NEW = 0;
	public static final int STATUS_PROCESSING = 1;

	/**
	 * No generator is declared, so setId must give a value of at most 64 characters before the
	 * entry is saved.
	 */
	@Id
	@Column(name = "id", length = 64)
	private String id;

	@Column(name = "uri", length = 1024)
	@Index(name = "IDX_SECRMENTRY_URI")
	private String uri;

	/**
	 * The column is declared not nullable, so the status must be non-null whenever the entry is
	 * saved.
	 */
	@Column(name = "status", nullable = false)
	@Index(name = "IDX_SECRMENTRY_STATUS")
	private Integer status = STATUS_NEW;

	@Lob
	@Column(name = "content")
	private String content;

	@Column(name = "created")
	private Timestamp created;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Timestamp getCreated() {
		return created;
	}

	public void setCreated(Timestamp created) {
		this.created = created;
	}
}
