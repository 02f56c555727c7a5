/*
 * Hibernate entity for one stored page in the pagerepo table, keyed by a generated id and tied to
 * a subsource and, optionally, a channel. Four static factories build a fresh, unsaved record with
 * the page marked not visited and lastModified set to the current time. They differ only in
 * whether the page body goes into the text field pageDump or the byte field compressedPageDump,
 * and whether a channel id is set. The remaining fields are plain JavaBean properties, and equals
 * and hashCode compare every persisted field, id included.
 */
package no.altavia.domain.pagerepo.api;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import no.altavia.commons.core.beans.Identifiable;

import org.hibernate.annotations.Index;

/**
 * Implements Identifiable<Long> through getId and setId on the generated id, and is Serializable
 * so instances can be written out whole, byte body included.
 */
@Entity
@Table(name = "pagerepo")
public class PageRepo implements Identifiable<Long>, Serializable {

    /**
     * Fixed version number, so serialized instances stay readable as long as this value is
     * unchanged.
     */
    private static final long serialVersionUID = -8221591137299356567L;

    /**
     * Stored in pageVisited for a page that has not been processed; it is also the field's
     * default, so even a record built with the no-argument constructor starts unvisited.
     */
    public static Integer PAGE_NOT_VISITED = -1;

    /**
     * Value for a processed page; nothing in this class sets it, so callers switch a record over
     * through setPageVisited.
     */
    public static Integer PAGE_VISITED = 1;

    /**
     * Assigned by the persistence provider under the AUTO strategy, so it is null on a freshly
     * built object until the provider fills it on save.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /**
     * Required and indexed; every factory sets it from its first argument.
     */
    @Column(nullable = false)
    @Index(name = "subsourceId")
    private Long subsourceId;

    /**
     * Starts at PAGE_NOT_VISITED, and the column rejects null.
     */
    @Column(nullable = false)
    @Index(name = "pageVisited_idx")
    private Integer pageVisited = PageRepo.PAGE_NOT_VISITED;

    @Column(nullable = false)
    private String originalUrl;

    /**
     * Required and indexed; it is the key that getPageFromRepo in PageRepoDao looks pages up by.
     */
    @Column(nullable = false)
    @Index(name = "uniquePageIdentifier_idx")
    private String uniquePageIdentifier;

    /**
     * Text form of the page body; it defaults to an empty string rather than null, so records
     * built by the byte-array factories still hold a non-null value here.
     */
    @Column(nullable = true)
    private String pageDump = "";

    /**
     * Byte form of the page body; it stays null unless a byte-array factory or the setter fills
     * it.
     */
    @Column(nullable = true)
    private byte[] compressedPageDump;

    @Column(nullable = true)
    private Integer pageNumber;

    /**
     * Required; each factory stamps it with System.currentTimeMillis at creation, and nothing in
     * this class updates it afterwards.
     */
    @Column(nullable = false)
    @Index(name = "lastModified_idx")
    private Timestamp lastModified;

    /**
     * Optional; only the createPageRepoFromChannel factories set it, and the others leave it null.
     */
    @Column(nullable = true)
    @Index(name = "channelId")
    private Long channelId;

    /**
     * Builds an unsaved text-body record, leaving id, channelId and compressedPageDump null.
     */
    public static PageRepo createPageRepo(Long subsourceId, String pageDump,
            String originalUrl, String uniquePageIdentifier, Integer pageNumber) {
        PageRepo pageRepo = new PageRepo();
        pageRepo.setSubsourceId(subsourceId);
        pageRepo.setPageVisited(PAGE_NOT_VISITED);
        pageRepo.setOriginalUrl(originalUrl);
        pageRepo.setPageDump(pageDump);
        pageRepo.setLastModified(new Timestamp(System.currentTimeMillis()));
        pageRepo.setUniquePageIdentifier(uniquePageIdentifier);
        pageRepo.setPageNumber(pageNumber);
        return pageRepo;
    }

    /**
     * Same as the text variant, but the body goes into compressedPageDump and pageDump keeps its
     * empty default. Java picks the overload from the static type of the second argument, so
     * passing a bare null there is ambiguous and needs a cast.
     */
    public static PageRepo createPageRepo(Long subsourceId,
            byte[] compressedPageDump, String originalUrl,
            String uniquePageIdentifier, Integer pageNumber) {
        PageRepo pageRepo = new PageRepo();
        pageRepo.setSubsourceId(subsourceId);
        pageRepo.setPageVisited(PAGE_NOT_VISITED);
        pageRepo.setOriginalUrl(originalUrl);
        pageRepo.setCompressedPageDump(compressedPageDump);
        pageRepo.setLastModified(new Timestamp(System.currentTimeMillis()));
        pageRepo.setUniquePageIdentifier(uniquePageIdentifier);
        pageRepo.setPageNumber(pageNumber);
        return pageRepo;
    }

