/*
 * Hibernate lookup of a stream statistics entry by keyword and date, built on the generic DAO base
 * class.
 */
package no.altavia.domain.streamstatistics;

import java.sql.Date;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.domain.streamstatistics.api.StreamStatisticsEntry;
import no.altavia.domain.streamstatistics.dao.StreamStatisticsEntryDao;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class StreamStatisticsEntryDaoImpl extends GenericDaoHibernate<StreamStatisticsEntry, Long> implements
        StreamStatisticsEntryDao {

    /**
     * Requires both properties to match exactly, then passes the matching list to firstOrNull to
     * get a single entry back.
     */
    @Override
    public StreamStatisticsEntry findByKeywordAndDate(String keyword, Date date) {
        DetachedCriteria detachedClass = DetachedCriteria.forClass(StreamStatisticsEntry.class);
        detachedClass.add(Restrictions.eq("date", date));
        detachedClass.add(Restrictions.eq("keyword", keyword));
        StreamStatisticsEntry streamStatisticsEntry = (StreamStatisticsEntry) firstOrNull(getHibernateTemplate().findByCriteria(detachedClass));
        return streamStatisticsEntry;
    }
}
