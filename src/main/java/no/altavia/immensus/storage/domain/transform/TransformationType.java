/*
 * JPA entity for one row of the transformationtype table, a generated id and a name, whose
 * equality rests on the id alone.
 */
package no.altavia.immensus.storage.domain.transform;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The kind of a transformation, e.g. XQuery or Groovy.
 */
@Entity
@Table(name = "transformationtype")
public class TransformationType implements Serializable {

	private static final long serialVersionUID = 6186400716214528306L;

	/**
	 * Stays -1 until it is set or generated, so every unsaved type shares that id.
	 */
	@Id
	@GeneratedValue
	@Column(name = "transformationtypeid")
	private int transformationTypeId = -1;

	@Column(name = "name")
	private String name;

	public int getTransformationTypeId() {
		return transformationTypeId;
	}

	public void setTransformationTypeId(int transformationTypeId) {
		this.transformationTypeId = transformationTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Names are not compared, so two instances both still at id -1 are equal; null or an object of
	 * another class gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TransformationType)) {
			return false;
		}
		return ((TransformationType) obj).getTransformationTypeId() == transformationTypeId;
	}

	/**
	 * Returns the id itself, which keeps it consistent with equals.
	 */
	@Override
	public int hashCode() {
		return transformationTypeId;
	}
}
