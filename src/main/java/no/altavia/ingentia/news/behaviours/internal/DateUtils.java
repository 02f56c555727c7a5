package no.altavia.ingentia.news.behaviours.internal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.domain.xml.generalthread.GeneralThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.news.config.HtmlThreadTransformationBehaviourConfig;

/**
 * This class serves as a convenient holder of static methods used for processing date objects.
 * Unless otherwise explicitly stated, all method accepting or returning date objects represents them in milliseconds.
 * <br/>
 *
 */
public class DateUtils {
	/**
	 * The default english date format.
	 */
	private final static String DEFAULT_ENGLISH_DATE_PATTERN = "dd-MM-yyyy HH:mm:ss";
	/** The ExceptionThrower */
	private static final ExceptionThrower<CustomCrawlerErrorException> error =  CustomCrawlerErrorException.et;
	
	/**
	 * This method formats the timeStamp attribute in every entry in the generalThreadEntries to 
	 * the English format in the GMT timezone as defined in DEFAULT_ENGLISH_DATE_PATTERN.
	 * The method verifies that a timestamp is not null prior to parsing. 
	 * 
	 * @param thread - The GeneralThreadEntry[] containing the originData
	 * @param htmlThreadTransformationBehaviourConfig - Provides the date format and locale of the original timestamps
	 * <br/>
	 * @throws CustomCrawlerErrorException if unable to parse date(s)
	 */	
	public static void formatDatesInEnglish(GeneralThreadEntry[] thread, HtmlThreadTransformationBehaviourConfig htmlThreadTransformationBehaviourConfig) throws  CustomCrawlerErrorException {
		String dateFormat = htmlThreadTransformationBehaviourConfig.getDateFormat();
		String dateLocale = htmlThreadTransformationBehaviourConfig.getDateLocale();
		// The whole config string is taken as the language code, so a value like "en_US" is not
		// split into language and country.
		Locale locale = new Locale(dateLocale);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, locale);
		
