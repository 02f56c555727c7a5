/*
 * Hibernate entity for one row of the errorrepository table: an error recorded against a URL and a
 * numeric source. createErrorRepo builds a new record with the not-reported status, the current
 * time and an MD5 signature of the URL, which is the column the DAO searches on. The repoStatus
 * codes run -1, 0 and 1. The remaining members are plain accessors that Hibernate uses to load and
 * save the fields.
 */
package no.altavia.domain.errorrepo.api;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import no.altavia.commons.core.beans.Identifiable;

import org.apache.commons.codec.digest.DigestUtils;
import org.hibernate.annotations.Index;

@Entity
@Table(name="errorrepository")
public class ErrorRepo implements Identifiable<Long>, Serializable {
	private static final long serialVersionUID = -8221591137299356567L;
	
	/**
	 * These are the values stored in repoStatus: -1 not reported, 0 unresolved, 1 resolved.
	 * Queries compare these numbers directly.
	 */
	public static Integer ERROR_STATUS_NOTREPORTED = -1;
	public static Integer ERROR_STATUS_UNRESOLVED = 0;
	public static Integer ERROR_STATUS_RESOLVED = 1;

	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private Long id;
	/**
	 * Holds the MD5 hex of url and is declared unique, so there is at most one row per distinct
	 * URL string.
	 */
	@Column(nullable = false, unique = true)
	@Index(name = "uriSignature_idx")
	private String uriSignature;
    @Column(nullable = false)
	@Index(name = "sourceId")
	private Long sourceId;
    @Column(nullable=false)
	@Index(name = "repoStatus_idx")
	private Integer repoStatus = ERROR_STATUS_NOTREPORTED;
    @Column(nullable=false)
	private String url;
    /**
     * Messages carry a stack trace and dumps a whole page, so both columns are sized for
     * MEDIUMTEXT rather than the default VARCHAR(255).
     */
    @Column(nullable=true, length=16777215)
	private String errorMessage;
    /**
     * Shares the MEDIUMTEXT sizing described above. It starts as an empty string, whereas
     * errorMessage starts as null.
     */
    @Column(nullable=true, length=16777215)
	private String pageDump = "";
    @Column(nullable=true)
    private String meta;
    @Column(nullable=false)
    private Date lastModified;
    /**
     * Null marks an error not tied to a queue. Such rows are the only ones the DAO's status delete
     * removes.
     */
    @Column(nullable=true)
    private String originatingQueueName;

	public static ErrorRepo createErrorRepo(
			final String 	url,
			final Long 		sourceId,
			final String 	pageDump,
			final String 	errorMessage,
			final String    originatingQueueName
	) {
		ErrorRepo errorRepo = new ErrorRepo();
		errorRepo.setSourceId(sourceId);
		// The signature is derived from url here, and the DAO hashes lookups the same way. Both
		// sides must keep using the MD5 hex of the unchanged URL.
		errorRepo.setUriSignature(DigestUtils.md5Hex(url));
		errorRepo.setPageDump(pageDump);
		errorRepo.setRepoStatus(ERROR_STATUS_NOTREPORTED);
		errorRepo.setUrl(url);
		errorRepo.setErrorMessage(errorMessage);
		// meta and id are left unset; Hibernate generates id on save.
		errorRepo.setLastModified(new Date(System.currentTimeMillis()));
		errorRepo.setOriginatingQueueName( originatingQueueName );
		return errorRepo;
	}

	@Override
	public Long getId() {
		return id;
	}
	@Override
	public void setId( Long id ) {
		this.id = id;
	}
	public void setUriSignature( String uriSignature ) {
		this.uriSignature = uriSignature;
	}
	public String getUriSignature() {
		return uriSignature;
	}
	public void setRepoStatus( Integer repoStatus ) {
		this.repoStatus = repoStatus;
	}
	public Integer getRepoStatus() {
		return repoStatus;
	}
	public void setPageDump( String pageDump ) {
		this.pageDump = pageDump;
	}
	public String getPageDump() {
		return pageDump;
	}
	/**
	 * Changing url does not recompute uriSignature. Set both, or lookups by the new URL will miss
	 * this row.
	 */
	public void setUrl( String url ) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	public void setErrorMessage( String errorMessage ) {
		this.errorMessage = errorMessage;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
    public void setMeta(String meta) {
        this.meta = meta;
    }
    public String getMeta() {
        return meta;
    }

	public void setSourceId( Long sourceId ) {
		this.sourceId = sourceId;
	}

	public Long getSourceId() {
		return this.sourceId;
	}

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public Date getLastModified() {
        return lastModified;
    }

	public String getOriginatingQueueName() {
		return originatingQueueName;
	}

	public void setOriginatingQueueName(String originatingQueueName) {
		this.originatingQueueName = originatingQueueName;
	}
}
