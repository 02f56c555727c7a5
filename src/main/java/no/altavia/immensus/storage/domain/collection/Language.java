/*
 * Maps a row of the language table for JPA: a generated id, a name, an ISO code and the collection
 * it belongs to, joined on collectionid.
 */
package no.altavia.immensus.storage.domain.collection;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A language of a collection, with its ISO code.
 */
@Entity
@Table(name = "language")
public class Language implements Serializable {

	private static final long serialVersionUID = -2050425290612779016L;

	/**
	 * The id starts at -1 rather than 0 while unsaved, and the provider replaces it with a
	 * generated value when the row is stored.
	 */
	@Id
	@GeneratedValue
	@Column(name = "languageid")
	private int languageId = -1;

	@Column(name = "name")
	private String name;

	@Column(name = "isocode")
	private String isoCode;

	/**
	 * Many languages point to one collection, and this side owns the collectionid foreign key.
	 */
	@ManyToOne
	@JoinColumn(name = "collectionid")
	private Collection collection;

	public int getLanguageId() {
		return languageId;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public Collection getCollection() {
		return collection;
	}

	public void setCollection(Collection collection) {
		this.collection = collection;
	}
}
