package no.altavia.immensus.configuration.domain;

import com.sun.xml.bind.CycleRecoverable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.codehaus.jackson.annotate.JsonManagedReference;

/**
 * Persisted shard: a date range of one data type, served from the server slot that holds it. The
 * slot owns the link (serverslot.shardid); this side is the inverse. Not final and with a public
 * no-arg constructor, because lambdaj proxies it in the collection filters.
 */
@Entity
@Table(name = "shard")
@XmlRootElement(name = "shard")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "id", "label", "type", "status", "dataType", "fromDate", "toDate", "serverSlot", "roles" })
public class Shard implements Serializable, CycleRecoverable {
	private static final long serialVersionUID = -2830377006370387128L;

	@Id
	@GeneratedValue
	private Long id;

	private String label;

	// Stored by enum name, as in ServerSlot.
	@Enumerated(EnumType.STRING)
	@Column(name = "type")
	private ShardType type;

	@Enumerated(EnumType.STRING)
	@Column(name = "status")
	private GeneralStatus status;

	@Enumerated(EnumType.STRING)
	@Column(name = "dataType")
	private DataType dataType;

	@Temporal(TemporalType.TIMESTAMP)
	private Date fromDate;

	@Temporal(TemporalType.TIMESTAMP)
	private Date toDate;

	// Inverse side of ServerSlot.shard. JSON writes the slot here and leaves out the slot's
	// back-reference to this shard.
	@OneToOne(mappedBy = "shard")
	@JsonManagedReference
	@XmlElement
	private ServerSlot serverSlot;

	// Loaded with the shard by a separate select (a join would list a shard once per role), so it
	// can be serialized after the session is closed. New roles are saved with the shard.
	@ManyToMany(fetch = FetchType.EAGER)
	@org.hibernate.annotations.Fetch(org.hibernate.annotations.FetchMode.SELECT)
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinTable(name = "shardrole", joinColumns = @JoinColumn(name = "shardid"), inverseJoinColumns = @JoinColumn(name = "roleid"))
	@XmlElementWrapper(name = "roles")
	@XmlElement(name = "role")
	private List<Role> roles = new ArrayList<Role>();

	public Shard() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ShardType getType() {
		return type;
	}

	public void setType(ShardType type) {
		this.type = type;
	}

	public GeneralStatus getStatus() {
		return status;
	}

	public void setStatus(GeneralStatus status) {
		this.status = status;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public ServerSlot getServerSlot() {
		return serverSlot;
	}

	public void setServerSlot(ServerSlot serverSlot) {
		this.serverSlot = serverSlot;
	}

	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}

	// Prints only the slot id, so toString does not recurse into the slot.
	@Override
	public String toString() {
		return "Shard [id=" + id + ", label=" + label + ", type=" + type + ", status=" + status + ", dataType="
				+ dataType + ", fromDate=" + fromDate + ", toDate=" + toDate + ", serverSlot="
				+ (serverSlot == null ? null : serverSlot.getId()) + ", roles=" + roles + "]";
	}

	// JAXB calls this when serialization comes back round to this shard through its slot. The copy
	// leaves out the slot, which breaks the cycle.
	@Override
	public Object onCycleDetected(Context cycleRecoveryContext) {
		Shard shard = new Shard();
		shard.id = this.id;
		shard.label = this.label;
		shard.type = this.type;
		shard.status = this.status;
		shard.dataType = this.dataType;
		shard.fromDate = this.fromDate;
		shard.toDate = this.toDate;
		shard.roles = this.roles;
		return shard;
	}

}
