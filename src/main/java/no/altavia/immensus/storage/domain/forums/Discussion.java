/*
 * Maps a row of the discussion table holding a Long key and a subsource id, and implements
 * Identifiable so generic code can read and set the key.
 */
package no.altavia.immensus.storage.domain.forums;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import no.altavia.commons.core.beans.Identifiable;

@Entity
@Table(name = "discussion")
public class Discussion implements Serializable, Identifiable<Long> {

  private static final long serialVersionUID = -5361190604844534376L;

  @Id
  private Long id;

  /**
   * As a primitive int, an unset value is stored as 0, never null.
   */
  @Column(name = "subsourceid")
  private int subsourceid;

  /**
   * @return the subsourceid
   */
  public int getSubsourceid() {
    return this.subsourceid;
  }

  /**
   * @param subsourceid the subsourceid to set
   */
  public void setSubsourceid(int subsourceid) {
    this.subsourceid = subsourceid;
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
