/*
 * Data access contract for stream statistics entries that adds a keyword-and-date lookup to the
 * generic DAO.
 */
package no.altavia.domain.streamstatistics.dao;

import java.sql.Date;

import no.altavia.commons.dao.GenericDao;
import no.altavia.domain.streamstatistics.api.StreamStatisticsEntry;

public interface StreamStatisticsEntryDao extends GenericDao<StreamStatisticsEntry, Long> {
    public StreamStatisticsEntry findByKeywordAndDate(String keyword, Date date);
}
