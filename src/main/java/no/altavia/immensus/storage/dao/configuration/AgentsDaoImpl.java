/*
 * Stores agent services and per-agent-class configurations with HibernateTemplate. Services are
 * looked up by servicename and configurations by the agent's fully qualified class name. The Class
 * overload turns the class into that name and reuses the String lookup, so both paths end in the
 * same query.
 */
package no.altavia.immensus.storage.dao.configuration;

import java.util.List;

import no.altavia.immensus.storage.dao.BaseDao;
import no.altavia.immensus.storage.domain.configuration.AgentConfiguration;
import no.altavia.immensus.storage.domain.configuration.AgentService;

public class AgentsDaoImpl extends BaseDao implements AgentsDao {

	@SuppressWarnings("unchecked")
	public List getAgentServices() {
		return getHibernateTemplate().loadAll(AgentService.class);
	}

	public void createAgentService(AgentService service) {
		getHibernateTemplate().save(service);
	}

	public void updateAgentService(AgentService service) {
		getHibernateTemplate().update(service);
	}

	public void deleteAgentService(AgentService service) {
		getHibernateTemplate().delete(service);
	}

	public void createAgentConfiguration(AgentConfiguration ac) {
		getHibernateTemplate().save(ac);
	}

	public void deleteAgentConfiguration(AgentConfiguration ac) {
		getHibernateTemplate().delete(ac);
	}

	public void updateAgentConfiguration(AgentConfiguration ac) {
		getHibernateTemplate().update(ac);
	}

	public AgentService getAgentServiceByName(String name) {
		String query="from AgentService as a where a.servicename = ?";
		return (AgentService) getFirstOrNull(getHibernateTemplate().find(query,name));
	}

	public AgentConfiguration getAgentConfigurationByClassType(String classtype) {
		String query="from AgentConfiguration as ac where ac.agentclasstype = ?";
		return (AgentConfiguration) getFirstOrNull(getHibernateTemplate().find(query,classtype));
	}

	public AgentConfiguration getAgentConfigurationByClassType(Class cl) {
		// Class.getName gives the binary name, e.g. String.class becomes "java.lang.String" and a
		// nested class becomes Outer$Inner, so stored agentclasstype values must use that form to
		// match.
		return getAgentConfigurationByClassType(cl.getName());
	}

}
