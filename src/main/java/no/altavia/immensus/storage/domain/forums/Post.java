/*
 * Maps a forum post to the post table as plain references: the ids of its discussion, poster and
 * sub source plus the posting time. No relations are mapped, so nothing is fetched or cascaded
 * along with a post.
 */
package no.altavia.immensus.storage.domain.forums;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import no.altavia.commons.core.beans.Identifiable;

@Entity
@Table(name = "post")
public class Post implements Serializable, Identifiable<Long> {

  private static final long serialVersionUID = 3079561284870356318L;

  /**
   * No generator is declared, so the id must be assigned through setId before the entity is
   * stored.
   */
  @Id
  private Long id;

  /**
   * Plain id columns rather than relations, so the referenced rows are neither loaded nor checked
   * here.
   */
  @Column(name = "discussionid")
  private Long discussionid;

  @Column(name = "posterid")
  private Long posterid;

  /**
   * A primitive int, so an unset sub source is stored as 0 rather than null, unlike the Long ids
   * around it.
   */
  @Column(name = "subsourceid")
  private int subsourceid;

  @Column(name = "posted")
  private Timestamp posted;

  /**
   * getId and setId override Identifiable<Long>, so code typed on that interface can read and
   * assign this id.
   */
  @Override
  public Long getId() {
    return this.id;
  }

  @Override
  public void setId(Long id) {
    this.id = id;
  }

  public Long getDiscussionid() {
    return this.discussionid;
  }

  public void setDiscussionid(Long discussionid) {
    this.discussionid = discussionid;
  }

  public Long getPosterid() {
    return this.posterid;
  }

  public void setPosterid(Long posterid) {
    this.posterid = posterid;
  }

  public int getSubsourceid() {
    return this.subsourceid;
  }

  public void setSubsourceid(int subsourceid) {
    this.subsourceid = subsourceid;
  }

  public Timestamp getPosted() {
    return this.posted;
  }

  public void setPosted(Timestamp posted) {
    this.posted = posted;
  }
}
