/*
 * Maps a row of the role table for JPA and for JAXB, which reads the fields directly and writes id
 * before name. Shard links roles to shards through its shardrole join table.
 */
package no.altavia.immensus.configuration.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A role a user must hold to search a shard. Shards list the roles they require by name.
 */
@Entity
@Table(name = "role")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "id", "name" })
public class Role implements Serializable {
	private static final long serialVersionUID = 3127739261934571541L;

	// The persistence provider generates the id on save, so a role built with the name constructor
	// has a null id until it is stored.
	@Id
	@GeneratedValue
	private Long id;

	@Column(nullable = false)
	private String name;

	public Role() {
	}

	public Role(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Role [id=" + id + ", name=" + name + "]";
	}

}
