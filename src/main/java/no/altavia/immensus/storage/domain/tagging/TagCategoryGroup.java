/*
 * Maps a named group of TagCategory entities, stored in tagcategorygroup, that belongs to exactly
 * one TaggingTarget; the links from a group to its categories live in the taggroup_tagcategory
 * join table, which this entity owns.
 */
package no.altavia.immensus.storage.domain.tagging;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Index;

@Entity
@Table(name = "tagcategorygroup")
public class TagCategoryGroup {

	/**
	 * Null until the generated key is assigned on insert.
	 */
	@Id
	@GeneratedValue
	@Column(name = "id")
	private Long id;

	/**
	 * Indexed as IDX_GROUPNAME through a Hibernate-specific annotation, so lookups by group name
	 * can use the index.
	 */
	@Column(name = "groupname")
	@Index(name = "IDX_GROUPNAME", columnNames = { "groupname" })
	private String groupName;

	/**
	 * Required link, loaded lazily; saving a group without a target breaks the not-null rule on
	 * taggingtargetid.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "taggingtargetid", nullable = false)
	private TaggingTarget taggingTarget;
	
	/**
	 * Loaded together with the group; null until set, since no empty set is created here.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "taggroup_tagcategory", 
		joinColumns = @JoinColumn(name = "groupid"), 
		inverseJoinColumns = @JoinColumn(name = "tagcategoryid"))
	private Set<TagCategory> tagCategories;

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public Set<TagCategory> getTagCategories() {
		return tagCategories;
	}

	public void setTagCategories(final Set<TagCategory> tagCategories) {
		this.tagCategories = tagCategories;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(final String groupName) {
		this.groupName = groupName;
	}

	public TaggingTarget getTaggingTarget() {
		return taggingTarget;
	}

	public void setTaggingTarget(final TaggingTarget targetTable) {
		this.taggingTarget = targetTable;
	}
}
