/*
 * Checks that DateUtils splits an interval into calendar periods, finds the period around a day
 * and rejects a start after the end. It also checks that Period.getPeriod undoes Period.value.
 */
package no.altavia.commons.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import no.altavia.commons.core.collections.Range;
import no.altavia.commons.core.exceptions.InvalidRangeException;

import org.junit.Test;

public class DateUtilsTest {

	private static Date day(String text) throws Exception {
		// SimpleDateFormat parses in the default zone, so each day is local midnight for both
		// expected and actual values.
		return new SimpleDateFormat("yyyy-MM-dd").parse(text);
	}

	@Test
	public void splitsAnIntervalIntoPeriods() throws Exception {
		List<Range<Date>> ranges = DateUtils.getDateRanges(day("2013-01-15"), day("2013-03-10"), Period.MONTH);
		// From 2013-01-15 to 2013-03-10 by MONTH, the first range starts on the given day, the
		// second on 1 February, and the third ends on the given end, so the outer ranges are cut
		// to the interval.
		assertEquals(3, ranges.size());
		assertEquals(day("2013-01-15"), ranges.get(0).getStart());
		assertEquals(day("2013-02-01"), ranges.get(1).getStart());
		assertEquals(day("2013-03-10"), ranges.get(2).getEnd());

		Range<Date> month = DateUtils.getDatePeriod(day("2013-02-14"), Period.MONTH);
		assertEquals(day("2013-02-01"), month.getStart());
		assertTrue(month.includes(day("2013-02-28")));
		// includes is true on 28 February and false on 1 March, so the month range stops before
		// the next month begins.
		assertFalse(month.includes(day("2013-03-01")));
	}

	@Test(expected = InvalidRangeException.class)
	public void rejectsAStartAfterTheEnd() throws Exception {
		DateUtils.getDateRanges(day("2013-02-01"), day("2013-01-01"), Period.DAY);
	}

	@Test
	public void getPeriodIsTheInverseOfValue() {
		for (Period period : new Period[] { Period.DAY, Period.WEEK, Period.MONTH, Period.YEAR }) {
			assertEquals(period, Period.getPeriod(period.value));
		}
		// Calendar.DAY_OF_MONTH must map to DAY as well.
		assertEquals(Period.DAY, Period.getPeriod(Calendar.DAY_OF_MONTH));
	}
}
