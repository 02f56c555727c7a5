/*
 * Rejects blank messages while required is true, which it is unless setRequired(false) has been
 * called.
 */
package no.altavia.domain.xml.generalthread.validation.validator;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import no.altavia.domain.xml.generalthread.validation.annotation.MessageValid;

import org.apache.commons.lang.StringUtils;

public class MessageValidator implements ConstraintValidator<MessageValid, String> {

	private boolean required = true;

	public void initialize(MessageValid messageValid) {
	}

	/**
	 * Blank follows StringUtils.isBlank, meaning null, empty or whitespace only. With required
	 * true, a message of two spaces fails; with required false, any message passes.
	 */
	public boolean isValid(String message, ConstraintValidatorContext validatorContext) {
		boolean notBlank = !StringUtils.isBlank(message);
		boolean notRequired = !required;
		boolean valid = notBlank || notRequired;
		return valid;
	}
	
	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isRequired() {
		return required;
	}

}
