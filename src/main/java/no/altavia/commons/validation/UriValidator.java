package no.altavia.commons.validation;

/**
 * Checks URIs against configured regular expressions; the whole URI must match.
 */
public class UriValidator {

	private UriValidator() {
	}

	/**
	 * True when the uri matches the regex, or when no regex is configured (null or empty).
	 */
	public static boolean validateUri(String uri, String regex) {
		if (regex == null || regex.length() == 0) {
			return true;
		}
		return validateUriByRegexp(uri, regex);
	}

	/**
	 * True when the whole uri matches the regex; a null uri never matches.
	 */
	public static boolean validateUriByRegexp(String uri, String regex) {
		if (uri == null) {
			return false;
		}
		return no.altavia.domain.xml.generalthread.validation.validator.UriValidator.matchesExpression(uri, regex);
	}
}
