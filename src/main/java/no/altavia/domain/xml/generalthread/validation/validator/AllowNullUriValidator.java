/*
 * Validates a string against one of two regular expressions, chosen by the uri type read from the
 * annotation, and treats null as valid. Both expressions come in through the constructor, and
 * initialize must run before isValid because isValid reads uriType.
 */
package no.altavia.domain.xml.generalthread.validation.validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import no.altavia.domain.xml.generalthread.validation.annotation.AllowNullUriValid;
import no.altavia.domain.xml.generalthread.validation.enums.UriType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AllowNullUriValidator implements ConstraintValidator<AllowNullUriValid, String> {

	Log log = LogFactory.getLog(getClass());

	private String authorRegularExpression;
	private UriType uriType;
	private final String uriRegularExpression;

	public AllowNullUriValidator(String authorUriRegularExpression, String uriRegularExpression) {
		this.authorRegularExpression = authorUriRegularExpression;
		this.uriRegularExpression = uriRegularExpression;
	}

	public void initialize(AllowNullUriValid annotation) {
		this.uriType = annotation.uriType();
	}

	/**
	 * Null passes. An AUTHOR_URI type tests the author expression and a URI type tests the other
	 * one; any other type leaves the result false. A mismatch is logged at debug level with the
	 * input and the expression.
	 */
	public boolean isValid(String input, ConstraintValidatorContext validatorContext) {
		if (input == null) {
			return true;
		}
		boolean inputMatchesExpression = false;
		if (this.uriType.equals(UriType.AUTHOR_URI)) {
			inputMatchesExpression = matchesExpression(input, this.authorRegularExpression);
			if (!inputMatchesExpression) {
				log.debug("Invalid author URI: \"" + input + "\". Did not match on expression: " + authorRegularExpression
						+ " (AllowNullUriValid).");
			}
		} else if (this.uriType.equals(UriType.URI)) {
			inputMatchesExpression = matchesExpression(input, this.uriRegularExpression);
			if (!inputMatchesExpression) {
				log.debug("Invalid URI: \"" + input + "\". Did not match on expression: " + uriRegularExpression
						+ " (AllowNullUriValid).");
			}
		}
		return inputMatchesExpression;
	}

	/**
	 * Compiles the pattern on every call and requires the whole input to match, so with expression
	 * [a-z]+ the input abc1 fails.
	 */
	private boolean matchesExpression(String input, String regularExpression) {
		Pattern pattern = Pattern.compile(regularExpression);
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

}
