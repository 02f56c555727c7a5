package no.altavia.immensus.storage.domain.indexing;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import no.altavia.immensus.storage.domain.AbstractIdentiyIdDomainObject;

import org.hibernate.annotations.Index;

/**
 * Used for keeping track of id's that should be reindexed
 *
 */
@Entity
@Table(name = "indexqueue")
public class QueuedId extends AbstractIdentiyIdDomainObject {
  /**
   * Entryid to queue
   */
  @Column(nullable = false)
  private Long entryid;
  
  /**
   * Timestamp for when it was enqueued to index
   */
  private Timestamp acquired;
  
  /**
   * Status of the job
   */
  @Column(nullable = false)
  private int status;
  
  
  /**
   * The type of the entry
   */
  @Index(name="IDX_ENTRYTYPE", columnNames = {"entryType"})
  @Column(nullable = false)
  private String entryType;
  
  /**
   * The type of operation
   */
  @Column(nullable = false)
  private String operation;
  
  /**
   * Creates the entity
   * @param entryid
   * @param acquired
   * @param status
   * @param entrytype
   * @param operation
   * @return the new instance
   */
  public static QueuedId instance(Long entryid, Timestamp acquired, int status, 
      String entrytype, String operation) {
    // entryid, entrytype and operation map to non-nullable columns. This factory accepts nulls for
    // them, but a null then breaks the column constraint when the row is stored.
    QueuedId instance = new QueuedId();
    instance.setAcquired(acquired);
    instance.setEntryid(entryid);
    instance.setEntryType(entrytype);
    instance.setOperation(operation);
    instance.setStatus(status);
    return instance;
  }
  
  /**
   * Shorthand for a fresh queue entry: acquired is set to the current time and status starts at 0.
   */
  public static QueuedId instance(Long entryid, String entrytype, String operation) {
    return instance(entryid, new Timestamp(System.currentTimeMillis()), 0, entrytype, operation);
  }
  
  /**
   * @return the entryid
   */
  public Long getEntryid() {
    return entryid;
  }

  /**
   * @param entryid the entryid to set
   */
  public void setEntryid(Long entryid) {
    this.entryid = entryid;
  }

  /**
   * @return the acquired
   */
  public Timestamp getAcquired() {
    return acquired;
  }

  /**
   * @param acquired the acquired to set
   */
  public void setAcquired(Timestamp acquired) {
    this.acquired = acquired;
  }

  /**
   * @return the status
   */
  public int getStatus() {
    return status;
  }

  /**
   * @param status the status to set
   */
  public void setStatus(int status) {
    this.status = status;
  }

  public String getEntryType() {
    return entryType;
  }

  public void setEntryType(String entryType) {
    this.entryType = entryType;
  }

  public String getOperation() {
    return operation;
  }

  public void setOperation(String operation) {
    this.operation = operation;
  }

}
