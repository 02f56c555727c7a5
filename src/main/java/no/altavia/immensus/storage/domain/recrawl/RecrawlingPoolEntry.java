package no.altavia.immensus.storage.domain.recrawl;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.codec.digest.DigestUtils;

@Entity
@Table(name = "recrawlingpool")
public class RecrawlingPoolEntry {

  @Id
  @GeneratedValue
  @Column(name = "id")
  private Long id;

  @Column(name = "subsourceid")
  private Long subSourceId;

  @Column(name = "recrawlinterval")
  private Long recrawlInterval;

  @Column(name = "lastvisit")
  private Long lastVisit;

  @Column(name = "checksum")
  private String checksum;

  @Column(name = "url", unique = true)
  private String url;

  @Column(name = "urldigest", unique = true)
  private String urlDigest;

  /**
   * Type has no default and instance() leaves it null.
   */
  @Column(name = "type")
  private Integer type;

  @Column(name = "status")
  private Integer status;

  public RecrawlingPoolEntry() {
    super();
    // Every new entry, including those built by instance(), starts with status 1, since the
    // factory does not set a status.
    this.status = 1;
  }

  /**
   * @param url
   * @param subSourceId
   * @param initialChecksum
   * @return the new entry
   */
  public static RecrawlingPoolEntry instance(String url, Long subSourceId, String initialChecksum) {
    RecrawlingPoolEntry entry = new RecrawlingPoolEntry();
    entry.setSubSourceId(subSourceId);
    entry.setUrl(url);
    entry.setChecksum(initialChecksum);
    // This is in epoch milliseconds, the same unit as the RecrawlingInterval values.
    entry.setLastVisit(System.currentTimeMillis());
    // A new entry starts at the shortest interval, 12 hours (43200000 ms).
    entry.setRecrawlInterval(RecrawlingInterval.LOW.getValue());
    return entry;
  }

  /**
   * @return the id
   */
  public Long getId() {
    return this.id;
  }

  /**
   * @param id
   *          the id to set
   */
  public void setId(Long id) {
    this.id = id;
  }

  /**
   * @return the subSourceId
   */
  public Long getSubSourceId() {
    return this.subSourceId;
  }

  /**
   * @param subSourceId
   *          the subSourceId to set
   */
  public void setSubSourceId(Long subSourceId) {
    this.subSourceId = subSourceId;
  }

  /**
   * @return the lastVisit
   */
  public Long getLastVisit() {
    return this.lastVisit;
  }

  /**
   * @param lastVisit
   *          the lastVisit to set
   */
  public void setLastVisit(Long lastVisit) {
    this.lastVisit = lastVisit;
  }

  /**
   * @return the checksum
   */
  public String getChecksum() {
    return this.checksum;
  }

  /**
   * @param checksum
   *          the checksum to set
   */
  public void setChecksum(String checksum) {
    this.checksum = checksum;
  }

  /**
   * @return the status
   */
  public Integer getStatus() {
    return this.status;
  }

  /**
   * @param status
   *          the status to set
   */
  public void setStatus(Integer status) {
    this.status = status;
  }

  /**
   * @return the type
   */
  public Integer getType() {
    return this.type;
  }

  /**
   * @param type
   *          the type to set
   */
  public void setType(Integer type) {
    this.type = type;
  }

  /**
   * @param url
   *          the url to set
   */
  public void setUrl(String url) {
    // urlDigest can only be set here, so it always follows url. md5Hex gives a fixed 32-character
    // hex string whatever the url's length, and that string backs the unique digest column.
    this.setUrlDigest(DigestUtils.md5Hex(url));
    this.url = url;
  }

  /**
   * @return url
   */
  public String getUrl() {
    return this.url;
  }

  /**
   * This setter is private so the digest cannot be set apart from its url.
   */
  private void setUrlDigest(String urlDigest) {
    this.urlDigest = urlDigest;
  }

  /**
   * @return urlDigest
   */
  public String getUrlDigest() {
    return this.urlDigest;
  }

  public void setRecrawlInterval(Long recrawlInterval) {
    this.recrawlInterval = recrawlInterval;
  }

  public Long getRecrawlInterval() {
    return this.recrawlInterval;
  }

}
