/*
 * Maps one seed string to a row of the seeds table, keyed by a generated id, so that bit vectors
 * can reference shared seeds by id.
 */
package no.altavia.domain.urlcache.bloomfilter.api;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import no.altavia.commons.core.beans.Identifiable;

@Entity
@Table(name = "seeds")
public class Seed implements Identifiable<Long>, Serializable{
	
	private static final long serialVersionUID = 5626587312594915249L;

	/**
	 * The id stays null on a new Seed until the persistence provider assigns one on save under the
	 * AUTO strategy.
	 */
	@Id @GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;
	
	/**
	 * Declared non-null and unique, so each seed string can appear in at most one row.
	 */
	@Column(nullable=false, unique=true)
	private String seedString;
	
	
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
	 * @param seedString the seedString to set
	 */
	public void setSeedString(String seedString) {
		this.seedString = seedString;
	}

	/**
	 * @return the seedString
	 */
	public String getSeedString() {
		return seedString;
	}	
	
	
}
