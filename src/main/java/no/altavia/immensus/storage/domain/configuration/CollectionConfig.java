/*
 * JPA entity for the collectionconfig table, tying a collection, a config and an agent service
 * together with a process interval and the time of the last run. It inherits the status column
 * from Status, and it tracks how many processing threads are running against a maximum. Equality,
 * hashing and the natural order all use the generated id, while a separate comparator orders
 * instances by how urgently they need processing.
 */
package no.altavia.immensus.storage.domain.configuration;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Comparator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import no.altavia.immensus.storage.domain.Status;
import no.altavia.immensus.storage.domain.collection.Collection;

import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name="collectionconfig")
public class CollectionConfig extends Status implements Comparable<CollectionConfig>{
	private static final long serialVersionUID = 3664066193004948340L;

	@Id
	@GeneratedValue
	@Column(name="collectionconfigid")
	private int collectionconfigid = -1;

	/**
	 * All three associations load lazily, so reading them outside an open persistence session may
	 * fail.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name="collectionid")
	private Collection collection;
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name="configid")
	private Config config;

	@Column(name="processinterval")
	private int processinterval;
	
	@Column(name="lastprocessed")
	private Timestamp lastprocessed;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name="agentserviceid")
	private AgentService agentService;
	
	/**
	 * Starts at zero running threads.
	 */
	@Column(name="currentAmountOfProcessingThreads")
	private Integer currentAmountOfProcessingThreads=0;
	
	/**
	 * Allows one thread at a time unless set higher.
	 */
	@Column(name="maxParallelProcessingThreads")
	private Integer maxParallelProcessingThreads = 1;	
	
	@Column(name="sourcepriority")
	private int sourcepriority;
	
	
	
	/**
	 * Orders by remaining need, the interval minus the time since the last run, with the lowest
	 * first; both lastprocessed values must be non-null. Example: interval 60000 and last run
	 * 90000 ms ago give -30000, which sorts before interval 60000 last run 10000 ms ago, giving
	 * 50000.
	 */
	private static Comparator<CollectionConfig> processingNeedComparator = new Comparator<CollectionConfig>(){
			@Override
			public int compare(	CollectionConfig cc1, CollectionConfig cc2) {
				
				// The clock is read once per comparison, so both sides share one instant, though
				// later comparisons in a sort see a later time.
				long now = Calendar.getInstance().getTime().getTime();
				// Millisecond time is subtracted straight from processinterval, so the interval is
				// taken to be in milliseconds.
				long cc1need = cc1.getProcessinterval() - (now-cc1.getLastprocessed().getTime());
				long cc2need = cc2.getProcessinterval() - (now-cc2.getLastprocessed().getTime());
				
				if(cc1need < cc2need){
					return -1;
				}else if(cc1need == cc2need){
					return 0;					
				}else{
					return 1;
				}
			}			
	};
	
	public static Comparator<CollectionConfig> getProcessingNeedComparator() {
		return processingNeedComparator;
	}



	public AgentService getAgentService() {
		return agentService;
	}

	public void setAgentService(AgentService servicetype) {
		this.agentService = servicetype;
	}


	public void setCollection(Collection collection) {
		this.collection = collection;
	}

	public Collection getCollection() {
		return collection;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public Config getConfig() {
		return config;
	}

	public void setProcessinterval(int processinterval) {
		this.processinterval = processinterval;
	}

	public int getProcessinterval() {
		return processinterval;
	}

	public void setLastprocessed(Timestamp lastprocessed) {
		this.lastprocessed = lastprocessed;
	}

	public Timestamp getLastprocessed() {
		return lastprocessed;
	}
	
	public int getCollectionconfigid() {
		return collectionconfigid;
	}

	public void setCollectionconfigid(int collectionconfigid) {
		this.collectionconfigid = collectionconfigid;
	}

	@Override
	public boolean equals(Object obj) {
		if( !(obj instanceof CollectionConfig)){
			return false;
		}
		
		CollectionConfig cc = (CollectionConfig) obj;
		if(cc.getCollectionconfigid() != this.getCollectionconfigid()){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getCollectionconfigid()).toHashCode();
	}
	
	/**
	 * Sorts by ascending id, in step with equals, so two configs that compare as 0 are also equal.
	 */
	@Override
	public int compareTo(CollectionConfig o) {
		if(this.collectionconfigid < o.getCollectionconfigid()){
			return -1;
		}else if(o.getCollectionconfigid() == this.collectionconfigid){
			return 0;
		}else{
			return 1;
		}
	}

	public int getSourcepriority() {
		return sourcepriority;
	}

	public void setSourcepriority(int sourcepriority) {
		this.sourcepriority = sourcepriority;
	}

	public Integer getMaxParallelProcessingThreads() {
		return maxParallelProcessingThreads;
	}

	public void setMaxParallelProcessingThreads(Integer maxParallelProcessingThreads) {
		this.maxParallelProcessingThreads = maxParallelProcessingThreads;
	}

	public Integer getCurrentAmountOfProcessingThreads() {
		return currentAmountOfProcessingThreads;
	}

	public void setCurrentAmountOfProcessingThreads(
			Integer currentAmountOfProcessingThreads) {
		this.currentAmountOfProcessingThreads = currentAmountOfProcessingThreads;
	}
}
