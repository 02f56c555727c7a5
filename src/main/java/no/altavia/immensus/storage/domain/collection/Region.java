/*
 * Maps one row of the region table: a generated int id, a name column and a many-to-one link to
 * its Collection through the collectionid foreign key.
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
 * A region of a collection.
 */
@Entity
@Table(name = "region")
public class Region implements Serializable {

	private static final long serialVersionUID = 1927301694307135322L;

	/**
	 * The id starts at -1 until a generated value is assigned. Region does not override equals or
	 * hashCode, so two loaded instances of the same row compare by identity.
	 */
	@Id
	@GeneratedValue
	@Column(name = "regionid")
	private int regionId = -1;

	@Column(name = "name")
	private String name;

	/**
	 * As a many-to-one with a join column, this is the owning side, so the collectionid column is
	 * written from this field.
	 */
	@ManyToOne
	@JoinColumn(name = "collectionid")
	private Collection collection;

	public int getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Collection getCollection() {
		return collection;
	}

	public void setCollection(Collection collection) {
		this.collection = collection;
	}
}
