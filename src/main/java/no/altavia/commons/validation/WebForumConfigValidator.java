package no.altavia.commons.validation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class validates a webforum configuration.
 */
public class WebForumConfigValidator {
	/**
	 * Sanity checks whether the date format given in the date format parameter matches 
	 * the given date string.  The date string is parsed and re-formatted with the same
	 * format, and the numeric segments of both strings are compared.  Empty segments and
	 * "am"/"pm" segments are skipped; any other non-numeric segment fails the check.
	 *  Example date format "dd MM yyyy"
	 * @param dateFormat the given date format
	 * @param originalDateString test string for first segment parsing
	 * @return true of the given date format matches the date string
	 */
	@Deprecated
	public static boolean validateDateFormatAsIntegers(String dateFormat,
			String originalDateString) {
		// Both arguments must be non-null. The trimming happens before the try, so a null is not
		// turned into false.
		dateFormat = dateFormat.trim();
		originalDateString = originalDateString.trim();
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		// Parsing and formatting both in GMT keeps the default zone's daylight-saving gaps from
		// shifting hour fields during the round trip.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		try {
			
			// Parse date and re-encode with the same decoder
			Date parsedDate = sdf.parse(originalDateString);
			String formatted = sdf.format(parsedDate).trim();
			// For example, "11-09-2009" with "dd-MM-yyyy" splits into ["11","09","2009"] on both
			// sides. Because segments are compared as integers, "d-M-yyyy" also accepts
			// "09-9-2009".
			String[] formattedSplit = formatted.split("[- /.:,]");
			String[] originalSplit = originalDateString.split("[- /.:,]");

			// Number of dateformat segments and the date string segments must match
			if (formattedSplit.length != originalSplit.length)
				return false;

			// Now validate numeric equivalent of segments
			for (int i = 0; i < formattedSplit.length; i++) {
				try{
					// Skip validation of empty strings or "am/pm" field
					if (!originalSplit[i].trim().equals("")
							&& !formattedSplit[i].trim().equals("")
							&& !originalSplit[i].equalsIgnoreCase("am")
							&& !originalSplit[i].equalsIgnoreCase("pm")) {

						// Any non-numeric segment other than am/pm throws here and fails the
						// check. This includes month names.
						int original = Integer.parseInt(originalSplit[i]);
						int transformed = Integer.parseInt(formattedSplit[i]);

						// If values do not match return false
						if (original != transformed)
							return false;

					}
					
				// In case of non match-able strings, expect the worst
				} catch (Exception e){
					e.printStackTrace();
					return false;
				}
				
			}

			// Input date string matches the given date string
			return true;

		} catch (Exception e) {
			// If the input string cannot be parsed, we cannot use the date string
			return false;
		}
	}

	/**
	 * This method does sanity checks on locale against the date parsing and 
	 * against the  date-format as defined in the configuration file.
	 * 
	 * @param dateFormat   the given date format
	 * @param originalDateString   test string for first segment parsing
	 * @param strLocale    locale in java speak
	 * @return  true of the given date format matches the date string
	 */
	public static boolean validateDateFormat(String dateFormat,
			String originalDateString, String strLocale) {
		// Both arguments must be non-null. The trimming happens before the try, so a null is not
		// turned into false.
		dateFormat = dateFormat.trim();
		originalDateString = originalDateString.trim();
		// A null or blank locale falls back to the default locale.
		Locale l = ((strLocale==null) || strLocale.trim().equals(""))? null:new Locale(strLocale);
		SimpleDateFormat sdf =null;

		if (l!=null)
			sdf = new SimpleDateFormat(dateFormat,l);
		else
			sdf = new SimpleDateFormat(dateFormat);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		try {
			
			// Parse date and re-encode with the same decoder
			Date parsedDate = sdf.parse(originalDateString);
			String formatted = sdf.format(parsedDate).trim();
			
			// The re-encoded string must equal the original date string
			if (originalDateString.equalsIgnoreCase(formatted))
				return true;
			return false;						
		} catch (Exception e) {
			// If the input string cannot be parsed, return false
			e.printStackTrace();
			return false;
		}
		
	}

}
