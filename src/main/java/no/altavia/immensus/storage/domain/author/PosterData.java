package no.altavia.immensus.storage.domain.author;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import no.altavia.commons.core.beans.Identifiable;

/**
 * The stored metadata of a poster. The id is the poster's id and is assigned by the caller.
 */
@Entity
@Table(name = "posterdata")
public class PosterData implements Serializable, Identifiable<Long> {

	private static final long serialVersionUID = 2954218207797213409L;

	@Id
	private Long id;

	/**
	 * The poster's metadata, serialized.
	 */
	@Lob
	@Column(name = "metadata")
	private String metaData;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}
}
