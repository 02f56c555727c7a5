package no.altavia.immensus.storage.dao.author;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import no.altavia.commons.core.collections.Range;
import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.storage.domain.author.AggregatedAuthorStatistics;
import no.altavia.immensus.storage.domain.author.AuthorStatistics;

/**
 * Per-author, per-date statistics rows.
 */
public interface AuthorStatisticsDao extends GenericDao<AuthorStatistics, Long> {

	/**
	 * Returns all rows for the author, oldest date first.
	 */
	public abstract List<AuthorStatistics> findByAuthorId(Long authorId);

	/**
	 * Returns the author's rows with dates between start and end inclusive, oldest first.
	 */
	public abstract List<AuthorStatistics> findByAuthorIdAndDateRange(Long authorId, Range<Date> dateRange);

	/**
	 * The date is cut to the start of its day before matching, so any time on that day finds the
	 * same row. Returns null when there is none.
	 */
	public abstract AuthorStatistics findByAuthorIdAndDate(Long authorId, Date date);

	/**
	 * <p>
	 * Returns values summarized per day, calculated for 1..n authorIds. If a
	 * value for a day does not exist for a certain authorid, this method will
	 * use the previous known value or 0.
	 * </p>
	 * <p>
	 * <b>Note</b> : <i>The datestamp has dayresolution, meaning that using
	 * 00:01 at 2011-05-01 and 23:59 at 2011-05-01 will yield the same result.
	 * </i>
	 * </p>
	 * 
	 * @param field
	 *            the name of the field in
	 *            {@link no.altavia.immensus.storage.domain.author.AuthorStatistics}
	 *            you wish to receive values for.
	 * @param authorIds
	 *            the list of authorIds you'd like to include.
	 * @param dateRange
	 *            the range of dates, including start and end date.
	 * @return a list of {@link AggregatedAuthorStatistics}
	 */
	public abstract List<AggregatedAuthorStatistics> findFieldValueByAuthorIdsAndDateRange(String field,
			Collection<Long> authorIds, Range<Date> dateRange);

	/**
	 * <p>
	 * Returns values summarized per day, calculated for one authorId. If no
	 * value exists for the start date, the latest earlier value (if any) is
	 * prepended, stamped with the start date.
	 * </p>
	 * <p>
	 * <b>Note</b> : <i>The datestamp has dayresolution, meaning that using
	 * 00:01 at 2011-05-01 and 23:59 at 2011-05-01 will yield the same result.
	 * </i>
	 * </p>
	 * @param field
	 *            the name of the field in
	 *            {@link no.altavia.immensus.storage.domain.author.AuthorStatistics}
	 *            you wish to receive values for.
	 * @param authorId
	 *            the authorId you wish to build statistics from.
	 * @param dateRange
	 *            the range of dates, including start and end date.
	 * @return an Object[][], where each element can be casted like this
	 *         <ul>
	 *         <li>Timestamp date = (Timestamp) result[0]
	 *         <li>Long authorid = (Long) result[1]
	 *         <li>Number value = (Number) result[2]
	 *         </ul>
	 */
	public abstract List<Object[]> findFieldValueForEachAuthorIdAndDateRange(String field, Long authorId,
			Range<Date> dateRange);

	/**
	 * You can use this method to attempt to retrieve latest available values.
	 * 
	 * @param field
	 *            the name of the field in
	 *            {@link no.altavia.immensus.storage.domain.author.AuthorStatistics}
	 *            you wish to receive values for.
	 * 
	 * @param authorId
	 *            the authorId you wish to build statistics from.
	 * @param start
	 *            a datestamp.
	 * @return an Object[][], where each element can be casted like this
	 *         <ul>
	 *         <li>Timestamp date = (Timestamp) result[0]
	 *         <li>Long authorid = (Long) result[1]
	 *         <li>Number value = (Number) result[2]
	 *         </ul>
	 * 
	 */
	public abstract List<Object[]> findLatestFieldValueForEachAuthorIdAndFromDate(String field, Long authorId, Date start);

}