		// Entries with a null timestamp are left unchanged. One unparsable timestamp throws and
		// leaves the earlier entries already rewritten.
		for (GeneralThreadEntry threadEntry : thread) {
			String postTimeStamp = threadEntry.getTimestamp();
			if (postTimeStamp != null) {
				String timeStamp = parseTimeStamp(simpleDateFormat, postTimeStamp);
				threadEntry.setTimestamp(timeStamp);
			}
		}
	}


	/**
	 * Parses a timestamp with the given format and returns it in the default English format.
	 * @param simpleDateFormat - The format to parse
	 * @param timeStamp - The timestamp to parse
	 * <br/>
	 * @return A string with the same content but new format 
	 * <br/>
	 * @throws CustomCrawlerErrorException if the timestamp could not be parsed
	 */
	public static String parseTimeStamp(SimpleDateFormat simpleDateFormat, String timeStamp) throws CustomCrawlerErrorException {
		
		// The English formatter created below is set to GMT, so output is written in GMT.
		Date tempStamp = null;
		try {
			tempStamp = simpleDateFormat.parse(timeStamp);
		} catch (ParseException e) {
			throw error.createS(e, "The following timestamp was not parsed correctly: [%s]", timeStamp);
		}
		// Output is day first with a 24-hour clock, the format getNewestTimestampInThread expects.
		SimpleDateFormat simDateFormatEnglish = new SimpleDateFormat(DEFAULT_ENGLISH_DATE_PATTERN, Locale.ENGLISH);
		simDateFormatEnglish.setTimeZone(TimeZone.getTimeZone("GMT"));
		String parsedStamp = simDateFormatEnglish.format(tempStamp);
		return parsedStamp;
	}
	
	public static boolean isTimeStampMoreThanMonthsBack(String timestamp, Integer monthsBack, String dateFormat, Locale dateLocale) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, dateLocale);
		// Parsed in the JVM default time zone. The result is true only when strictly before the
		// cutoff.
		Date d = formatter.parse(timestamp);
          
		Date yearAgo = no.altavia.commons.core.utils.DateUtils.getDateOfMonthsBack(monthsBack);
		if (d.before(yearAgo)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * This method determines whether the timestamp is more than monthsBack months from the current date.
	 * It currently uses the {@code DEFAULT_ENGLISH_DATE_PATTERN}, consistent with formatDatesInEnglish.
	 * <br/>
	 * @param timestamp - The timestamp to parse
	 * @param monthsBack - From current date
	 * <br/>
	 * @return A boolean indicating whether the timestamp is more than monthsBack months from the current date
	 */
	public static boolean isTimeStampMoreThanMonthsBackWithEnglishTimestamp(String timestamp, Integer monthsBack) {
		try {
			// ParseException is wrapped unchecked so callers need not declare it.
			return isTimeStampMoreThanMonthsBack(timestamp, monthsBack, DEFAULT_ENGLISH_DATE_PATTERN, Locale.ENGLISH);
		} catch (ParseException e) {
			throw new RuntimeException(String.format("The timestamp %s could not be parsed with the simple date pattern %s", timestamp, DEFAULT_ENGLISH_DATE_PATTERN), e);
		}
	}	

	/**
	 * Returns the current <code>milliseconds</code> from 1970 GMT time.
	 * <br/>
     * @return the <code>milliseconds</code> from 1970 GMT time.
	 */
	public static long getCurrentMilliSeconds() {
		long currentTime = System.currentTimeMillis();
		return currentTime;
	}
	
	/**
	 * Parses in UTC, matching the GMT output of formatDatesInEnglish. Null or unparsable
	 * timestamps are skipped. With no usable timestamp, the current time is returned.
	 */
	public static Long getNewestTimestampInThread(GeneralThreadEntries thread) {
		//This approach relies on the timestamps being in the English date format,
		//so formatDatesInEnglish should be called beforehand

		Long now = System.currentTimeMillis();
		// A sorted set keeps duplicates once and makes last() the newest value.
		SortedSet<Long> timeStamps = new TreeSet<Long>();

		for (GeneralThreadEntry entry : thread.getGeneralThreadEntries()) {

			String timestamp = entry.getTimestamp();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DEFAULT_ENGLISH_DATE_PATTERN);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {

				Date parsedFormat = simpleDateFormat.parse(timestamp);
				timeStamps.add(parsedFormat.getTime());

			} catch (ParseException e) {
				// unparsable timestamps are skipped
			} catch (NullPointerException e) {
				// missing timestamps are skipped
			}

		}

		try { 
			//Throws NoSuchElementException if set is empty
			return timeStamps.last();
		} catch (NoSuchElementException e) {
			// no usable timestamp in the thread
			return now;
		}
	}
	
	/**
	 * Returns the newest timestamp in a {@code GeneralThreadEntries} object, parsed with the date format of the config.
	 * Returns the current time if no timestamp could be parsed.
	 */
	public static Long getNewestTimestampInThread(GeneralThreadEntries thread, HtmlThreadTransformationBehaviourConfig config) {

		Long now = System.currentTimeMillis();
		SortedSet<Long> timeStamps = new TreeSet<Long>();

		for (GeneralThreadEntry entry : thread.getGeneralThreadEntries()) {

			String timestamp = entry.getTimestamp();
			// Uses the config pattern with the config locale (JVM default if none) and UTC; skipping
			// rules and the fallback to now match the method above.
			Locale locale = config.getDateLocale() == null ? Locale.getDefault() : new Locale(config.getDateLocale());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(config.getDateFormat(), locale);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {

				Date parsedFormat = simpleDateFormat.parse(timestamp);
				timeStamps.add(parsedFormat.getTime());

			} catch (ParseException e) {
				// unparsable timestamps are skipped
			} catch (NullPointerException e) {
				// missing timestamps are skipped
			}

		}

		try { 
			//Throws NoSuchElementException if set is empty
			return timeStamps.last();
		} catch (NoSuchElementException e) {
			// no usable timestamp in the thread
			return now;
		}
	}	
}
