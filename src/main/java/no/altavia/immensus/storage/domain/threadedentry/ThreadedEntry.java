package no.altavia.immensus.storage.domain.threadedentry;

import java.sql.Timestamp;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.hibernate.annotations.Index;

/**
 * One entry of a thread (the root post or a reply). The id is assigned by the caller; the root's
 * threadId is its own id. The content lives in ThreadedEntryData under the same id and is saved
 * and deleted with the entry.
 */
@Entity
@Table(name = "threadedentry")
public class ThreadedEntry extends AbstractSubSourceOwnedObject {

	private static final long serialVersionUID = 1495329416785325418L;

	@Column(name = "threadId")
	@Index(name = "IDX_THREADEDENTRY_THREADID")
	private Long threadId;

	@Column(name = "parentId")
	@Index(name = "IDX_THREADEDENTRY_PARENTID")
	private Long parentId;

	@Column(name = "posterId")
	@Index(name = "IDX_THREADEDENTRY_POSTERID")
	private Long posterId;

	@Column(name = "published")
	private Timestamp published;

	@OneToOne(cascade = CascadeType.ALL)
	@PrimaryKeyJoinColumn
	private ThreadedEntryData data;

	public Long getThreadId() {
		return threadId;
	}

	public void setThreadId(Long threadId) {
		this.threadId = threadId;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Long getPosterId() {
		return posterId;
	}

	public void setPosterId(Long posterId) {
		this.posterId = posterId;
	}

	public Timestamp getPublished() {
		return published;
	}

	public void setPublished(Timestamp published) {
		this.published = published;
	}

	public ThreadedEntryData getData() {
		return data;
	}

	public void setData(ThreadedEntryData data) {
		this.data = data;
	}

	/**
	 * The uri of the entry, held by its data; null without data.
	 */
	public String getUri() {
		return data != null ? data.getUri() : null;
	}

	/**
	 * The uri of the thread's root entry, held by the data; null without data.
	 */
	public String getThreadUri() {
		return data != null ? data.getThreadUri() : null;
	}

	/**
	 * True for the root of a thread: its id is the thread id, or, before ids are set, its uri is
	 * the thread uri.
	 */
	public boolean isThreadRoot() {
		if (getId() != null && threadId != null) {
			return getId().equals(threadId);
		}
		String uri = getUri();
		return uri != null && uri.equals(getThreadUri());
	}
}
