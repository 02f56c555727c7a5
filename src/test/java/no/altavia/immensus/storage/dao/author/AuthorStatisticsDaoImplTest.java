/*
 * Saves four daily follower rows for two authors and checks three kinds of lookup: one day, a date
 * range, and per-day sums across authors where a day without a row reuses that author's previous
 * value. The author ids come from System.nanoTime, so rows from other runs do not fall under the
 * same ids. The rows are deleted at the end through findByAuthorId.
 */
package no.altavia.immensus.storage.dao.author;

import static no.altavia.immensus.storage.StorageTestContexts.AUTHOR;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import no.altavia.commons.core.collections.Range;
import no.altavia.immensus.storage.domain.author.AggregatedAuthorStatistics;
import no.altavia.immensus.storage.domain.author.AuthorStatistics;

import org.junit.Test;

public class AuthorStatisticsDaoImplTest {

	@Test
	public void findsStatisticsByDayAndSumsThemOverAuthors() throws Exception {
		AuthorStatisticsDao dao = bean(AUTHOR, "authorStatisticsDao", AuthorStatisticsDao.class);
		// Minutes are part of the pattern so that range bounds and lookups can fall inside a day,
		// not only at midnight.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Long first = System.nanoTime();
		// The second author is simply the next id after the first, so both ids stay distinct
		// within one run.
		Long second = first + 1;
		dao.save(statistics(first, day.parse("2011-05-01 00:00"), 10L));
		dao.save(statistics(first, day.parse("2011-05-03 00:00"), 30L));
		dao.save(statistics(second, day.parse("2011-05-02 00:00"), 5L));
		dao.save(statistics(second, day.parse("2011-05-04 00:00"), 0L));

		// The row was stored at 00:00, but a lookup at 23:59 the same day must still find it, so
		// the lookup is expected to match by day.
		assertEquals(Long.valueOf(10L), dao.findByAuthorIdAndDate(first, day.parse("2011-05-01 23:59")).getFollowers());
		Range<Date> range = Range.range(day.parse("2011-05-01 00:00"), day.parse("2011-05-03 00:00"));
		// The range covers 1 to 3 May with both ends included, so the first author's rows on the
		// 1st and 3rd give two results.
		assertEquals(2, dao.findByAuthorIdAndDateRange(first, range).size());

		// a missing day carries the author's previous value forward
		List<AggregatedAuthorStatistics> sums = dao.findFieldValueByAuthorIdsAndDateRange("followers", Arrays.asList(first, second), range);
		// There is one sum per day of the range. May 1: 10 from the first author and nothing yet
		// from the second, so 10. May 2: the first author's 10 is carried forward and the second
		// adds 5, so 15. May 3: 30 plus the carried 5 gives 35.
		assertEquals(3, sums.size());
		assertEquals(Long.valueOf(10L), sums.get(0).getFieldValue());
		assertEquals(Long.valueOf(15L), sums.get(1).getFieldValue());
		assertEquals(Long.valueOf(35L), sums.get(2).getFieldValue());
		// a stored zero is a value, not a missing day
		range = Range.range(day.parse("2011-05-01 00:00"), day.parse("2011-05-04 00:00"));
		// Index 3 is 4 May. The first author's 30 is carried forward and the second author has a
		// stored 0, so the sum is 30. If that 0 were treated as a missing day, the second author's
		// 5 would carry forward and the sum would be 35.
		assertEquals(Long.valueOf(30L), dao.findFieldValueByAuthorIdsAndDateRange("followers", Arrays.asList(first, second), range).get(3).getFieldValue());
		// a start later in the day still counts that day's row
		range = Range.range(day.parse("2011-05-01 12:00"), day.parse("2011-05-03 00:00"));
		// A noon start on 1 May still makes the first sum that day's 10.
		assertEquals(Long.valueOf(10L), dao.findFieldValueByAuthorIdsAndDateRange("followers", Arrays.asList(first), range).get(0).getFieldValue());

		for (AuthorStatistics statistics : dao.findByAuthorId(first)) {
			dao.delete(statistics);
		}
		for (AuthorStatistics statistics : dao.findByAuthorId(second)) {
			dao.delete(statistics);
		}
	}

	/**
	 * Builds an unsaved row for one author on one day; every field it does not set keeps its
	 * default.
	 */
	private AuthorStatistics statistics(Long authorId, Date date, Long followers) {
		AuthorStatistics statistics = new AuthorStatistics();
		statistics.setAuthorid(authorId);
		statistics.setDate(date);
		statistics.setFollowers(followers);
		return statistics;
	}
}
