/*
 * Validates a timestamp string by parsing it with the configured format and checking that it lies
 * between a year cutoff and one day past the current time. isValid runs the parse, future and
 * too-old checks in that order and stops at the first failure, logging it at debug level. Null
 * input passes.
 */
package no.altavia.domain.xml.generalthread.validation.validator;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import no.altavia.commons.core.utils.DateUtils;
import no.altavia.domain.xml.generalthread.validation.annotation.TimeZoneNormalizedFuture;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TimeZoneValidator implements ConstraintValidator<TimeZoneNormalizedFuture, String> {

	Log log = LogFactory.getLog(getClass());

	private String dateFormat;
	private int tooOldYear;
		
	public TimeZoneValidator(String dateFormat, int tooOldYear) {
		setDateFormat(dateFormat);
		setTooOldYear(tooOldYear);
	}

	public void initialize(TimeZoneNormalizedFuture timeZoneNormalizedFuture) {
	}

	public boolean isValid(String dateString, ConstraintValidatorContext validatorContext) {
		if (dateString == null) {
			return true;
		}
		Date timestamp = parseToDate(dateString);
		if (isTimestampNotParsable(timestamp)) {
			log.debug("Timestamp " + dateString + " was unparsable, does not match date pattern " + getDateFormat());
			return false;
		}
		if (isTimestampFromTheFuture(timestamp)) {
			log.debug("Timestamp from the future: " + dateString);
			return false;
		}
		if (isTimestampTooOld(timestamp)) {
			String message = String.format(
					"Timstamp is to old. Attempted to validate date-string '%s' using format: '%s' and too-old-date: '%s'", dateString, dateFormat,  tooOldYear);
			log.debug(message);
			return false;
		}
		return true;
	}

	private boolean isTimestampNotParsable(Date timestamp) {
		if (timestamp == null) {
			return true;
		}
		return false;
	}

	/**
	 * Any RuntimeException from DateUtils.getDateFromString becomes null, which isValid reports as
	 * unparsable.
	 */
	private Date parseToDate(String dateString) {
		try {
			Date parsedDate = DateUtils.getDateFromString(dateString, getDateFormat());
			return parsedDate;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The cutoff is the current moment with only its year replaced by tooOldYear, so month, day
	 * and time of day follow the clock. With tooOldYear Y, a timestamp one day before today's date
	 * in year Y fails, while one day after it passes.
	 */
	private boolean isTimestampTooOld(Date timestamp) {
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		gregorianCalendar.set(Calendar.YEAR, tooOldYear);
		Date tooOldDate = gregorianCalendar.getTime();
		if (timestamp.before(tooOldDate)) {
			return true;
		}
		return false;
	}

	/**
	 * Allows up to 24 hours ahead of the current time: a timestamp 23 hours ahead passes and one
	 * 25 hours ahead fails.
	 */
	private boolean isTimestampFromTheFuture(Date timestamp) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, 24);
		Date now = c.getTime();
		if (timestamp.after(now)) {
			return true;
		}
		return false;
	}

	public void setTooOldYear(int tooOldYear) {
		this.tooOldYear = tooOldYear;
	}

	public int getTooOldYear() {
		return tooOldYear;
	}
	
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDateFormat() {
		return dateFormat;
	}

}
