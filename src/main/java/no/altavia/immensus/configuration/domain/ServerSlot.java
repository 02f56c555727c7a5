/*
 * Maps one server slot (a host URL and port with a shard role and an occupancy status) to a row of
 * the serverslot table and to XML and JSON. Each slot links to at most one Shard through the
 * shardid column, loaded eagerly and cascaded, so persisting or removing a slot carries its shard
 * along. Shard points back at its slot, so serialization must break the loop: Jackson skips the
 * shard field, MOXy treats it as the inverse of Shard.serverSlot, and the JAXB runtime calls
 * onCycleDetected for a copy without the shard.
 */
package no.altavia.immensus.configuration.domain;

import com.sun.xml.bind.CycleRecoverable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.codehaus.jackson.annotate.JsonBackReference;
import org.eclipse.persistence.oxm.annotations.XmlInverseReference;

@Entity
@Table(name = "serverslot")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "id", "port", "serverUrl", "type", "status", "shard" })
public class ServerSlot implements CycleRecoverable {

	@Id
	@GeneratedValue
	private Long id;

	@OneToOne(fetch = FetchType.EAGER)
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.ALL)
	@JoinColumn(name = "shardid")
	@JsonBackReference
	@XmlElement
	@XmlInverseReference(mappedBy = "serverSlot")
	private Shard shard;

	@Column(nullable = false)
	private Integer port;

	@Column(nullable = false)
	private String serverUrl;

	// Stored by constant name, so renaming a ShardType or ServerSlotStatus constant breaks
	// existing rows; new slots start as MASTER and AVAILABLE.
	@Enumerated(EnumType.STRING)
	@Column(name = "type", nullable = false)
	private ShardType type = ShardType.MASTER;

	@Enumerated(EnumType.STRING)
	@Column(name = "status", nullable = false)
	private ServerSlotStatus status = ServerSlotStatus.AVAILABLE;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public ServerSlotStatus getStatus() {
		return status;
	}

	public void setStatus(ServerSlotStatus status) {
		this.status = status;
	}

	public Shard getShard() {
		return shard;
	}

	public void setShard(Shard shard) {
		this.shard = shard;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	@Override
	public String toString() {
		// Prints only the shard id, or null when no shard is set, instead of the shard itself.
		return "ServerSlot [id=" + id + ", shard=" + getShardId() + ", port="
				+ port + ", serverUrl=" + serverUrl + ", type=" + type
				+ ", status=" + status + "]";
	}

	private Long getShardId() {
		if (this.shard == null) {
			return null;
		}
		return this.shard.getId();
	}

	@Override
	public Object onCycleDetected(Context cycleRecoveryContext) {
		// The copy carries every field except shard, which is what ends the shard-to-slot-to-shard
		// cycle during marshalling.
		ServerSlot serverSlot = new ServerSlot();
		serverSlot.id = this.id;
		serverSlot.port = this.port;
		serverSlot.serverUrl = this.serverUrl;
		serverSlot.status = this.status;
		serverSlot.type = this.type;
		return serverSlot;
	}

	public ShardType getType() {
		return type;
	}

	public void setType(ShardType type) {
		this.type = type;
	}

}
