/*
 * Maps a poster row for JPA and holds the rule for its unique identifier, a hash of source id and
 * name. The named query lists the posters of one source in id order, and an index on sourceid
 * serves that lookup. The key comes from the database identity column on insert.
 */
package no.altavia.immensus.storage.domain.author;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import no.altavia.commons.core.beans.Identifiable;

import org.apache.commons.codec.digest.DigestUtils;
import org.hibernate.annotations.Index;

/**
 * An author on a source. The unique identifier is the MD5 hex of "sourceid_name", which is how
 * posters are looked up by source and name.
 */
@Entity
@Table(name = "poster")
@NamedQuery(name = "getPostersByMainSource", query = "from Poster as p where p.sourceid = ? order by p.id")
public class Poster implements Serializable, Identifiable<Long> {

	private static final long serialVersionUID = -6920213340370577383L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name = "sourceid")
	@Index(name = "IDX_POSTER_SOURCEID")
	private Long sourceid;

	@Column(name = "name")
	private String name;

	@Column(name = "uri", length = 2048)
	private String uri;

	/**
	 * The length of 32 fits an MD5 hex digest exactly, and the unique constraint makes the insert
	 * of a second poster with the same source id and name fail.
	 */
	@Column(name = "uniqueIdentifier", unique = true, length = 32)
	private String uniqueIdentifier;

	/**
	 * For example, source id 7 and name "alice" hash the string "7_alice". A null source id or
	 * name is formatted as the text "null", so it still yields a hash.
	 */
	public static String generateUniqueIdentifier(Long sourceid, String name) {
		return DigestUtils.md5Hex(String.format("%s_%s", sourceid, name));
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getSourceid() {
		return sourceid;
	}

	public void setSourceid(Long sourceid) {
		this.sourceid = sourceid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	public void setUniqueIdentifier(String uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}
}
