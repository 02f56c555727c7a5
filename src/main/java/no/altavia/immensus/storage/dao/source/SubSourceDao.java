/*
 * Declares sub source storage: create, update and delete, lookups by name, market, id and status,
 * changes to collection membership, and updates of status and last processed. It also declares
 * queries that select sub sources per agent service and status, with an optional count limit,
 * ordering by last processed, or readiness for a recrawl.
 */
package no.altavia.immensus.storage.dao.source;

import java.util.List;

import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.configuration.SubConfig;
import no.altavia.immensus.storage.domain.source.Market;
import no.altavia.immensus.storage.domain.source.SubSource;

public interface SubSourceDao {
	
	public void createSubSource(SubSource subSource);
	
	public void deleteSubSource(SubSource subSource);
	
	public List<SubSource> getSubSourcesByName(String name);
	
	public List<SubSource> getSubSourcesByMarket(Market market);
	
	public SubSource getSubSourceById(int id);
	
	public void updateSubSource(SubSource subSource);
	
	public void createCollectionOfSubSources(Collection collection, List<SubSource> subSources);

	public void setSubSourcesCompleted(int collectionid);

	public void setSubSourceStatusAndUpdateLastProcessed(int subsourceid, int status, int lastprocessed);
	
	public void addSubSourceToCollection(Collection collection, SubSource subSource);

	/**
	 * Sub configs can be fetched from a SubSource or from just its id.
	 */
	public List<SubConfig> getSubConfigs(SubSource subSource);
	
	public List<SubConfig> getSubConfigs(int subSourceId);

	public List<SubSource> getSubSourcesByStatus(Collection collection, int status);

	public List<SubSource> getSubSourcesByAgentServiceAndStatus(int agentServiceId, int status);
	
	/**
	 * The overloads with count take a result limit; the OrderByLastProcessed forms also fix the
	 * order by the last processed value.
	 */
	public List<SubSource> getSubSourcesByAgentServiceAndStatus(int agentServiceId, int status, int count);

	public List<SubSource> getSubSourcesByAgentServiceAndStatusOrderByLastProcessed(int agentServiceId, int status);
	
	public List<SubSource> getSubSourcesByAgentServiceAndStatusOrderByLastProcessed(int agentServiceId, int status, int count);
	
	public List<SubSource> getSubSourcesReadyToRecrawl(int agentServiceId, int status, int recrawlTactGraceTime);	
}
