package no.altavia.commons.core.utils;

import com.google.common.collect.Lists;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import no.altavia.commons.core.collections.Range;
import no.altavia.commons.core.exceptions.InvalidRangeException;

public class DateUtils {
    private static final String DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";


    /**
     * Returns 23:59:59 of the given day in the default time zone. The date is cut to midnight, one
     * day is added, then one second is removed, so 2013-01-02 14:00 gives 2013-01-02 23:59:59.
     */
    public static Date getLastSecondOfDate(Date fromDate) {
        Date date = normalizeDate(fromDate);
        Calendar calendar = getEnglishCalendar(date);
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.SECOND, -1);
        date = calendar.getTime();
        return date;
    }

    /**
     * Converts a date and time string provided in the format 'yyyy-mm-dd' for the date and 'hh:mi' or
     * hh:mi:ss for the time.
     *
     * @param dateString - the string representing a date. Must be on the format 'yyyy-mm-dd'
     * @param time       - the string representing the time of day. Must be on the format 'hh:mi' or
     *                   'hh:mi:ss'
     * @return An object of type Date representing both the date and the time of day.
     */
    public static Date fromDateAndTimeToDate(String dateString, String time) {
        // Any time of five characters or fewer is taken as hh:mi and gets seconds appended, so
        // "09:30" becomes "09:30:00".
        if (time.length() <= 5) {
            time = time + ":00";
        }
        String dateTimeString = dateString + " " + time;
        DateFormat df = new SimpleDateFormat(DEFAULT_DATETIME_FORMAT);
        try {
            Date date = df.parse(dateTimeString);
            return date;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Return a string representing an excerpt of the provided calendar object.
     * <p/>
     *
     * @param date The Date to convert
     * @return The date part of the given date as a string
     */
    public static String getDate(Date date) {
        // Uses dots, not the dashes of the default pattern, so the result looks like "2013.01.02".
        DateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        String d = df.format(date);
        return d;
    }

    /**
     * Return a string representing an excerpt of the provided calendar object.
     * <p/>
     *
     * @param date The Date to get time from
     * @return The time part of the given date as a string
     */
    public static String getTime(Date date) {
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        String t = df.format(date);
        return t;
    }


    /**
     * @param monthsBack the number of months to go back to
     * @return the date of monthsBack months ago. Use getTime() on the return value to get
     *         the date in milliseconds.
     */
    public static Date getDateOfMonthsBack(int monthsBack) {
        Calendar c = new GregorianCalendar();
        // Time of day is kept. Month arithmetic clamps the day, so one month back from 31 March
        // gives the last day of February.
        c.add(Calendar.MONTH, -monthsBack);
        long timeBackInMillisec = c.getTimeInMillis();
        Date startDate = new Date(timeBackInMillisec);
        return startDate;
    }

    /**
     * @param daysBack the number of days to go back to
     * @param fromDate The date to go back from
     * @return the date of daysBack days ago. Use getTime() on the return value to get
     *         the date in milliseconds.
     */
    public static Date getDateOfDaysBack(int daysBack, Date fromDate) {
        Calendar c = new GregorianCalendar();
        c.setTime(fromDate);
        // A negative daysBack moves forward instead; time of day is kept.
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        long timeBackInMillis = c.getTimeInMillis();
        Date date = new Date(timeBackInMillis);
        return date;
    }

    /**
     * Two nulls are equal and one null is unequal. Otherwise comparison uses whole seconds, so
     * 12:00:00.100 equals 12:00:00.900.
     */
    public static boolean areEqual(Date date, Date date2) {
        if ((date == null && date2 != null)) {
            return false;
        }
        if ((date2 == null && date != null)) {
            return false;
        }
        if ((date == null && date2 == null)) {
            return true;
        }
        long time = date.getTime() / 1000L;
        long time2 = date2.getTime() / 1000L;
        return time == time2;
    }

    /**
     * Removes ordinals from a string. Pretty useful for dates
     *
     * @param source a string with ordinals (1st, 2nd, etc)
     * @return the sting without the ordinals
     */
    public static String removeOrdinals(String source) {
        String result = "";
        result = source.replaceAll("0th", "0");
        result = result.replaceAll("1st", "1");
        result = result.replaceAll("2nd", "2");
        result = result.replaceAll("3rd", "3");
        // Suffixes are matched by their last digit: 21st, 22nd, 23rd and 24th to 29th fall to the
        // patterns above. 11th to 13th end in 1, 2 and 3 but take "th", so they need their own
        // patterns.
        for (int n = 4; n <= 13; n++) {
            result = result.replaceAll(n + "th", "" + n);
        }
        return result;
    }

    /**
     * This method will parse the yyyy-MM-dd HH:mm:ss date format.
     * <p/>
     * Will throw an exception if the String is not in the correct format. Short hand for
     * getDateFromString(dateString, "yyyy-MM-dd HH:mm:ss")
     *
     * @param dateString to be converted
     * @return The Date object representing the input string
     * @throws ParseException Unable to parse the string to date
     */
    public static Date getDateFromString(String dateString) throws ParseException {
        Date date = null;
        try {
            // Any failure from the two-argument form surfaces as a checked ParseException with
            // error offset -1.
            date = getDateFromString(dateString, DEFAULT_DATETIME_FORMAT);
            return date;
        } catch (Exception e) {
            throw new ParseException("Unable to parse the string to date: " + dateString, -1);
        }
    }

    /**
     * Parse a string into a Date. Short hand for creating a DateFormat object and parse the string
     * with it.
     *
     * @param dateString the string in date format
     * @param dateFormat the format of the date string
     * @return the Date object parsed from the string
     */
    public static Date getDateFromString(String dateString, String dateFormat) {
        try {
            DateFormat df = new SimpleDateFormat(dateFormat);
            // Parsing is lenient by default and stops at the end of a match, so trailing text
            // after a valid date is ignored.
            Date date = df.parse(dateString);
            return date;
        } catch (ParseException e) {
            throw new RuntimeException("Could not parse " + dateString + " with dateFormat " + dateFormat, e);
        }
    }

    /**
     * Convenience function to get a date in string format from a Date object
     *
     * @param date       the date to convert
     * @param dateFormat the format the new string should have.
     * @return the given date on a string format, formatted according to dateFormat.
     */
    public static String getStringFromDate(Date date, String dateFormat) {
        DateFormat df = new SimpleDateFormat(dateFormat);
        String dateString = df.format(date);
        return dateString;
    }

    /**
     * Convenience function to get a date in string format from a Date object in a given locale.
     *
     * @param date       the date to convert
     * @param dateFormat the format the new string should have.
     * @param locale     the locale used when formatting the date.
     * @return the given date on a string format, formatted according to dateFormat.
     */
    public static String getStringFromDate(Date date, String dateFormat, Locale locale) {
        DateFormat df = new SimpleDateFormat(dateFormat, locale);
        String dateString = df.format(date);
        return dateString;
    }

    /**
     * @param weeksBack the number of weeks to go back to
     * @return the date of weeksBack weeks ago. Use getTime() on the return value to get
     *         the date in milliseconds.
     */
    public static Date getDateOfWeeksBack(int weeksBack) {
        Date now = new Date();
        return getDateOfWeeksBack(now, weeksBack);
    }

    /**
     * Shorthand for getDateOfWeeksBack(from, weeksBack, false).
     *
     * @param from      a date to go back from
     * @param weeksBack the number of weeks to go back to
     * @return the date of weeksBack weeks ago. Use getTime() on the return value to
     *         get the date in milliseconds.
     */
    public static Date getDateOfWeeksBack(Date from, int weeksBack) {
        boolean fromFirstDayOfWeek = false;
        return getDateOfWeeksBack(from, weeksBack, fromFirstDayOfWeek);
    }

    /**
     * Returns the date of weeksBack weeks ago. If fromFirstDayOfWeek is true, the
     * returned date will be the first date of the week (as given by the calendar's first day of week).
     *
     * @param from             date to go back from
     * @param weeksBack        number of weeks to go back
     * @param fromFirstDayOfWeek true if the returned date should be the first day of the week in
     *                         question
     * @return the date of weeksBack weeks ago. Use getTime() on the
     *         return value to get the date in milliseconds.
     */
    public static Date getDateOfWeeksBack(Date from, int weeksBack, boolean fromFirstDayOfWeek) {
        Calendar c = new GregorianCalendar();
        c.setTime(from);
        // Moves by whole weeks, so the weekday and time of day stay as they were.
        c.add(Calendar.WEEK_OF_YEAR, -weeksBack);
        if (!fromFirstDayOfWeek) {
            return new Date(c.getTimeInMillis());
        }

        // The first day of the week comes from this calendar's default locale. The loop steps back
        // at most six days and keeps the time of day.
        int firstDayOfWeek = c.getFirstDayOfWeek();
        while (firstDayOfWeek != c.get(Calendar.DAY_OF_WEEK)) {
            c.add(Calendar.DAY_OF_YEAR, -1);
        }
        return new Date(c.getTimeInMillis());
    }

    /**
     * Returns the date of weeksBack weeks ago. If fromFirstDayOfWeek is true, the
     * returned date will be the first date of the week (as given by the calendar's first day of week).
     *
     * @param weeksBack        number of weeks to go back
     * @param fromFirstDayOfWeek true if the returned date should be the first day of the week in
     *                         question
     * @return the date of weeksBack weeks ago. Use getTime() on the
     *         return value to get the date in milliseconds.
     */
    public static Date getDateOfWeeksBack(int weeksBack, boolean fromFirstDayOfWeek) {
        Date now = new Date();
        return getDateOfWeeksBack(now, weeksBack, fromFirstDayOfWeek);
    }

    /**
     * Creates consecutive non-overlapping date ranges from and including fromDate to and including
     * toDate. The provided dates used to create the ranges will first be 'normalized' to the
     * beginning of that day. For instance, if fromDate and toDate has values on the same day, but one is
     * 00:00:00 while the other is 23:59.59, you will still only get one range out for the entire day.
     * The first range is cut to start at the normalized fromDate and the last range is cut to end at
     * the normalized toDate.
     *
     * @param fromDate          the inclusive start date used to create date ranges. Can not be after toDate (will
     *                          incur an exception)
     * @param toDate            the inclusive end date used to create ranges
     * @param periodGranulation the period used to split the interval defined by fromDate and toDate into results
     * @return a list of consecutive {@link Range} objects starting with fromDate defined by given the
     *         provided fromDate, toDate and granulation.
     */
    public static List<Range<Date>> getDateRanges(Date fromDate, Date toDate, Period periodGranulation) {
        // Checked before normalizing, so a later time on the same day as toDate also throws.
        if (fromDate.after(toDate)) {
            throw new InvalidRangeException("Fromdate: " + fromDate + " is after toDate: " + toDate);
        }
        // Both ends are cut to midnight, so the time of day never adds or drops a range.
        toDate = normalizeDate(toDate);
        fromDate = normalizeDate(fromDate);

        List<Range<Date>> dateRanges = Lists.newArrayList();
        Calendar calendar = getEnglishCalendar(fromDate);
        Date currentProcessDate = calendar.getTime();
        // Ranges are collected until the current date passes the end of toDate's period. For
        // example, 2013-01-15 to 2013-03-10 by MONTH gives Jan 1-31, Feb 1-28 and Mar 1-31. After
        // trimming, this becomes Jan 15-31, Feb 1-28 and Mar 1-10.
        Date processEndDate = getDatePeriod(toDate, periodGranulation).getEnd();

        while (!processEndDate.before(currentProcessDate)) {
            Date dateInRange = calendar.getTime();
            Range<Date> dateRange = getDatePeriod(dateInRange, periodGranulation);
            dateRanges.add(dateRange);
            // The step is one unit of the period's calendar field. Clamping, as when 31 Jan plus
            // one month gives 28 Feb, still lands inside the next period.
            calendar.add(periodGranulation.value, 1);
            currentProcessDate = calendar.getTime();
        }

        // The list is never empty here: fromDate not after toDate guarantees at least one pass
        // through the loop.
        Range<Date> firstRange = dateRanges.get(0);
        if (firstRange.getStart().before(fromDate)) {
            dateRanges.set(0, new Range<Date>(fromDate, firstRange.getEnd()));
        }

        int indexOfLastDateRange = dateRanges.size() - 1;
        Range<Date> lastRange = dateRanges.get(indexOfLastDateRange);
        if (lastRange.getEnd().after(toDate)) {
            dateRanges.set(indexOfLastDateRange, new Range<Date>(lastRange.getStart(), toDate));
        }

        return dateRanges;
    }

    /**
     * Drops the time of day by formatting to yyyy-MM-dd and parsing back, which yields midnight in
     * the default time zone.
     */
    public static Date normalizeDate(Date date) {
        final String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date normalizedDate;
        try {
            String formattedDate = sdf.format(date);
            normalizedDate = sdf.parse(formattedDate);
            return normalizedDate;
        } catch (ParseException pe) {
            throw new IllegalArgumentException("Unparseable date specified.", pe);
        }
    }

    private static Calendar getEnglishCalendar(Date fromDate) {
        Calendar calendar = new GregorianCalendar(Locale.ENGLISH);
        // A null date leaves the calendar at the current time.
        if (fromDate != null) {
            calendar.setTime(fromDate);
        }

        return calendar;
    }

    /**
     * Extract the range defined by a date and period represented by the given date period
     * granulation. For instance, if date has value 2013-01-02 and period is Period.MONTH the value
     * returned will be the range [2013-01-01, 2013-01-31]
     * <p/>
     *
     * @param date   any date included in the period
     * @param period a period used to extract the range to which the date belong
     * @return the date range in which the given date belong
     */
    public static Range<Date> getDatePeriod(Date date, Period period) {
        // For DAY, both ends are the given instant itself, not midnight to midnight. Other periods
        // walk day by day forward, then backward, while Period.getValue matches. Start and end
        // keep the input's time of day.
        Calendar calendar = getEnglishCalendar(date);
        Range<Date> dateRange;

        Date startDate = calendar.getTime();
        Date endDate = calendar.getTime();

        // For example, 2013-01-02 10:00 with MONTH gives 2013-01-01 10:00 to 2013-01-31 10:00.
        if (period != Period.DAY) {
            while (period.getValue(date) == period.getValue(calendar.getTime())) {
                endDate = calendar.getTime();
                calendar.add(Calendar.DATE, 1);
            }
            calendar.setTime(date);
            while (period.getValue(date) == period.getValue(calendar.getTime())) {
                startDate = calendar.getTime();
                calendar.add(Calendar.DATE, -1);
            }
        }

        dateRange = new Range<Date>(startDate, endDate);

        return dateRange;
    }


    /**
     * Both patterns use the default locale. A date that fails to parse is rethrown as
     * IllegalArgumentException.
     */
    public static String convertDateStringToNewFormat(String date, String oldSimpleDateFormat, String newSimpleDateFormat) {
        String dateAsText = null;
        SimpleDateFormat sdf = new SimpleDateFormat(oldSimpleDateFormat);
        Date parsedDate;
        try {
            parsedDate = sdf.parse(date);

            SimpleDateFormat dateAsTextFormat = new SimpleDateFormat(newSimpleDateFormat);
            dateAsText = dateAsTextFormat.format(parsedDate);
        } catch (ParseException e) {
            throw new IllegalArgumentException("error parsing date: " + date + " using format: " + oldSimpleDateFormat, e);
        }


        return dateAsText;
    }

    public static String getDatePatternForPeriod(Period granulation) {
        switch (granulation) {
            case DAY:
                return "yyyy-MM-dd";
            case MONTH:
                return "yyyy-MM";
            case YEAR:
                return "yyyy";
            // WEEK shares the day pattern, so a week is labelled by a full date.
            case WEEK:
                return "yyyy-MM-dd";
        }
        // No current period reaches this line. A null granulation fails at the switch itself with
        // NullPointerException.
        throw new IllegalArgumentException("No support for " + granulation.toString());
    }
}
