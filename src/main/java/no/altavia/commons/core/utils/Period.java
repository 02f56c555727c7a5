package no.altavia.commons.core.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A time period with a certain scope.
 * <p/>
 *
 */
public enum Period {

    DAY(Calendar.DAY_OF_MONTH), WEEK(Calendar.WEEK_OF_YEAR), MONTH(Calendar.MONTH), YEAR(Calendar.YEAR),
    /**
     * One period for the whole span (the era field, which every date of the common era shares).
     */
    SINGLE(Calendar.ERA);
    /**
     * Each constant owns one UK-locale calendar with Monday as the first day of the week. getValue
     * reuses it, so week numbers do not follow the default locale.
     */
    Calendar calendar = GregorianCalendar.getInstance(Locale.UK);

    /**
     * Holds a Calendar field constant; DateUtils also uses it as the unit to add when stepping
     * through ranges.
     */
    public int value;

    Period(int calField) {
        this.value = calField;
        this.calendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    /**
     * Returns a Period for the given value
     *
     * @param periodValue the value of the period
     * @return the corresponding Period instance
     */
    public static Period getPeriod(int periodValue) {
        switch (periodValue) {
            case Calendar.DAY_OF_MONTH:
                return DAY;
            case Calendar.WEEK_OF_YEAR:
                return WEEK;
            case Calendar.MONTH:
                return MONTH;
            case Calendar.YEAR:
                return YEAR;
            case Calendar.ERA:
                return SINGLE;
            default:
                throw new IllegalArgumentException("Unable to generate period for integer: " + periodValue);
        }
    }

    /**
     * Returns the value of the Date.
     * <p/>
     * Depending on the value returned from calendar.getTimeZone, two Dates might not belong to the same
     * Period (eg. two dates might belong to the same day in one time zone, while changing the
     * server's time zone to Asia/Shanghai makes the two Dates belong to different days).
     *
     * @param date The date to analyze
     * @return the value of the Date, which is defined by the value of the instance.
     */
    public synchronized int getValue(Date date) {
        // Only the single field is compared, so two dates in January of different years give the
        // same MONTH value. Callers walk day by day to stay within one period.
        calendar.setTime(date);
        return calendar.get(value);
    }
}
