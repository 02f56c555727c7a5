/*
 * Maps a row of the tag table: a generated Long id and an indexed value string. It also exposes a
 * view of the TagCategory rows that point to it.
 */
package no.altavia.immensus.storage.domain.tagging;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Index;

/**
 * A tag value; TagCategory links it to categories.
 */
@Entity
@Table(name = "tag")
public class Tag {

	@Id
	@GeneratedValue
	@Column(name = "id")
	private Long id;

	@Column(name = "tagvalue")
	@Index(name = "IDX_TAGVALUE", columnNames = { "tagvalue" })
	private String value;

	/**
	 * Mapped by TagCategory.tag, so changes made to this set are not written. Links come from
	 * creating or removing TagCategory rows. The set is null until set or loaded.
	 */
	@OneToMany(mappedBy = "tag")
	private Set<TagCategory> tagCategories;

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	public Set<TagCategory> getTagCategories() {
		return tagCategories;
	}

	public void setTagCategories(final Set<TagCategory> tagCategories) {
		this.tagCategories = tagCategories;
	}
}
