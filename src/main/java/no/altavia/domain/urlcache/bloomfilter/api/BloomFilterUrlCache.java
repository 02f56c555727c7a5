package no.altavia.domain.urlcache.bloomfilter.api;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import no.altavia.commons.core.beans.Identifiable;

import org.hibernate.annotations.Index;

/**
 * The {@link BloomFilterUrlCache} contains the BitVector for the bloomfilter and a setting for the number of items it contains.
 * 
 */
@Entity
@Table(name = "bloomfilterurlcache")
public class BloomFilterUrlCache implements Identifiable<Long>, Serializable{

	private static final long serialVersionUID = 2706642554278188137L;

	@Id	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;
	
	/**
	 * Required and indexed because caches are looked up by source. It is not unique, so one source
	 * can own several caches.
	 */
	@Column(nullable=false)
	@Index(name = "sourceId_idx", columnNames = "sourceId")	
	private Long sourceId;
	
	/**
	 * The three sizing values are all mandatory, so a cache cannot be persisted while any of them
	 * is null.
	 */
	@Basic(optional = false)
	private Integer numberElementsInFilter;
	
	@Basic(optional = false)
	private Integer bitSizeMultiplier;
	
	@Basic(optional = false)
	private Integer numberOfUrlsToStoreInFilter;
	
	/**
	 * Cascade ALL means saving, merging or deleting a cache does the same to its bit vectors. The
	 * cacheId join column is the same column BloomFilterBitVector maps with its ManyToOne, so both
	 * sides must refer to the same cache. Loaded with the cache (by a second select, so a query
	 * returns each cache once), because callers convert the vectors after the session has closed.
	 */
	@OneToMany(cascade=CascadeType.ALL, fetch=javax.persistence.FetchType.EAGER)
	@org.hibernate.annotations.Fetch(org.hibernate.annotations.FetchMode.SUBSELECT)
	@JoinColumn(name = "cacheId")
	private Set<BloomFilterBitVector> bloomFilterBitVectors;
	
	/* (non-Javadoc)
	 * @see no.altavia.commons.core.beans.Identifiable#setId(java.lang.Object)
	 */
	@Override
	public void setId(Long id){
		this.id = id;
	}
	
	/* (non-Javadoc)
	 * @see no.altavia.commons.core.beans.Identifiable#getId()
	 */
	@Override
	public Long getId(){
		return this.id;
	}

	/**
	 * @param sourceId the sourceId to set
	 */
	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * @return the sourceId
	 */
	public Long getSourceId() {
		return sourceId;
	}

	/**
	 * @param numberElementsInFilter the numberElementsInFilter to set
	 */
	public void setNumberElementsInFilter(Integer numberElementsInFilter) {
		this.numberElementsInFilter = numberElementsInFilter;
	}

	/**
	 * @return the numberElementsInFilter
	 */
	public Integer getNumberElementsInFilter() {
		return numberElementsInFilter;
	}


	/**
	 * @param bloomFilterBitVector the bloomFilterBitVectors to set
	 */
	public void setBloomFilterBitVectors(Set<BloomFilterBitVector> bloomFilterBitVector) {
		// Holds the given set as it is. The cascade applies to whatever set is held when the
		// session flushes.
		this.bloomFilterBitVectors = bloomFilterBitVector;
	}

	/**
	 * @return the bloomFilterBitVectors
	 */
	public Set<BloomFilterBitVector> getBloomFilterBitVectors() {
		return bloomFilterBitVectors;
	}

	/**
	 * @param bitSizeMultiplier the bitSizeMultiplier to set
	 */
	public void setBitSizeMultiplier(Integer bitSizeMultiplier) {
		this.bitSizeMultiplier = bitSizeMultiplier;
	}

	/**
	 * @return the bitSizeMultiplier
	 */
	public Integer getBitSizeMultiplier() {
		return bitSizeMultiplier;
	}
	
	/**
	 * @param numberOfUrlsToStoreInFilter the numberOfUrlsToStoreInFilter to set
	 */
	public void setNumberOfUrlsToStoreInFilter(
			Integer numberOfUrlsToStoreInFilter) {
		this.numberOfUrlsToStoreInFilter = numberOfUrlsToStoreInFilter;
	}

	/**
	 * @return the numberOfUrlsToStoreInFilter
	 */
	public Integer getNumberOfUrlsToStoreInFilter() {
		return numberOfUrlsToStoreInFilter;
	}

	
}
