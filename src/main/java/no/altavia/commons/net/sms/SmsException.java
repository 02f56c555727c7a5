package no.altavia.commons.net.sms;

/**
 * Thrown when an SMS can not be sent or its arguments are invalid.
 */
public class SmsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SmsException(String message) {
		super(message);
	}
}
