/*
 * JPA entity for the harvestinfo table, holding a harvested flag keyed by a collection config's
 * id. The key is not generated: it is copied from a CollectionConfig, as in createWithDefaults, so
 * it must be set before saving. Equality and hashing use that key only.
 */
package no.altavia.immensus.storage.domain.configuration;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name="harvestinfo")
public class HarvestInfo implements Serializable {

	public static final int NOT_HARVESTED = 0;
	private static final long serialVersionUID = -3564610224305710141L;

	public static final int IS_HARVESTED = 1;
	
	/**
	 * Used as the default flag, which here is IS_HARVESTED, not NOT_HARVESTED.
	 */
	public static final int DEFAULT_HARVESTED_VALUE = IS_HARVESTED;
	
	@Id
    @Column(name="collectionconfigid")
	private int collectionconfigId;
	
    @Column(name="harvested")
	private int harvested;
	

	/**
	 * Copies the config's id as it stands, so an unsaved config yields a key of -1; cc must not be
	 * null.
	 */
	public static HarvestInfo createWithDefaults(CollectionConfig cc) {
		HarvestInfo hi = new HarvestInfo();
		hi.setCollectionconfigId(cc.getCollectionconfigid());
		hi.setHarvested(IS_HARVESTED);
		return hi;
	}

	public int getCollectionconfigId() {
		return collectionconfigId;
	}
	
	public void setCollectionconfigId(int collectionconfigId) {
		this.collectionconfigId = collectionconfigId;
	}
	
	public int getHarvested() {
		return harvested;
	}
	
	public void setHarvested(int harvested) {
		this.harvested = harvested;
	}

	@Override
	public boolean equals(Object obj) {
		if( !(obj instanceof HarvestInfo)){
			return false;
		}
		HarvestInfo hi = (HarvestInfo) obj;
		if(hi.getCollectionconfigId() != this.collectionconfigId){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(collectionconfigId).toHashCode();
	}

	
}
