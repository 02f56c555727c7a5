/*
 * Persists a named configuration as one row of config, with its text in a large-object column.
 * Equality and hashing follow the generated id once it has been assigned.
 */
package no.altavia.immensus.storage.domain.configuration;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * A named configuration; the configuration column holds serialized XML.
 */
@Entity
@Table(name = "config")
public class Config implements Serializable {

	private static final long serialVersionUID = 4209017004563183637L;

	/**
	 * Stays at -1 until a generated id is assigned.
	 */
	@Id
	@GeneratedValue
	@Column(name = "configid")
	private int id = -1;

	@Column(name = "name")
	private String name;

	@Lob
	@Column(name = "configuration")
	private String configuration;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	/**
	 * Two saved configs are equal when their ids match. While this id is still -1, only the same
	 * instance is equal. Example: a config with id 7 equals any other Config with id 7. An unsaved
	 * config equals only itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Config)) {
			return false;
		}
		if (id == -1) {
			return this == obj;
		}
		return ((Config) obj).getId() == id;
	}

	/**
	 * Returns the id itself, which keeps it consistent with equals, since equal saved configs
	 * share an id. Every unsaved config hashes to -1, and the hash changes when the id is
	 * assigned.
	 */
	@Override
	public int hashCode() {
		return id;
	}
}
