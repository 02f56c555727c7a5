/*
 * Stores the text of a forum post in postdata: its subject, the body as a large object and a uri
 * of up to 1024 characters. The id comes from the caller, since no generator is declared.
 */
package no.altavia.immensus.storage.domain.forums;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import no.altavia.commons.core.beans.Identifiable;

@Entity
@Table(name = "postdata")
public class PostData implements Serializable, Identifiable<Long> {

  private static final long serialVersionUID = -2861939212744396465L;

  /**
   * The id of the post this data belongs to, assigned by the caller.
   */
  @Id
  private Long id;

  @Column(name = "subject")
  private String subject;

  @Lob
  @Column(name = "body")
  private String body;

  @Column(name = "posturi", length = 1024)
  private String posturi;

  /**
   * Overrides Identifiable<Long>, so generic code typed on that interface can read and assign this
   * id.
   */
  @Override
  public Long getId() {
    return this.id;
  }

  @Override
  public void setId(Long id) {
    this.id = id;
  }

  public String getSubject() {
    return this.subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getBody() {
    return this.body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public String getPosturi() {
    return this.posturi;
  }

  public void setPosturi(String posturi) {
    this.posturi = posturi;
  }
}
