/*
 * JPA entity for the subconfig table, attaching a configuration string to a SubSource by a lazy
 * many-to-one link under a generated id. Equality and hashCode both use the id alone, so the
 * linked sub-source and the text never affect identity.
 */
package no.altavia.immensus.storage.domain.configuration;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import no.altavia.immensus.storage.domain.source.SubSource;

import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name="subconfig")
public class SubConfig {

    /**
     * Holds -1 until the provider generates the key.
     */
    @Id
    @GeneratedValue
    @Column(name="subconfigid")
    private int subconfigId = -1;

	/**
	 * Loaded lazily, so it needs an open persistence session to read.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name="subsourceid")
	private SubSource subSource;

	@Column(name="configuration")
    private String configuration;

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	public int getSubconfigId() {
		return subconfigId;
	}

	public void setSubconfigId(int subconfigid) {
		this.subconfigId = subconfigid;
	}

	public SubSource getSubSource() {
		return subSource;
	}

	public void setSubSource(SubSource subSource) {
		this.subSource = subSource;
	}
	
	/**
	 * Returns false for null or any other type; otherwise only the two ids are compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if( !(obj instanceof SubConfig)){
			return false;
		}
		
		SubConfig sc = (SubConfig) obj;
		if(sc.getSubconfigId() != this.getSubconfigId()){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The hash is built from the id alone, matching equals.
		return new HashCodeBuilder().append(subconfigId).toHashCode();
	}

}
