package no.altavia.immensus.storage.dao.recrawl;

import java.util.Date;
import java.util.List;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.commons.lang.ListUtils;
import no.altavia.immensus.storage.domain.recrawl.RecrawlingInterval;
import no.altavia.immensus.storage.domain.recrawl.RecrawlingPoolEntry;

import org.hibernate.Hibernate;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Component;

@Component
public class RecrawlingPoolDaoImpl  extends GenericDaoHibernate<RecrawlingPoolEntry,Long> implements RecrawlingPoolDao {

	/**
	 * These are raw column names for the SQL restriction, not property names.
	 */
	private final String INTERVAL_COLUMN_NAME = "recrawlinterval";
	private final String LAST_VISIT_COLUMN_NAME = "lastvisit";

	@Override
	public List<RecrawlingPoolEntry> getEntriesReadyToRecrawl(int offset, int count) {
		
		// Prepare params
		String intervalRestriction = String.format("(%s + %s) < ?", LAST_VISIT_COLUMN_NAME, INTERVAL_COLUMN_NAME);

		// The sum of lastvisit and recrawlinterval is compared with this epoch millisecond value.
		// At 10,000,000, an entry visited at 9,000,000 with interval 500,000 is due because
		// 9,500,000 < 10,000,000.
		Long currentTime = (new Date()).getTime();

		// Oldest last visit time that is still considered for recrawling
		Long recrawlTimeBottomLine = currentTime - RecrawlingInterval.HIGH.getValue() - RecrawlingInterval.LOW.getValue();

		// Prepare the query
		DetachedCriteria criteria = DetachedCriteria.forClass(RecrawlingPoolEntry.class);

		// Select entries which have not been updated last 'interval' ms
		criteria.add(Restrictions.sqlRestriction(intervalRestriction, currentTime, Hibernate.LONG));
		// Select only enabled entries
		criteria.add(Restrictions.eq("status", 1));
		// Last visited after the bottom line
		criteria.add(Restrictions.gt("lastVisit", recrawlTimeBottomLine));
		// In order to get latest added ids first
		criteria.addOrder(Order.desc("id"));

		// offset and count page over the id-descending order.
		return getHibernateTemplate().findByCriteria(criteria, offset, count);

	}

	@Override
	public RecrawlingPoolEntry findByUrlDigest(String urlDigest) {
		// Returns the first entry with this digest, or null when none has it.
		DetachedCriteria criteria = DetachedCriteria.forClass(RecrawlingPoolEntry.class);
		criteria.add(Restrictions.eq("urlDigest", urlDigest));

		List<RecrawlingPoolEntry> recrawlingPoolEntries = getHibernateTemplate().findByCriteria(criteria);

		return ListUtils.getFirstOrNull(recrawlingPoolEntries);

	}

}
