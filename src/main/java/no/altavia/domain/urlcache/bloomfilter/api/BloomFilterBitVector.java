package no.altavia.domain.urlcache.bloomfilter.api;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.BitSet;
import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.sql.rowset.serial.SerialException;

import no.altavia.commons.core.beans.Identifiable;
import no.altavia.ingentia.commons.bitsetutils.BitSetUtils;

import org.hibernate.annotations.Index;

/**
 * One stored bit vector of a bloom filter, kept as a row in bloomfiltervector and owned by a
 * BloomFilterUrlCache through the cacheId column.
 */
@Entity
@Table(name = "bloomfiltervector")
public class BloomFilterBitVector implements Identifiable<Long>, Serializable{

	private static final long serialVersionUID = -6346747876279338526L;
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;
	
	/**
	 * Mapped read-only onto the same cacheId column as the join column below, so only the
	 * association writes it. Setting this field has no effect on what is stored.
	 */
	@Column(updatable=false, insertable=false)
	@Index(name = "cacheId_idx", columnNames = "cacheId")	
	private Long cacheId;
	
	
	/**
	 * A filter of the default size (100000 urls x 5 x 10 seeds bits) needs about 625 KB, more than
	 * a MySQL BLOB holds, so the column is sized for a LONGBLOB.
	 */
	@Column(nullable=false, length=Integer.MAX_VALUE)
	private Blob bitSet;
	
	@ManyToOne	
	@JoinColumn(name="cacheId", nullable=false)
	private BloomFilterUrlCache bloomFilterUrlCache;

	
	/**
	 * Loaded with the vector, because callers read the seeds after the session has closed.
	 */
	@ManyToMany(fetch=FetchType.EAGER)
	@org.hibernate.annotations.Fetch(org.hibernate.annotations.FetchMode.SUBSELECT)
	@Column(updatable=false, insertable=false)
	private Collection<Seed> seeds;
	
	/**
	 * @param bloomFilterUrlCache the bloomFilterUrlCache to set
	 */
	public void setBloomFilterUrlCache(BloomFilterUrlCache bloomFilterUrlCache) {
		this.bloomFilterUrlCache = bloomFilterUrlCache;
	}

	/**
	 * @return the bloomFilterUrlCache
	 */
	public BloomFilterUrlCache getBloomFilterUrlCache() {
		return bloomFilterUrlCache;
	}
	
	/**
	 * @param cacheId the cacheId to set
	 */
	public void setCacheId(Long cacheId) {
		this.cacheId = cacheId;
	}

	/**
	 * @return the cacheId
	 */
	public Long getCacheId() {
		return cacheId;
	}

	/**
	 * Constructor
	 */
	public BloomFilterBitVector(){
		
	}
	
	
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
	 * @param bitSet the bitSet to set
	 */
	public void setBitSet(Blob bitSet) {
		this.bitSet = bitSet;
	}

	/**
	 * @return the bitSet
	 */
	public Blob getBitSet() {
		return bitSet;
	}

	/**
	 * @param bitSet the bitSet to set, stored as a Blob
	 */
	public void setBitSet(BitSet bitSet) {
		// Checked serialization and SQL exceptions are rethrown unchecked, so callers of this
		// setter need not handle them.
		try {
			this.bitSet = BitSetUtils.bitsetToBlob(bitSet);
		} catch (SerialException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * @return the bitSet converted from the stored Blob
	 */
	public BitSet getBitSetCorrectlyConverted(){
		byte[] bytes = null;
		try {
			// Blob positions are 1-based, so the whole content is read from position 1. The length
			// is narrowed to int. A vector whose blob was never set throws NullPointerException
			// here.
			bytes = this.bitSet.getBytes(1, (int)this.bitSet.length());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		
		// Turns the stored bytes back into a BitSet through BitSetUtils.
		BitSet convertedBitSet = BitSetUtils.fromByteArray(bytes);
		return convertedBitSet;
	}
	
	
	
	/**
	 * @param seeds the seeds to set
	 */
	public void setSeeds(Collection<Seed> seeds) {
		this.seeds = seeds;
	}

	/**
	 * @return the seeds
	 */
	public Collection<Seed> getSeeds() {
		return seeds;
	}

	
	
	
	
	
}
