/*
 * Hibernate storage for the indexing queue. A criteria query picks a batch of one entry type,
 * taking entries that have the wanted status or stale entries in a timeout status. Two bulk
 * statements change or remove rows by id list.
 */
package no.altavia.immensus.storage.dao.indexing;

import java.sql.Timestamp;
import java.util.List;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.commons.lang.ListUtils;
import no.altavia.commons.lang.Validator;
import no.altavia.immensus.storage.domain.indexing.QueuedId;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Component;

@Component
public class IndexQueueDaoImpl extends GenericDaoHibernate<QueuedId, Long> implements IndexQueueDao {

	
	public static final Validator<IllegalArgumentException> ia = Validator.instance(IllegalArgumentException.class);
	
	@Override
	public List<QueuedId> findByEntryTypeStatusAndTimeout(String entryType, int status, int count, long queueTimeout, int statusTimeout) {
		DetachedCriteria c = DetachedCriteria.forClass(QueuedId.class);
		
		// retrieve entries that have been timeouted
		Timestamp timedout = new Timestamp(System.currentTimeMillis() - queueTimeout);
		// An entry in statusTimeout is stale when it was never acquired or was acquired at or
		// before the cutoff; with queueTimeout 60000 the cutoff is one minute ago, so an entry
		// acquired two minutes ago matches.
		Criterion timedoutCriterion = Restrictions.and(Restrictions.eq("status", statusTimeout), Restrictions.or(Restrictions.isNull("acquired"), Restrictions.le("acquired", timedout)));
		
		// entries with the requested status, or timed out ones
		Criterion rightHandSide = Restrictions.or(Restrictions.eq("status", status), timedoutCriterion);
		c.add(Restrictions.and(Restrictions.eq("entryType", entryType), rightHandSide));
		
		// Rows start at 0 and are capped at count; no order is set, so the database decides which
		// rows fill the batch.
		return getHibernateTemplate().findByCriteria(c, 0, count);
	}


	@Override
	public void updateStatusAndAcquired(List<Long> ids, int status, Timestamp timestamp) {
		ia.notEmpty(ids, "ids");
	
		// List.toString gives e.g. [4, 7, 9]; swapping the brackets yields (4, 7, 9) for the in
		// clause.
		String idIn = ids.toString();
		idIn = idIn.replace('[', '(');
		idIn = idIn.replace(']', ')');
	
		String update = "update QueuedId set status=?, acquired=? where id in "+idIn;
		
		getHibernateTemplate().bulkUpdate(update, status, timestamp);
		
		return;
	}
	
	
	@Override
	public void deleteBatch(List<Long> ids) {
		ia.notNull(ids);
		// An empty list is a no-op, since "()" would not be a valid in-list.
		if (ids.isEmpty()) {
			return;
		}
		
		String idIn = ids.toString();
		idIn = idIn.replace('[', '(');
		idIn = idIn.replace(']', ')');
	
		String delete = "delete from QueuedId where id in "+idIn;
		
		getHibernateTemplate().bulkUpdate(delete);
		
		return;
		
	}


	@Override
	public QueuedId findByIdAndEntryType(Long entryId, String entryType) {
		
		DetachedCriteria dc = DetachedCriteria.forClass(QueuedId.class);
		// Matches the entryid property together with entryType; only the first match is returned,
		// or null when none match.
		dc.add(Restrictions.eq("entryid", entryId));
		dc.add(Restrictions.eq("entryType", entryType));
		
		List<QueuedId> queueIds = getHibernateTemplate().findByCriteria(dc);
		
		return ListUtils.getFirstOrNull(queueIds);
	}

}
