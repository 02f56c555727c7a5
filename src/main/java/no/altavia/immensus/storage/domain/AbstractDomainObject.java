package no.altavia.immensus.storage.domain;

import java.io.Serializable;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base of the entities with a Long id. No generator is declared: the id is assigned by the caller
 * before the entity is stored, so it stays unique across shards.
 */
@MappedSuperclass
public abstract class AbstractDomainObject implements Serializable {

	private static final long serialVersionUID = 2437651862395312214L;

	@Id
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
