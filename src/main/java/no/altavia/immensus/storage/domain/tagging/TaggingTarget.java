/*
 * Maps a row of taggingtarget with a generated id, a string reference, a customer id, a type
 * string and its TagCategoryGroup rows. The groups are loaded together with the target.
 */
package no.altavia.immensus.storage.domain.tagging;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Something tagged for a customer: a reference of a given type (see TaggingTargetType), with its
 * groups of tag categories. Equality is on reference, customer and type, so unsaved targets can
 * be looked up against stored ones.
 */
@Entity
@Table(name = "taggingtarget")
public class TaggingTarget {

	@Id
	@GeneratedValue
	@Column(name = "id")
	private Long id;

	@Column(name = "targetref")
	private String targetRef;

	@Column(name = "customerid")
	private Long customerId;

	@Column(name = "type")
	private String type;

	/**
	 * The inverse side, mapped by TagCategoryGroup.taggingTarget, so links are written from the
	 * group side. It is fetched eagerly, so every load of a target also loads its groups.
	 */
	@OneToMany(mappedBy = "taggingTarget", fetch = FetchType.EAGER)
	private Set<TagCategoryGroup> tagCategoryGroups;

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public String getTargetRef() {
		return targetRef;
	}

	public void setTargetRef(final String targetRef) {
		this.targetRef = targetRef;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(final Long customerId) {
		this.customerId = customerId;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public Set<TagCategoryGroup> getTagCategoryGroups() {
		return tagCategoryGroups;
	}

	public void setTagCategoryGroups(final Set<TagCategoryGroup> tagCategoryGroups) {
		this.tagCategoryGroups = tagCategoryGroups;
	}

	/**
	 * Compares targetRef, customerId and type with EqualsBuilder, which treats two nulls as equal;
	 * the id and groups are ignored. Example: targets with ref "a", customer 5 and type "t" are
	 * equal even if one has id 1 and the other has no id yet.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof TaggingTarget)) {
			return false;
		}
		TaggingTarget other = (TaggingTarget) obj;
		return new EqualsBuilder().append(targetRef, other.getTargetRef()).append(customerId, other.getCustomerId())
				.append(type, other.getType()).isEquals();
	}

	/**
	 * Hashes the same three fields as equals, so equal targets hash alike. Changing any of them
	 * while the target sits in a hash set changes its hash.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(targetRef).append(customerId).append(type).toHashCode();
	}
}
