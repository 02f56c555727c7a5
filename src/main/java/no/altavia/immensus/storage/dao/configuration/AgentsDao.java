package no.altavia.immensus.storage.dao.configuration;

import java.util.List;

import no.altavia.immensus.storage.domain.configuration.AgentConfiguration;
import no.altavia.immensus.storage.domain.configuration.AgentService;

/**
 * Storage for agent services and per-agent-class configurations. Configurations are keyed by the
 * agent's fully qualified class name, so renaming or moving an agent class leaves its stored
 * configuration unmatched.
 */
public interface AgentsDao {
	
	/**
	 * Get list of <code>AgentService</code>s.
	 * @return
	 */
	List getAgentServices();
	
	/**
	 * Create new <code>AgentService</code> row in the db.
	 * @param service
	 */
	void createAgentService(AgentService service);

	/**
	 * Update existing <code>AgentService</code> row in the db.
	 * @param service
	 */
	void updateAgentService(AgentService service);
	
	/**
	 * Delete existing <code>AgentService</code> row from the db.
	 * 
	 * @param service
	 */
	void deleteAgentService(AgentService service);
	
	/**
	 * Get <code>AgentService</code> by name.
	 * @param name
	 * @return null if not found. Only one Object should be found in the result
	 * list if found.
	 */
	AgentService getAgentServiceByName(String name);

	/**
	 * Create new <code>AgentConfiguration</code> row in the db.
	 * @param ac
	 */
	void createAgentConfiguration(AgentConfiguration ac);

	/**
	 * Delete <code>AgentConfiguration</code> from the db.
	 * @param ac
	 */
	void deleteAgentConfiguration(AgentConfiguration ac);

	/**
	 * Update <code>AgentConfiguration</code> in the db.
	 * @param ac
	 */
	void updateAgentConfiguration(AgentConfiguration ac);

	/**
	 * Get <code>AgentConfiguration</code> from the db.
	 * @param classtype Fully qualified package name of agentclass, as string.
	 * @return
	 */
	AgentConfiguration getAgentConfigurationByClassType(String classtype);
	
	/**
	 * Get <code>AgentConfiguration</code> from the db.
	 * @param cl Class of agent.
	 * @return
	 */
	AgentConfiguration getAgentConfigurationByClassType(Class<?> cl);
}
