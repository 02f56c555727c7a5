/*
 * Validates a string against the author or the general URI regular expression, selected by the
 * annotation's uri type; null passes. Both expressions come from the constructor, and initialize
 * must run before isValid because isValid reads uriType.
 */
package no.altavia.domain.xml.generalthread.validation.validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import no.altavia.domain.xml.generalthread.validation.annotation.UriValid;
import no.altavia.domain.xml.generalthread.validation.enums.UriType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UriValidator implements ConstraintValidator<UriValid, String> {

	Log log = LogFactory.getLog(getClass());

	private String authorRegularExpression;
	private UriType uriType;
	private final String uriRegularExpression;

	public UriValidator(String authorUriRegularExpression, String uriRegularExpression) {
		this.authorRegularExpression = authorUriRegularExpression;
		this.uriRegularExpression = uriRegularExpression;
	}

	public void initialize(UriValid annotation) {
		this.uriType = annotation.uriType();
	}

	public boolean isValid(String input, ConstraintValidatorContext validatorContext) {
		if (input == null) {
			return true;
		}
		// Stays false when the type is neither AUTHOR_URI nor URI, so such input always fails.
		boolean inputMatchesExpression = false;
		if (this.uriType.equals(UriType.AUTHOR_URI)) {
			inputMatchesExpression = matchesExpression(input, this.authorRegularExpression);
			if (!inputMatchesExpression) {
				log.debug("Invalid author URI: " + input + ". Did not match on expression: " + authorRegularExpression);
			}
		} else if (this.uriType.equals(UriType.URI)) {
			inputMatchesExpression = matchesExpression(input, this.uriRegularExpression);
			if (!inputMatchesExpression) {
				log.debug("Invalid URI: " + input + ". Did not match on expression: " + uriRegularExpression);
			}
		}
		return inputMatchesExpression;
	}

	/**
	 * Public and static, so other code can test a value without a validator instance. It compiles
	 * the expression on each call and needs a whole-string match, so [a-z]+ rejects abc1 but
	 * accepts abc.
	 */
	public static boolean matchesExpression(String input, String regularExpression) {
		Pattern pattern = Pattern.compile(regularExpression);
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

}
