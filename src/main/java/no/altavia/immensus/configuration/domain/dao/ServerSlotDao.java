package no.altavia.immensus.configuration.domain.dao;

import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.configuration.domain.ServerSlot;

/**
 * Interface for Server Slot DAO
 *
 */
public interface ServerSlotDao extends GenericDao<ServerSlot, Long> {  
}
