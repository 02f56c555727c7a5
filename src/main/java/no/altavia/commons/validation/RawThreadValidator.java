/*
 * Validates scraped forum threads entry by entry against a WebForumConfig. Required fields must be
 * non-empty, and URI-like fields must contain none of the listed query variables and must match
 * their configured pattern. Timestamps must parse with the configured format and locale, and must
 * round-trip to the same text. Each entry's problems go into a field-to-message map, and after the
 * loop one ValidationException lists every failing entry with its values, errors and counts.
 * Legacy threads get a lighter check.
 */
package no.altavia.commons.validation;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import no.altavia.domain.xml.config.WebForumConfig;
import no.altavia.domain.xml.raw.Entry;
import no.altavia.domain.xml.raw.LegacyEntry;
import no.altavia.domain.xml.raw.LegacyThread;
import no.altavia.domain.xml.raw.RawThread;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class validates raw threads and legacy threads against a web forum
 * configuration.
 */
public class RawThreadValidator {

	/** The uri variables that should not appear in any uri-variables. */
	private static String[] illegalUriVariables = { "?s", "&s", "page",
			"replies", "pp", "goto", "daysprune", "sort", "order", "foolcache",
			"sid", "start" };
	
	
	public static void validateRawThread(RawThread thread,
			WebForumConfig configuration) throws ValidationException {
		
		Log l = LogFactory.getLog(RawThreadValidator.class);
		
		Map<Entry, Map<String, String>> errorEntries = new HashMap<Entry, Map<String, String>>();

		for (Entry e : thread.getEntries()) {
			// Holds one message per field: a later put with the same key replaces an earlier one.
			// For example, a pattern failure on "authorid" hides an illegal-variable message for
			// it.
			Map<String, String> errors = new HashMap<String, String>();

			if (e.getAuthor() == null || e.getAuthor().length() == 0)
				errors.put("author", "Is empty.");
			
			if (e.getAuthorId() == null || e.getAuthorId().length() == 0)
				errors.put("authorid", "Is empty.");
			// The variable and pattern checks run only for a non-null value. An empty value is
			// already reported above and is not matched against the pattern.
			if (e.getAuthorId() != null){
				checkUriVariables("authorid",e.getAuthorId(),errors);
				if(e.getAuthorId().length() > 0)
					validateUri(e.getAuthorId(), configuration
							.getAuthorValidatePattern(), "authorid", errors);
			}

			if (e.getMessage() == null || e.getMessage().trim().length() == 0)
				errors.put("message", "Is empty.");

			if (e.getRoot() == null || e.getRoot().length() == 0)
				errors.put("root", "Is empty.");
			if (e.getRoot() != null){
				checkUriVariables("root",e.getRoot(),errors);
				if(e.getRoot().length()  > 0)
					validateUri(e.getRoot(), configuration.getRootValidatePattern(),
							"root", errors);
			}
				
			// Root must NOT be equal to Parent, given that the Root points to
			// the Discussion topic and the Parent must point to an Entry
			if (e.getParent() != null && e.getParent().equals(e.getRoot())) {
				// This message can still be replaced by the variable or pattern check on the
				// parent below.
				errors
						.put(
								"parent",
								"Parent should NOT be equal to root as root points to a discussion and parent has to point to a POST or be empty.");
			}

			// Parent is optional: null skips these checks, and an empty string passes, unlike root
			// and uri, which are reported when empty. Parent is matched against the uri pattern.
			if (e.getParent() != null){
				checkUriVariables("parent",e.getParent(),errors);
				if(e.getParent().length() > 0)
					validateUri(e.getParent(), configuration.getUriValidatePattern(),
							"parent", errors);
			}				

			if (e.getSubject() == null || e.getSubject().trim().length() == 0)
				errors.put("subject", "Is empty.");
			
			// Subject cannot be equal to "Re:" or "Re: ", per the previous 
			// assert it cannot just be whitespace
			if (e.getSubject()!= null && (e.getSubject().equalsIgnoreCase("re:") 
					|| e.getSubject().equalsIgnoreCase("re: " )))
				errors.put("subject", "Subject only contains reply prefix.");

			// Timestamps may lie at most 24 hours in the future
			try {
				// The cut-off is 24 hours after now, and a parse failure reports the parser's
				// message. The round-trip check that follows re-formats the parsed date and
				// compares it to the original, ignoring case. With "dd.MM.yyyy", "1.9.2009"
				// becomes "01.09.2009" and is reported, which replaces any earlier timestamp
				// message.
				SimpleDateFormat sdf = new SimpleDateFormat(configuration.getDateFormat(),new Locale(configuration.getDateLocale()));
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

			// Validate that the date format and the timestamp match
			if ( ! WebForumConfigValidator.validateDateFormat(configuration.getDateFormat(), e.getTimestamp(),configuration.getDateLocale()) )
					errors.put("timestamp", "Date format does not match timestamp");
			
			// The uri is required. When present, it gets the same variable check and pattern as
			// parent.
			if (e.getUri() == null || e.getUri().length() == 0)
				errors.put("uri", "Is empty.");
			if (e.getUri() != null){
				checkUriVariables("uri",e.getUri(),errors);
				if(e.getUri().length() > 0)
					validateUri(e.getUri(), configuration.getUriValidatePattern(),
							"uri", errors);
			}
				
			if (errors.size() > 0) {
				errorEntries.put(e, errors);
			}
			// Every entry, valid or not, is logged at debug level. The UTF-8 round trip uses a
			// String constructor that declares UnsupportedEncodingException, hence the catch.
			String log = "[Subject="+e.getSubject()+"][Author="+e.getAuthor()+"][AuthorId="+e.getAuthorId()+"][URI="+e.getUri()+"][Parent="+e.getParent()+"][Root="+e.getRoot()+"][Timestamp="+e.getTimestamp()+"]";
			try {
				l.debug(new String(log.getBytes("UTF8"), "UTF8"));
			} catch (UnsupportedEncodingException uee) {
				l.debug(uee);
			}
		}

		if (errorEntries.size() > 0) {
			String message = "There are errors in the thread. Please correct the "
					+ "transformation. The entries with errors are listed below:\n\n";
			for (Entry entry : errorEntries.keySet()) {
				Map<String, String> errors = errorEntries.get(entry);
				String subject = entry.getSubject();
				String strMsg = entry.getMessage();
				// The report uses the subject and message re-decoded from UTF-8 bytes. If the
				// charset name is rejected, it logs a warning and falls back to the raw values.
				try{
					if (entry.getSubject() != null)
						subject= new String(entry.getSubject().getBytes("utf8"),"utf8");
					if (entry.getMessage() != null)
						strMsg= new String(entry.getMessage().getBytes("utf8"),"utf8");
				}catch (UnsupportedEncodingException ue){
					l.warn("Encoding for Message and Subject field is not supported, using default encoding");
				}
				
				// Besides the validated fields, the report shows the entry's real root, real URI
				// and author URLs.
				message += 
					"\nRoot:\t"+ entry.getRoot()+
					"\nURI:\t"+ entry.getUri()+
					"\nAuthor ID:\t"+entry.getAuthorId()+
					"\nRealRoot:\t"+ entry.getRootRealUrl()+
					"\nRealUri:\t"+ entry.getRealUrl()+
					"\nAuthorUrl:\t"+ entry.getAuthorRealUrl()+
					"\nSubject:\t"+ subject+
					"\nAuthor:\t"+ entry.getAuthor()+
					"\nTimestamp:\t"+ entry.getTimestamp()+
					"\nContent:\t"+ strMsg+
					"\nParent:\t"+ entry.getParent()+
					"\n\n";
				for (String field : errors.keySet()) {
					String reason = errors.get(field);
					message += " * " + field + ": " + reason + "\n";
				}

				message += "\n\n";
			}

			// The counts are all entries in the thread and the number that failed: 10 entries with
			// 3 failing gives (message, 10, 3).
			throw new ValidationException(message, thread.getEntries().size(),
					errorEntries.size());
		}

	}

	/**
	 * Validates an URI with the given regular expression.
	 * 
	 * @param uri
	 * @param pattern
	 * @param variableName
	 * @param errors
	 */
	private static void validateUri(String uri, String pattern,
			String variableName, Map<String, String> errors) {

		// The message includes the pattern, so the report shows which configured pattern rejected
		// the value.
		if (!UriValidator.validateUri(uri, pattern)) {
			String error = "Not valid according to " + pattern;
			errors.put(variableName, error);
		}

	}

	/**
	 * Checks if there are illegal variables in the uri.
	 * 
	 * @param uri
	 * @param errors
	 */
	private static void checkUriVariables(String variableName, String uri,
			Map<String, String> errors) {
		uri = uri.trim();
		String errorString = "";
		for (String var : illegalUriVariables) {
			if (!var.endsWith("="))
				var = var + "=";
			if (uri.toLowerCase().indexOf(var) >= 0)
				errorString += var + ", ";
		}
		if (errorString.length() > 0)
			errors.put(variableName, "Illegal variables found; "
					+ errorString.substring(0, errorString.length() - 2));

	}

	/**
	 * Legacy entries are checked only for empty fields, reply-only titles and a parsable date.
	 * There are no variable, pattern or future-date checks.
	 */
	public static void validateLegacyThread(LegacyThread thread,
			WebForumConfig configuration) throws ValidationException {
		Map<LegacyEntry, Map<String, String>> errorEntries = new HashMap<LegacyEntry, Map<String, String>>();

		for (LegacyEntry e : thread.getEntries()) {
			Map<String, String> errors = new HashMap<String, String>();

			// Only content and title are trimmed before the emptiness test. The other fields fail
			// only when null or zero-length, so a value of spaces passes.
			if (e.getContent() == null || e.getContent().trim().length() == 0)
				errors.put("content", "Is empty.");
			
			if (e.getFrom() == null || e.getFrom().length() == 0)
				errors.put("from", "Is empty.");
			
			if (e.getFromuid() == null || e.getFromuid().length() == 0)
				errors.put("fromuid", "Is empty.");
			
			if (e.getParentid() == null || e.getParentid().length() == 0)
				errors.put("parentid", "Is empty.");
			
			if (e.getRootid() == null || e.getRootid().length() == 0)
				errors.put("rootid", "Is empty.");
			
			if (e.getTitle() == null || e.getTitle().trim().length() == 0)
				errors.put("title", "Is empty.");
			
			// Title cannot be equal to "Re:" or "Re: ", per the previous 
			// assert it cannot just be whitespace
			if (e.getTitle()!= null && (e.getTitle().equalsIgnoreCase("re:") 
					|| e.getTitle().equalsIgnoreCase("re: " )))
				errors.put("title", "Title only contains reply prefix.");
			
			if (e.getUid() == null || e.getUid().length() == 0)
				errors.put("uid", "Is empty.");
			
			try {
				// The date is parsed with the configured format and the default locale. A null or
				// unparsable date is reported under "date".
				SimpleDateFormat sdf = new SimpleDateFormat(configuration.getDateFormat());
				sdf.parse(e.getDate());
			} catch (Exception ex) {
				errors.put("date", "Not parsable. " + ex.getMessage());
			}

			if (errors.size() > 0) {
				errorEntries.put(e, errors);
			}
		}

		if (errorEntries.size() > 0) {
			String message = "There are errors in the legacy thread. Please correct the "
					+ "transformation. The entries with errors are listed below:\n\n";

			for (LegacyEntry e : errorEntries.keySet()) {
				Map<String, String> errors = errorEntries.get(e);

				message += "-------------------------------------------\n";
				message += "Entry values:\n";
				message += " * From: " + e.getFrom() + "\n";
				message += " * From UID: " + e.getFromuid() + "\n";
				message += " * UID: " + e.getUid() + "\n";
				message += " * Root: " + e.getRootid() + "\n";
				message += " * Parent: " + e.getParentid() + "\n";
				message += " * Title: " + e.getTitle() + "\n";
				message += " * Date: " + e.getDate() + "\n";
				message += " * Content: " + e.getContent() + "\n\n";

				message += "The errors reported are:\n\n";

				for (String field : errors.keySet()) {
					String reason = errors.get(field);
					message += " * " + field + ": " + reason + "\n";
				}

				message += "\n\n";
			}

			// As for raw threads, the exception carries the entry count and the number of failing
			// entries.
			throw new ValidationException(message, thread.getEntries().size(),
					errorEntries.size());

		}

	}

}
