package no.altavia.immensus.storage.domain.forums;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import no.altavia.commons.core.beans.Identifiable;

@Entity
@Table(name = "discussiondata")
public class DiscussionData implements Serializable, Identifiable<Long> {

  private static final long serialVersionUID = 5854410875734227128L;

  /**
   * No generator is declared, so the caller assigns the id before the entity is stored.
   */
  @Id
  private Long id;

  @Column(name = "subject")
  private String subject;

  @Column(name = "discussionuri")
  private String discussionuri;

  /**
   * The field, column and getter use "link", while the setter's parameter is named realurl; all of
   * them refer to the same value.
   */
  @Column(name = "discussionlink")
  private String discussionLink;

  /**
   * This column has no nullable constraint, so an entry may be stored without a modification time.
   */
  @Column(name = "lastmodified")
  private Timestamp lastmodified;

  /**
   * @return the subject
   */
  public String getSubject() {
    return this.subject;
  }

  /**
   * @param subject the subject to set
   */
  public void setSubject(String subject) {
    this.subject = subject;
  }

  /**
   * @return the discussionuri
   */
  public String getDiscussionuri() {
    return this.discussionuri;
  }

  /**
   * @param discussionuri the discussionuri to set
   */
  public void setDiscussionuri(String discussionuri) {
    this.discussionuri = discussionuri;
  }

  /**
   * @return the discussion link
   */
  public String getDiscussionLink() {
    return this.discussionLink;
  }

  /**
   * @param realurl the discussion link to set
   */
  public void setDiscussionLink(String realurl) {
    this.discussionLink = realurl;
  }

  /**
   * @return the lastmodified
   */
  public Timestamp getLastmodified() {
    return this.lastmodified;
  }

  /**
   * @param lastmodified the lastmodified to set
   */
  public void setLastmodified(Timestamp lastmodified) {
    this.lastmodified = lastmodified;
  }

  @Override
  public Long getId() {
    return this.id;
  }

  @Override
  public void setId(Long id) {
    this.id = id;
  }
}