    /**
     * Text-body record that also records the channel; the channleId argument becomes channelId.
     */
    public static PageRepo createPageRepoFromChannel(Long subsourceId,
            Long channleId, String pageDump, String originalUrl,
            String uniquePageIdentifier, Integer pageNumber) {
        PageRepo pageRepo = new PageRepo();
        pageRepo.setSubsourceId(subsourceId);
        pageRepo.setChannelId(channleId);
        pageRepo.setPageVisited(PAGE_NOT_VISITED);
        pageRepo.setOriginalUrl(originalUrl);
        pageRepo.setPageDump(pageDump);
        pageRepo.setLastModified(new Timestamp(System.currentTimeMillis()));
        pageRepo.setUniquePageIdentifier(uniquePageIdentifier);
        pageRepo.setPageNumber(pageNumber);
        return pageRepo;
    }

    /**
     * Byte-body record that also records the channel, leaving pageDump at its empty default.
     */
    public static PageRepo createPageRepoFromChannel(Long subsourceId,
            Long channleId, byte[] compressedPageDump, String originalUrl,
            String uniquePageIdentifier, Integer pageNumber) {
        PageRepo pageRepo = new PageRepo();
        pageRepo.setSubsourceId(subsourceId);
        pageRepo.setChannelId(channleId);
        pageRepo.setPageVisited(PAGE_NOT_VISITED);
        pageRepo.setOriginalUrl(originalUrl);
        pageRepo.setCompressedPageDump(compressedPageDump);
        pageRepo.setLastModified(new Timestamp(System.currentTimeMillis()));
        pageRepo.setUniquePageIdentifier(uniquePageIdentifier);
        pageRepo.setPageNumber(pageNumber);
        return pageRepo;
    }

    /**
     * Folds the fields in one by one with multiplier 31, using 0 for a null field and
     * Arrays.hashCode for the byte content. With every field null the result is 31 to the tenth
     * power, wrapped to int. Because id and lastModified are included, the hash changes when the
     * entity is saved or restamped.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((channelId == null) ? 0 : channelId.hashCode());
        result = prime * result + Arrays.hashCode(compressedPageDump);
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((lastModified == null) ? 0 : lastModified.hashCode());
        result = prime * result + ((originalUrl == null) ? 0 : originalUrl.hashCode());
        result = prime * result + ((pageDump == null) ? 0 : pageDump.hashCode());
        result = prime * result + ((pageNumber == null) ? 0 : pageNumber.hashCode());
        result = prime * result + ((pageVisited == null) ? 0 : pageVisited.hashCode());
        result = prime * result + ((subsourceId == null) ? 0 : subsourceId.hashCode());
        result = prime * result + ((uniquePageIdentifier == null) ? 0 : uniquePageIdentifier.hashCode());
        return result;
    }

    /**
     * Equal only for the exact same class with every field matching. Two records made by the same
     * factory with the same arguments still differ if their lastModified stamps are one
     * millisecond apart.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PageRepo other = (PageRepo) obj;
        if (channelId == null) {
            if (other.channelId != null)
                return false;
        } else if (!channelId.equals(other.channelId))
            return false;
        // Compares the byte bodies by content; two nulls count as equal, and null never equals an
        // array.
        if (!Arrays.equals(compressedPageDump, other.compressedPageDump))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (lastModified == null) {
            if (other.lastModified != null)
                return false;
        } else if (!lastModified.equals(other.lastModified))
            return false;
        if (originalUrl == null) {
            if (other.originalUrl != null)
                return false;
        } else if (!originalUrl.equals(other.originalUrl))
            return false;
        if (pageDump == null) {
            if (other.pageDump != null)
                return false;
        } else if (!pageDump.equals(other.pageDump))
            return false;
        if (pageNumber == null) {
            if (other.pageNumber != null)
                return false;
        } else if (!pageNumber.equals(other.pageNumber))
            return false;
        if (pageVisited == null) {
            if (other.pageVisited != null)
                return false;
        } else if (!pageVisited.equals(other.pageVisited))
            return false;
        if (subsourceId == null) {
            if (other.subsourceId != null)
                return false;
        } else if (!subsourceId.equals(other.subsourceId))
            return false;
        if (uniquePageIdentifier == null) {
            if (other.uniquePageIdentifier != null)
                return false;
        } else if (!uniquePageIdentifier.equals(other.uniquePageIdentifier))
            return false;
        return true;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setSubsourceId(Long sourceId) {
        this.subsourceId = sourceId;
    }

    public Long getSubsourceId() {
        return this.subsourceId;
    }

    public void setPageVisited(Integer pageVisited) {
        this.pageVisited = pageVisited;
    }

    public Integer getPageVisited() {
        return this.pageVisited;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getOriginalUrl() {
        return this.originalUrl;
    }

    public void setUniquePageIdentifier(String repoUrl) {
        this.uniquePageIdentifier = repoUrl;
    }

    public String getUniquePageIdentifier() {
        return this.uniquePageIdentifier;
    }

    public void setPageDump(String pageDump) {
        this.pageDump = pageDump;
    }

    public String getPageDump() {
        return this.pageDump;
    }

    public void setLastModified(Timestamp lastModified) {
        this.lastModified = lastModified;
    }

    public Timestamp getLastModified() {
        return this.lastModified;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public byte[] getCompressedPageDump() {
        return compressedPageDump;
    }

    public void setCompressedPageDump(byte[] compressedPageDump) {
        this.compressedPageDump = compressedPageDump;
    }
}
