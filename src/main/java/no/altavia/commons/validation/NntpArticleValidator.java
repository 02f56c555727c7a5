/*
 * Checks every article of an NNTP article list for blank required fields and a usable timestamp,
 * and collects the errors for each entry. Once the whole list has been checked, it throws one
 * ValidationException that describes every failing entry. Nothing is thrown when all entries pass.
 */
package no.altavia.commons.validation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import no.altavia.nntp.beans.NntpArticleList;
import no.altavia.nntp.beans.NntpEntry;

public class NntpArticleValidator {

	public static void validateNntpArticles(NntpArticleList articles) throws ValidationException {

		// Maps each entry that has at least one error to its field-to-message map. Because it is a
		// HashMap, the order of entries in the report need not follow the input order.
		Map<NntpEntry, Map<String, String>> errorEntries = new HashMap<NntpEntry, Map<String, String>>();

		for (NntpEntry e : articles.getArticles()) {
			Map<String, String> errors = new HashMap<String, String>();

			if (isNullOrEmpty(e.getAuthor())) {
				errors.put("author", "Is null or empty.");
			}

			if (isNullOrEmpty(e.getAuthorId())) {
				errors.put("authorid", "Is null or empty.");
			}

			if (isNullOrEmpty(e.getMessage())) {
				errors.put("message", "Is null or empty.");
			}

			if (isNullOrEmpty(e.getMessageId())) {
				errors.put("messageid", "Is null or empty.");
			}

			if (isNullOrEmpty(e.getSubject())) {
				errors.put("subject", "Is null or empty.");
			}
			
			if (isNullOrEmpty(e.getTimestamp())) {
				errors.put("timestamp", "Is null or empty.");
			}

			//2009-09-11 10:36:13
			try {
				// Timestamps may lie up to 24 hours after the current time: at 10:00 today, 09:00
				// tomorrow passes and 11:00 tomorrow is reported. A null, blank or malformed
				// timestamp throws here, so its "Is null or empty." message is replaced by the
				// parse error.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				Date timestamp = sdf.parse(e.getTimestamp());
				Calendar c = Calendar.getInstance();
				c.add(Calendar.HOUR_OF_DAY, 24);
				Date now = c.getTime();
				if (timestamp.after(now)) {
					errors.put("timestamp", "Timestamp from the future.");
				}
			} catch (Exception ex) {
				errors.put("timestamp", "Not parsable. " + ex.getMessage());
			}
			
			if (errors.size() > 0) {
				errorEntries.put(e, errors);
			}
			
		}

		if (errorEntries.size() > 0) {
			String message = "There are errors in the articles. The entries with "
					+ "errors are listed below:\n\n";

			for (NntpEntry e : errorEntries.keySet()) {
				Map<String, String> errors = errorEntries.get(e);

				message += "-------------------------------------------\n";
				message += "Entry values:\n";
				message += " * Author: " + e.getAuthor() + "\n";
				message += " * Author ID: " + e.getAuthorId() + "\n";
				message += " * Message ID: " + e.getMessageId() + "\n";
				// Parents are shown as a count followed by one line per parent id.
				message += " * Parents: " + e.getParentIds().size() + "\n";
				for (String parent : e.getParentIds()) {
					message += "\tParent: " + parent + "\n";
				}
				message += " * Subject: " + e.getSubject() + "\n";
				message += " * Timestamp: " + e.getTimestamp() + "\n";
				message += " * Message: " + e.getMessage() + "\n\n";
				
				message += "The errors reported are:\n\n";

				for (String field : errors.keySet()) {
					String reason = errors.get(field);
					message += " * " + field + ": " + reason + "\n";
				}
				
				message += "\n\n";
			}

			throw new ValidationException(message);
		}
		
	}


	/**
	 * A string of only whitespace counts as empty, so "  " fails just like null.
	 */
	private static boolean isNullOrEmpty(String string) {
		if (string==null || string.trim().length()==0)
			return true;
		return false;
	}
	

}
