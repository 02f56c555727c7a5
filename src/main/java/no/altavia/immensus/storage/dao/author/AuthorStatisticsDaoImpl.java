package no.altavia.immensus.storage.dao.author;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.altavia.commons.core.collections.Range;
import no.altavia.commons.core.utils.DateUtils;
import no.altavia.commons.core.utils.Period;
import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.commons.lang.ListUtils;
import no.altavia.immensus.storage.domain.author.AggregatedAuthorStatistics;
import no.altavia.immensus.storage.domain.author.AuthorStatistics;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * <p>
 * The point of this Dao is to be able to retreive AuthorStartistics data from
 * the database with the following characteristics :<br>
 * <ul>
 * <li>Timeseries (based on a {@link Range}, inclusive as a {@link Timestamp} 
 * <li>An authorid (or none at all)
 * </ul>
 * Ideally, this Dao can fetch data for a <i>single</i> limited timerange, in
 * addition to <i>averaging</i> data in that same timerange. The later can for
 * instance be valuable for Graphing systems, which don't want to use more than n
 * datapoints for a fixed graphsize. (imagine a line chart measuring an author's
 * followers in the last 10 years with a resolution of 1 value/day. The chart can
 * be displayed in 200px and it won't make the chart any prettier by displaying
 * values for each day with 1px in betweene each point. The user eeks out less
 * information, because of the information loss on the graph in the form of
 * overlapping points.
 * </p>
 * 
 */
public class AuthorStatisticsDaoImpl extends GenericDaoHibernate<AuthorStatistics, Long> implements AuthorStatisticsDao {

	@SuppressWarnings("unchecked")
	@Override
	public List<AuthorStatistics> findByAuthorId(Long authorId) {
		DetachedCriteria criteria = buildCommonCriteria(authorId);

		return getHibernateTemplate().findByCriteria(criteria);

	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AuthorStatistics> findByAuthorIdAndDateRange(Long authorId, Range<Date> dateRange) {
		DetachedCriteria criteria = buildCommonCriteria(authorId);

		criteria.add(Restrictions.between("date", dateRange.getStart(), dateRange.getEnd()));

		return getHibernateTemplate().findByCriteria(criteria);

	}

	@Override
	@SuppressWarnings("unchecked")
	public AuthorStatistics findByAuthorIdAndDate(Long authorId, Date date) {
		DetachedCriteria criteria = buildCommonCriteria(authorId);
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date correctedDate = null;
		try {
			// Format and parse truncate to midnight in the default time zone, e.g. 2011-05-01
			// 23:59 becomes 2011-05-01 00:00.
			correctedDate = dateFormatter.parse(dateFormatter.format(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException("Unparsable date: " + date.toString());
		}
		criteria.add(Restrictions.eq("date", correctedDate));

		return (AuthorStatistics) ListUtils.getFirstOrNull(getHibernateTemplate().findByCriteria(criteria));
	}

	/**
	 * Shared base: one author's rows ordered by ascending date.
	 */
	private DetachedCriteria buildCommonCriteria(Long authorId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(AuthorStatistics.class);
		criteria.add(Restrictions.eq("authorid", authorId));
		criteria.addOrder(Order.asc("date"));

		return criteria;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AggregatedAuthorStatistics> findFieldValueByAuthorIdsAndDateRange(final String field,
			final Collection<Long> authorIds, final Range<Date> dateRange) {

		final DetachedCriteria criteria = DetachedCriteria.forClass(AuthorStatistics.class);
		criteria.add(Restrictions.in("authorid", authorIds));
		criteria.add(Restrictions.between("date", DateUtils.normalizeDate(dateRange.getStart()), dateRange.getEnd()));

		ProjectionList groupByList = Projections.projectionList();
		groupByList.add(Projections.groupProperty("date"));
		groupByList.add(Projections.groupProperty("authorid"));
		// One row per date and author: [date, authorid, sum of field].
		groupByList.add(Projections.sum(field));
		criteria.setProjection(groupByList);

		final List<Object[]> results = getHibernateTemplate().findByCriteria(criteria);
		// The buffer holds one entry per day in the range, in date order. The filling step depends
		// on that order.
		final Map<Date, Map<Long, Long>> temporaryBuffer = buildTemporaryBufferForDatesAuthorIdAndValue(dateRange, results);

		// Filling has to run before summing, or the per-day totals would drop authors missing on
		// that day.
		fillEmptyValuesForAuthorIdsInBuffer(authorIds, temporaryBuffer);
		return getListOfSummarizedValuesForEachDate(temporaryBuffer);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Object[]> findFieldValueForEachAuthorIdAndDateRange(final String field, final Long authorId,
			final Range<Date> dateRange) {

		final Date start = dateRange.getStart();
		final Date end = dateRange.getEnd();

		final DetachedCriteria criteria = DetachedCriteria.forClass(AuthorStatistics.class);
		criteria.add(Restrictions.eq("authorid", authorId));
		criteria.add(Restrictions.between("date", start, end));

		ProjectionList groupByList = Projections.projectionList();
		groupByList.add(Projections.groupProperty("date"));
		groupByList.add(Projections.groupProperty("authorid"));
		groupByList.add(Projections.sum(field));
		criteria.setProjection(groupByList);

		final List<Object[]> results = getHibernateTemplate().findByCriteria(criteria);

		// If the first row is not stamped exactly at start, the latest value on or before start is
		// prepended under start's timestamp. The equality check only matches when start carries
		// the stored time of day.
		if (results.isEmpty() || ! results.get(0)[0].equals(new Timestamp(start.getTime()))) {
			List<Object[]> latestValueForResults = findLatestFieldValueForEachAuthorIdAndFromDate(field, authorId, start);
			if (!latestValueForResults.isEmpty()) {
				final Object[] latestValue = convertFieldValueForAuthorIdToObject(latestValueForResults, start);
				// Nothing is added when the author has no value on or before start.
				results.add(0, latestValue);
			}
		}

		return results;

	}

	/**
	 * Copies authorid and value from the first row and restamps it with fromDate.
	 */
	private Object[] convertFieldValueForAuthorIdToObject(final List<Object[]> results, final Date fromDate) {
		final Object[] value = new Object[3];
		value[0] = new Timestamp(fromDate.getTime());
		value[1] = results.get(0)[1];
		value[2] = results.get(0)[2];
		return value;
	}

	/**
	 * <p>Finds the latest available value for a given authorid and field, given a date as a measurepoint.</p>
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Object[]> findLatestFieldValueForEachAuthorIdAndFromDate(String field, Long authorId, Date start) {
		final DetachedCriteria criteria = DetachedCriteria.forClass(AuthorStatistics.class);
		criteria.add(Restrictions.eq("authorid", authorId));
		// The inclusive bound lets a value stored on start itself count as the latest.
		criteria.add(Restrictions.le("date", start));
		criteria.addOrder(Order.desc("date"));
		
		ProjectionList groupByList = Projections.projectionList();
		groupByList.add(Projections.groupProperty("date"));
		groupByList.add(Projections.groupProperty("authorid"));
		groupByList.add(Projections.sum(field));
		criteria.setProjection(groupByList);
		
		// Only the newest row is fetched, so the list holds one row or none.
		final List<Object[]> resultsForCurrentAuthorId = getHibernateTemplate().findByCriteria(criteria, 0, 1);
		return resultsForCurrentAuthorId;
	}

	private List<AggregatedAuthorStatistics> getListOfSummarizedValuesForEachDate(final Map<Date, Map<Long, Long>> temporaryBuffer) {
		List<AggregatedAuthorStatistics> list = Lists.newLinkedList();
		for (Map.Entry<Date, Map<Long, Long>> entry : temporaryBuffer.entrySet()) {
			AggregatedAuthorStatistics as = AggregatedAuthorStatistics.instance(entry.getKey(),
					ListUtils.sumLongs(entry.getValue().values()));
			list.add(as);
		}
		return list;
	}

	/**
	 * Carries each author's last known value forward through the days, starting from 0. Example
	 * values 5, none, 0, none, 7 become 5, 5, 0, 0, 7. A stored zero is a known value.
	 */
	private void fillEmptyValuesForAuthorIdsInBuffer(final Collection<Long> authorIds,
			final Map<Date, Map<Long, Long>> temporaryBuffer) {
		for (Long authorid : authorIds) {
			Long previousAuthorIdValue = Long.valueOf(0);
			for (Map.Entry<Date, Map<Long, Long>> entry : temporaryBuffer.entrySet()) {
				Long value = entry.getValue().get(authorid);
				if (value == null) {
					entry.getValue().put(authorid, previousAuthorIdValue);
				} else {
					previousAuthorIdValue = value;
				}
			}
		}
	}

	private Map<Date, Map<Long, Long>> buildTemporaryBufferForDatesAuthorIdAndValue(final Range<Date> dateRange,
			final List<Object[]> results) {
		final Map<Date, Map<Long, Long>> temporaryBuffer = newLinkedHashMapFromDateRange(dateRange);

		// extract author Id and sum for each author id for each date
		for (Object[] result : results) {
			// The Timestamp is converted to a plain Date so it matches the buffer keys built from
			// the day ranges.
			Date date = new Date(((Timestamp) result[0]).getTime());
			Long authorid = (Long) result[1];
			Number fieldvalue = (Number) result[2];
			Map<Long, Long> authorIdAndValueStore = temporaryBuffer.get(date);
			// A date outside the prebuilt days gets its own map. LinkedHashMap appends it after
			// the range days, out of date order.
			if (authorIdAndValueStore == null) {
				authorIdAndValueStore = Maps.newHashMap();
			}
			// A later row for the same date and author overwrites the earlier one.
			authorIdAndValueStore.put(authorid, fieldvalue.longValue());
			temporaryBuffer.put(date, authorIdAndValueStore);
		}
		return temporaryBuffer;
	}

	private Map<Date, Map<Long, Long>> newLinkedHashMapFromDateRange(final Range<Date> range) {
		final Map<Date, Map<Long, Long>> map = Maps.newLinkedHashMap();
		// One key per day from start to end, in insertion order.
		final List<Range<Date>> rangesForEachDate = DateUtils.getDateRanges(DateUtils.normalizeDate(range.getStart()), range.getEnd(), Period.DAY);
		for (Range<Date> r : rangesForEachDate) {
			map.put(r.getStart(), new HashMap<Long, Long>());
		}
		return map;
	}

}
