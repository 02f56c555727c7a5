/*
 * JPA entity for a row of the collection table, keyed by a generated id and carrying a parent id.
 * Its subsources set is the inverse side of a many-to-many whose join is owned by the collections
 * field on SubSource. Identity, both in equals and in hashCode, rests on the id alone.
 */
package no.altavia.immensus.storage.domain.collection;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import no.altavia.immensus.storage.domain.source.SubSource;

import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name="collection")
public class Collection implements Serializable{

	private static final long serialVersionUID = 5076973469674224084L;

	public Collection(){
	}

	/**
	 * The value -1 marks an instance the provider has not yet given a generated id.
	 */
	@Id
	@GeneratedValue
    @Column(name="collectionid")
	private int collectionid = -1;
	
	/**
	 * Starts at 0 unless set.
	 */
	@Column(name="parentid")
	private int parentid = 0;
	
	/**
	 * Persist and merge cascade from here to the linked sub-sources, but changes to this set alone
	 * do not update the join, since the mapping is owned on the SubSource side.
	 */
	@ManyToMany(mappedBy="collections", cascade = {CascadeType.PERSIST, CascadeType.MERGE})
	private Set<SubSource> subsources;
	
	public void setCollectionid(int collectionid) {
		this.collectionid = collectionid;
	}
	
	/**
	 * Compares ids only, so two unsaved instances, both still at -1, count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Collection){
			Collection c = (Collection)obj;
			if(c.getCollectionid() == this.getCollectionid()){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}		
	}

	@Override
	public int hashCode() {
		// Only the id is hashed, matching equals.
		return new HashCodeBuilder().append(this.getCollectionid()).toHashCode();
	}
	
	public int getCollectionid() {
		return collectionid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public int getParentid() {
		return parentid;
	}
	
	public Set<SubSource> getSubsources() {
		return subsources;
	}
	
	public void setSubsources(Set<SubSource> subsources) {
		this.subsources = subsources;
	}	
}
