/*
 * JPA entity for the collectionleaf table, whose key is the pair of a collection id and a parent
 * id. The class serves as its own id class, and equals and hashCode both depend on exactly these
 * two fields.
 */
package no.altavia.immensus.storage.domain.collection;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Naming this same class as the IdClass makes the pair of fields below form the composite key.
 */
@Entity
@Table(name="collectionleaf")
@IdClass(CollectionLeaf.class)
public class CollectionLeaf implements Serializable {

	private static final long serialVersionUID = -8375165174829261038L;

	@Id
    @Column(name="collectionid")
	private int collectionid;
	
	@Id
    @Column(name="parentid")
	private int parentid;
	
	public int getCollectionid() {
		return collectionid;
	}
	public void setCollectionid(int collectionid) {
		this.collectionid = collectionid;
	}
	public int getParentid() {
		return parentid;
	}
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	
	@Override
	public boolean equals(Object object) {
		if(object instanceof CollectionLeaf){
			CollectionLeaf cl = (CollectionLeaf)object;
			if(cl.getCollectionid() == this.collectionid && cl.getParentid() == this.parentid ){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Reflection hashes the non-static fields, here collectionid and parentid, which keeps it in
	 * step with equals.
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}
	
	
	

}
