package no.altavia.immensus.configuration.domain.dao.impl;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.immensus.configuration.domain.ServerSlot;
import no.altavia.immensus.configuration.domain.dao.ServerSlotDao;

import org.springframework.stereotype.Component;

/**
 * Implementation for Server Slot DAO
 *
 */
@Component
public class ServerSlotDaoImpl extends GenericDaoHibernate<ServerSlot, Long> implements ServerSlotDao {
    
}
