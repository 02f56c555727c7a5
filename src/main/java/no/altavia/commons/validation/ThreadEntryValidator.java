package no.altavia.commons.validation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.altavia.domain.xml.config.WebForumConfig;
import no.altavia.domain.xml.raw.Entry;

public class ThreadEntryValidator {

	/** The uri variables that should not appear in any uri-variables. */
	private static String[] illegalUriVariables = { "?s", "&s", "page",
			"replies", "pp", "goto", "daysprune", "sort", "order", "foolcache",
			"sid", "start" };

	/**
	 * Returns the errors as a list, empty when the entry is valid. Unlike the map in
	 * RawThreadValidator, one field may carry several errors.
	 */
	public static List<FieldError> validateEntry(Entry entry,
			WebForumConfig configuration) {

		List<FieldError> errors = new ArrayList<FieldError>();

		if (entry.getAuthor() == null || entry.getAuthor().length() == 0)
			errors.add(new FieldError("Author", "Is empty."));

		if (entry.getAuthorId() == null || entry.getAuthorId().length() == 0)
			errors.add(new FieldError("AuthorID", "Is empty."));

		if (entry.getAuthorId() != null) {
			checkUriVariables("AuthorID", entry.getAuthorId(), errors);
			if (entry.getAuthorId().length() > 0)
				validateUri(entry.getAuthorId(), configuration
						.getAuthorValidatePattern(), "AuthorID", errors);
		}

		// Message and subject are not trimmed here, so whitespace-only text passes.
		if (entry.getMessage() == null || entry.getMessage().length() == 0)
			errors.add(new FieldError("Message", "Is empty."));

		if (entry.getRoot() == null || entry.getRoot().length() == 0)
			errors.add(new FieldError("Root", "Is empty."));

		if (entry.getRoot() != null) {
			checkUriVariables("Root", entry.getRoot(), errors);
			if (entry.getRoot().length() > 0)
				validateUri(entry.getRoot(), configuration
						.getRootValidatePattern(), "Root", errors);
		}

		// Root must NOT be equal to Parent, given that the Root points to
		// the Discussion topic and the Parent must point to an Entry
		if (entry.getParent() != null && entry.getParent().equals(entry.getRoot())) {
			errors
					.add(new FieldError("Parent",
							"Parent should NOT be equal to root as root points "
									+ "to a discussion and parent has to point "
									+ "to a POST or be empty."));
		}

		if (entry.getParent() != null) {
			checkUriVariables("Parent", entry.getParent(), errors);
			if (entry.getParent().length() > 0)
				validateUri(entry.getParent(), configuration
						.getUriValidatePattern(), "Parent", errors);
		}

		if (entry.getSubject() == null || entry.getSubject().length() == 0)
			errors.add(new FieldError("Subject", "Is empty."));
		
		// Subject cannot be equal to "Re:" or "Re: ", per the previous 
		// assert it cannot just be whitespace
		if (entry.getSubject()!= null && (entry.getSubject().equalsIgnoreCase("re:") 
				|| entry.getSubject().equalsIgnoreCase("re: " )))
			errors.add(new FieldError("Subject", "Subject only contains reply prefix."));

		// Timestamps may lie at most 24 hours in the future
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(configuration.getDateFormat(),new Locale(configuration.getDateLocale()));
			Date timestamp = sdf.parse(entry.getTimestamp());
			Calendar c = Calendar.getInstance();
			// For example, 23 hours ahead passes and 25 hours ahead fails.
			c.add(Calendar.HOUR_OF_DAY, 24);
			Date now = c.getTime();
			if (timestamp.after(now)) {
				errors.add(new FieldError("Timestamp","Timestamp from the future."));
			}
		} catch (Exception ex) {
			errors.add(new FieldError("Timestamp","Not parsable. " + ex.getMessage()));
		}

		if (entry.getUri() == null || entry.getUri().length() == 0)
			errors.add(new FieldError("URI", "Is empty."));

		if (entry.getUri() != null) {
			checkUriVariables("URI", entry.getUri(), errors);
			if (entry.getUri().length() > 0)
				validateUri(entry.getUri(), configuration
						.getUriValidatePattern(), "URI", errors);
		}

		return errors;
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
			String variableName,
			List<FieldError> errors) {

		if (!UriValidator.validateUri(uri, pattern)) {
			String error = "Not valid according to " + pattern;
			errors.add(new FieldError(variableName, error));
		}

	}

	/**
	 * Checks if there are illegal variables in the uri.
	 * 
	 * @param uri
	 * @param errors
	 */
	private static void checkUriVariables(String variableName, String uri,
			List<FieldError> errors) {
		// Both checks see the trimmed value, but only the illegal-variable check lowercases it.
		uri = uri.trim();

		// URIs ends with these characters are invalid uris
		if (uri.endsWith("#") || uri.endsWith("=") || uri.endsWith("?") || uri.endsWith("&") || uri.endsWith("/")) {
			errors.add(new FieldError(variableName, "Ends with illegal end-character (#, =, ?, & or /)."));
			return;
		}

		// Check for illegal variables
		String errorString = "";
		for (String var : illegalUriVariables) {
			if (!var.endsWith("="))
				var = var + "=";
			// Case-insensitive substring match. For example, "a.php?sort=1" reports "sort=".
			if (uri.toLowerCase().indexOf(var) >= 0)
				errorString += var + ", ";
		}
		if (errorString.length() > 0)
			errors.add(new FieldError(variableName, "Illegal variables found; "
					+ errorString.substring(0, errorString.length() - 2)));

	}

}
