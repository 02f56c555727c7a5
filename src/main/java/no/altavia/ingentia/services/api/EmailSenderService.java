package no.altavia.ingentia.services.api;

import java.util.List;

import no.altavia.domain.errorrepo.api.ErrorRepo;

/**
 * sendErrorMessages takes the ErrorRepo list before the id list. An id with no matching entry in
 * errors produces no message.
 */
public interface EmailSenderService {

	/**
	 * Sends an email with the given content to the recipient.
	 * 
	 * @param recipient The email who should recieve this email.
	 * @param content The content to be in the body of the email.
	 */
	public void send(String recipient, String content);
	
	
	/**
	 * Sends an error message for each of the error ids specified in the given
	 * list that exists in the list of errors and belongs to the source given
	 * as argument to the given recipient.
	 * 
	 * @param recipient An email address for the recipient of the error messages
	 * @param errorIds A list of ids of the error messages to send
	 * @param errors A list of {@link ErrorRepo} objects with the data 
	 * 		  required to make each message. 
	 */
	public void sendErrorMessages(String recipient, List<ErrorRepo> errors, List<Long> errorIds);
	
}
