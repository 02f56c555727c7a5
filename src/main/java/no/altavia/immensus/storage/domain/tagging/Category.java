/*
 * Maps a tag category in the category table: a generated id, an indexed metadata string and the
 * read-only side of its links to tags, which go through TagCategory.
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
 * A tag category; metaData is the category key that exports select by.
 */
@Entity
@Table(name = "category")
public class Category {

	@Id
	@GeneratedValue
	@Column(name = "id")
	private Long id;

	/**
	 * IDX_CATEGORYMETA indexes the metadata column, so lookups by this value need not scan the
	 * table.
	 */
	@Column(name = "metadata")
	@Index(name = "IDX_CATEGORYMETA", columnNames = { "metadata" })
	private String metaData;

	/**
	 * The inverse side, mapped by TagCategory.category. The categoryid column is written only from
	 * TagCategory, so adding to this set alone stores no link. The set is null until assigned or
	 * loaded.
	 */
	@OneToMany(mappedBy = "category")
	private Set<TagCategory> tagCategories;

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(final String metaData) {
		this.metaData = metaData;
	}

	public Set<TagCategory> getTagCategories() {
		return tagCategories;
	}

	public void setTagCategories(final Set<TagCategory> tagCategories) {
		this.tagCategories = tagCategories;
	}
}
