/*
 * Groups collection configs by agent service name and manages their on/off status and processing
 * schedule through a ConfigurationDao, which must be set before any other call. Status 1 means on
 * and 0 means off. The three getCollectionConfigsForProcessing variants load configs from the DAO
 * (all of them, by agent service, or by collection) and keep only those that are on and whose
 * interval has passed since they were last processed.
 */
package no.altavia.immensus.storage.services;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.dao.configuration.ConfigurationDao;
import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.configuration.AgentService;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;

public class ConfigurationServiceImpl implements ConfigurationService {

	//Dao
	private ConfigurationDao configurationDao;
	
	/**
	 * Builds a Hashtable from service name to the configs with that name, kept in input order.
	 * Hashtable rejects null keys, so each config needs an agent service with a non-null name. An
	 * empty input list gives an empty map.
	 */
	public Map groupCollectionConfigByAgentService(List collectionconfigs) {
		Hashtable grouped = new Hashtable();
		Iterator cciterator = collectionconfigs.iterator();

		CollectionConfig cc;
		while (cciterator.hasNext()) {
			cc = (CollectionConfig) cciterator.next();
			List listOfCC = (List) grouped.get(cc.getAgentService().getServicename());
			if (listOfCC == null) {
				listOfCC = new ArrayList();
				listOfCC.add(cc);
				grouped.put(cc.getAgentService().getServicename(), listOfCC);
			}
			else {
				listOfCC.add(cc);
			}
		}
		
		return grouped;
	}

	public void setConfigurationDao(ConfigurationDao configurationDao) {
		this.configurationDao = configurationDao;
	}

	public ConfigurationDao getConfigurationDao() {
		return configurationDao;
	}
	
	/**
	 * Loads the config by id, sets status 0 and saves it, so the processing queries below skip it.
	 */
	public void turnCollectionConfigOff(int ccId) {
		CollectionConfig cc = configurationDao.getCollectionConfigById(ccId);
		cc.setStatus(0);
		configurationDao.updateCollectionConfig(cc);
	}
	
	public void turnCollectionConfigOff(CollectionConfig cc) {
		turnCollectionConfigOff(cc.getCollectionconfigid());
	}
	
	/**
	 * Same steps as turning a config off, but with status 1, which makes the config eligible for
	 * processing again.
	 */
	public void turnCollectionConfigOn(int ccId) {
		CollectionConfig cc = configurationDao.getCollectionConfigById(ccId);
		cc.setStatus(1);
		configurationDao.updateCollectionConfig(cc);

	}
	
	public void turnCollectionConfigOn(CollectionConfig cc) {
		turnCollectionConfigOn(cc.getCollectionconfigid());
	}
	
	public List<CollectionConfig> getCollectionConfigsForProcessing() {
		List<CollectionConfig> ccList = configurationDao.getCollectionConfigs();
		List<CollectionConfig> timedout = new ArrayList();
		for (CollectionConfig cc : ccList) {
			// Both times are in milliseconds and the test is strict. With a 60,000 ms interval, a
			// config last processed 60,000 ms ago is skipped, while one processed 60,001 ms ago
			// with status 1 is returned.
			if (((System.currentTimeMillis()-cc.getLastprocessed().getTime())> (long) cc.getProcessinterval()) && (cc.getStatus()==1)) {
				timedout.add(cc);
			}
		}
		return timedout;
	}
	
	public List<CollectionConfig> getCollectionConfigsForProcessing(AgentService agentservice) {
		List<CollectionConfig> ccList = configurationDao.getCollectionConfigs(agentservice);
		List<CollectionConfig> timedout = new ArrayList();
		for (CollectionConfig cc : ccList) {
			if (((System.currentTimeMillis()-cc.getLastprocessed().getTime())> (long) cc.getProcessinterval()) && (cc.getStatus()==1)) {
				timedout.add(cc);
			}
		}
		return timedout;
	}
	
	public List<CollectionConfig> getCollectionConfigsForProcessing(Collection coll) {
		List<CollectionConfig> ccList = configurationDao.getCollectionConfigs(coll);
		List<CollectionConfig> timedout = new ArrayList();
		for (CollectionConfig cc : ccList) {
			if (((System.currentTimeMillis()-cc.getLastprocessed().getTime())> (long) cc.getProcessinterval()) && (cc.getStatus()==1)) {
				timedout.add(cc);
			}
		}
		return timedout;
	}
	
	
}
