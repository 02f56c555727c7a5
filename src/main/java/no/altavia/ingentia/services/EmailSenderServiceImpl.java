/*
 * Sends mail through the static EmailSender. Error reports get the current time in their subject
 * and a body that EmailUtils builds from the error entries and their ids.
 */
package no.altavia.ingentia.services;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import no.altavia.commons.net.email.EmailSender;
import no.altavia.domain.errorrepo.api.ErrorRepo;
import no.altavia.ingentia.services.api.EmailSenderService;
import no.altavia.ingentia.services.interal.EmailUtils;

public class EmailSenderServiceImpl implements EmailSenderService {

	@Override
	public void send(String subject, String message) {
		EmailSender.send(subject, message);
	}

	@Override
	public void sendErrorMessages(String subject, List<ErrorRepo> allNonReportedErrors, List<Long> ids) {
		String currentTime = getCurrentDateString();
		// The subject is treated as a format string, so its first %s receives the time as
		// dd-MM-yyyy HH:mm, and any further specifier would lack an argument.
		String modifiedSubject = String.format(subject, currentTime);
		String message = EmailUtils.generateEmailMessage(allNonReportedErrors, ids);
		EmailSender.send(modifiedSubject, message);
	}

	private String getCurrentDateString() {
		// SimpleDateFormat is not thread-safe, so a new instance is built on every call instead of
		// being shared.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		String currentTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		return currentTime;
	}
}
