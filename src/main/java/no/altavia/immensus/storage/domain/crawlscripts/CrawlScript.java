/*
 * Maps one row of the crawlscripts table to an object holding a generated integer key and the
 * script text, read and written through plain getters and setters.
 */
package no.altavia.immensus.storage.domain.crawlscripts;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "crawlscripts")
public class CrawlScript {
  /**
   * Holds -1 until the persistence provider assigns the generated key.
   */
  @Id
  @GeneratedValue
  @Column(name = "scriptid")
  private int scriptid = -1; 

  @Column(name = "scriptcontent")
  private String scriptcontent;

  public int getScriptId() {
    return this.scriptid;
  }

  public void setScriptId(int scriptId) {
    this.scriptid = scriptId;
  }

  public String getScriptcontent() {
    return this.scriptcontent;
  }

  public void setScriptcontent(String scriptcontent) {
    this.scriptcontent = scriptcontent;
  }
  
  
}
