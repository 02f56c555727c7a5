package no.altavia.immensus.storage.domain.threadedentry;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import no.altavia.immensus.storage.domain.AbstractDomainObject;

@MappedSuperclass
public class AbstractSubSourceOwnedObject extends AbstractDomainObject {
	
	/**
	 * Id of the owning subsource, stored as a plain column rather than a mapped relation.
	 */
	@Column(updatable=false)
	Long subSourceId;

	public Long getSubSourceId() {
		return subSourceId;
	}

	public void setSubSourceId(Long subSourceId) {
		this.subSourceId = subSourceId;
	}
	
}
