package no.altavia.immensus.storage.domain.source;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import no.altavia.immensus.storage.domain.Status;
import no.altavia.immensus.storage.domain.collection.Collection;

/**
 * A sub source: one crawlable address of a main source. It owns the links to its collections
 * (table collectionsource) and markets (table subsourcemarket). Plain no-arg constructor and
 * setters, as native SQL results and XML readers fill it as a bean.
 */
@Entity
@Table(name = "subsource")
public class SubSource extends Status {

	private static final long serialVersionUID = -3409217316632738812L;

	/**
	 * Stays at -1 until a generated id is assigned.
	 */
	@Id
	@GeneratedValue
	@Column(name = "subsourceid")
	private int subsourceid = -1;

	@Column(name = "name")
	private String name;

	@Column(name = "uri", length = 2048)
	private String uri;

	@Column(name = "addeddate")
	private Timestamp addeddate;

	@Column(name = "lastprocessed")
	private Timestamp lastprocessed;

	/**
	 * Epoch millis of the last visit.
	 */
	@Column(name = "lastvisit")
	private Long lastVisit;

	/**
	 * Millis between two visits.
	 */
	@Column(name = "recrawlinterval")
	private Long recrawlInterval;

	@ManyToMany
	@JoinTable(name = "collectionsource", joinColumns = @JoinColumn(name = "subsourceid"), inverseJoinColumns = @JoinColumn(name = "collectionid"))
	private Set<Collection> collections = new HashSet<Collection>();

	@ManyToMany
	@JoinTable(name = "subsourcemarket", joinColumns = @JoinColumn(name = "subsourceid"), inverseJoinColumns = @JoinColumn(name = "marketid"))
	private Set<Market> markets = new HashSet<Market>();

	public SubSource() {
	}

	public int getSubsourceid() {
		return subsourceid;
	}

	public void setSubsourceid(int subsourceid) {
		this.subsourceid = subsourceid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public Timestamp getAddeddate() {
		return addeddate;
	}

	public void setAddeddate(Timestamp addeddate) {
		this.addeddate = addeddate;
	}

	public Timestamp getLastprocessed() {
		return lastprocessed;
	}

	public void setLastprocessed(Timestamp lastprocessed) {
		this.lastprocessed = lastprocessed;
	}

	public Long getLastVisit() {
		return lastVisit;
	}

	public void setLastVisit(Long lastVisit) {
		this.lastVisit = lastVisit;
	}

	public Long getRecrawlInterval() {
		return recrawlInterval;
	}

	public void setRecrawlInterval(Long recrawlInterval) {
		this.recrawlInterval = recrawlInterval;
	}

	public Set<Collection> getCollections() {
		return collections;
	}

	public void setCollections(Set<Collection> collections) {
		this.collections = collections;
	}

	public Set<Market> getMarkets() {
		return markets;
	}

	public void setMarkets(Set<Market> markets) {
		this.markets = markets;
	}

	/**
	 * Saved sub sources are equal by id; an unsaved one (id -1) only equals itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SubSource)) {
			return false;
		}
		SubSource other = (SubSource) obj;
		return subsourceid != -1 && other.getSubsourceid() == subsourceid;
	}

	/**
	 * The id only: Collection hashes its sub sources, so walking the collections here would loop.
	 */
	@Override
	public int hashCode() {
		return subsourceid;
	}
}
