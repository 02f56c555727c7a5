/*
 * JPA entity for one row of the transformation table, holding a generated integer key, the
 * transformation text and a many-to-one link to its TransformationType. It is Serializable and has
 * a no-argument constructor with plain getters and setters.
 */
package no.altavia.immensus.storage.domain.transform;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A transformation text (e.g. an XQuery) and its type. Crawler configurations embed it, often with
 * only the id set and the text fetched later.
 */
@Entity
@Table(name = "transformation")
public class Transformation implements Serializable {

	private static final long serialVersionUID = -1580227131164452727L;

	/**
	 * Starts at -1, so an instance whose id was neither set nor generated on persist can be told
	 * apart by that value.
	 */
	@Id
	@GeneratedValue
	@Column(name = "transformationid")
	private int transformationId = -1;

	/**
	 * Mapped as a large object, so the text is not bound by an ordinary string column length.
	 */
	@Lob
	@Column(name = "transformation")
	private String transformation;

	/**
	 * Many transformations can point at one type row through the transformationtypeid column.
	 */
	@ManyToOne
	@JoinColumn(name = "transformationtypeid")
	private TransformationType transformationType;

	public Transformation() {
	}

	public int getTransformationId() {
		return transformationId;
	}

	public void setTransformationId(int transformationId) {
		this.transformationId = transformationId;
	}

	public String getTransformation() {
		return transformation;
	}

	public void setTransformation(String transformation) {
		this.transformation = transformation;
	}

	public TransformationType getTransformationType() {
		return transformationType;
	}

	public void setTransformationType(TransformationType transformationType) {
		this.transformationType = transformationType;
	}
}
