/*
 * Join entity between Tag and Category with its own generated id. One tag can therefore appear in
 * several categories, and one category can hold several tags.
 */
package no.altavia.immensus.storage.domain.tagging;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A tag within a category.
 */
@Entity
@Table(name = "tagcategory")
public class TagCategory {

	@Id
	@GeneratedValue
	@Column(name = "id")
	private Long id;

	/**
	 * Eager fetch, so loading a TagCategory also loads its tag and category. tagid is not
	 * nullable, so every row needs a tag.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "tagid", nullable = false)
	private Tag tag;

	/**
	 * categoryid allows null, so a row can hold a tag without a category.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "categoryid")
	private Category category;

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public Tag getTag() {
		return tag;
	}

	public void setTag(final Tag tag) {
		this.tag = tag;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(final Category category) {
		this.category = category;
	}
}
