/*
 * JPA entity for the agentservice table, holding a service name, a display name and a service
 * class string under a generated id. Getters and setters pass the columns through unchanged, with
 * no checks. Equality and hashing use the id alone, so two rows with the same names but different
 * ids are different objects, and an instance's identity stays the same when its text fields are
 * edited.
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
@Table(name="agentservice")
public class AgentService implements Serializable {

	private static final long serialVersionUID = -2287835232583452298L;
    
	/**
	 * Defaults to -1 until the provider generates a key on persist.
	 */
	@Id
    @GeneratedValue
    @Column(name="agentserviceid")
    private int agentserviceId = -1;
    
    @Column(name="servicename")
    private String servicename;

    @Column(name="displayname")
    private String displayname;
    
    /**
     * Kept as a string; nothing here loads or checks the class it names.
     */
    @Column(name="serviceclass")
    private String serviceclass;
    
    public String getServiceclass() {
		return serviceclass;
	}

	public void setServiceclass(String serviceclass) {
		this.serviceclass = serviceclass;
	}

	/**
     * @return the agentserviceId
     */
    public int getAgentserviceId() {
        return agentserviceId;
    }

    /**
     * @param agentserviceId the agentserviceId to set
     */
    public void setAgentserviceId(int agentserviceId) {
        this.agentserviceId = agentserviceId;
    }

    /**
     * @return the displayname
     */
    public String getDisplayname() {
        return displayname;
    }

    /**
     * @param displayname the displayname to set
     */
    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

	/**
	 * @return the servicename
	 */
	public String getServicename() {
		return servicename;
	}

	/**
	 * @param servicename the servicename to set
	 */
	public void setServicename(String servicename) {
		this.servicename = servicename;
	}

	/**
	 * Returns false for null or any other type, and otherwise compares ids only, ignoring the name
	 * and class fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if( !(obj instanceof AgentService)){
			return false;
		}
		
		AgentService as = (AgentService) obj;
		if(as.getAgentserviceId() != this.getAgentserviceId()){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The hash is built from the id only, matching equals.
		return new HashCodeBuilder().append(agentserviceId).toHashCode();
	}

}
