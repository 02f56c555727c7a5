/*
 * JPA entity for the agentconfiguration table that pairs an agent class type string with a
 * configuration string under a generated id. Two instances are equal when their ids match,
 * whatever their text fields hold, and hashCode follows the same id.
 */
package no.altavia.immensus.storage.domain.configuration;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name="agentconfiguration")
public class AgentConfiguration implements Serializable {
	
	private static final long serialVersionUID = -8733238663562198162L;

    /**
     * Stays at -1 until the provider assigns a generated key.
     */
    @Id
    @GeneratedValue
    @Column(name="agentconfigid")
    private int agentconfigid = -1;

    /**
     * Stored as plain text; no check is made that it names an existing class.
     */
    @Column(name="agentclasstype")
    private String agentclasstype;

    @Column(name="configuration")
    private String configuration;

	public int getAgentconfigid() {
		return agentconfigid;
	}

	public void setAgentconfigid(int agentconfigid) {
		this.agentconfigid = agentconfigid;
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}
	
	public String getAgentclasstype() {
		return agentclasstype;
	}

	public void setAgentclasstype(String agentclasstype) {
		this.agentclasstype = agentclasstype;
	}

	/**
	 * Only the id decides equality, so an unsaved instance at -1 equals every other unsaved one.
	 */
	@Override
	public boolean equals(Object obj) {
		if( !(obj instanceof AgentConfiguration)){
			return false;
		}
		
		AgentConfiguration ac = (AgentConfiguration) obj;
		if(ac.getAgentconfigid() != this.getAgentconfigid()){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The hash is built from the id alone, matching equals, so it does not change when the
		// configuration text changes.
		return new HashCodeBuilder().append(agentconfigid).toHashCode();
	}

}
