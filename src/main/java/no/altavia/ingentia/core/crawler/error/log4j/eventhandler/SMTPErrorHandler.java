/*
 * Turns log errors into plain-text mails: the base class fills the message and subject models, and
 * this handler picks recipients, renders body and subject through VelocityUtils with a
 * LogVelocityTemplate, then sends via SimpleEmail and EmailSender. The level-free variant mails
 * every recipient with the default templates. The leveled variant resolves one Level, keeps
 * recipients whose level equals it and picks the template registered under that level's name. When
 * no recipient is selected or the mail cannot be built, the text is written to the slf4j logger
 * instead.
 */
package no.altavia.ingentia.core.crawler.error.log4j.eventhandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import no.altavia.commons.net.email.EmailSender;
import no.altavia.ingentia.core.crawler.error.log4j.utils.VelocityUtils;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.SimpleEmail;
import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SMTPErrorHandler extends VelocityErrorHandler{

	
	public String DEFAULT_FROM_ADDRESS = "error-reports@mailer.example";
	private Logger l = LoggerFactory.getLogger(getClass());
	private Appender appender;
	private Appender backupAppender;
	private org.apache.log4j.Logger logger;
	/**
	 * Each recipient supplies an email address and a level; the leveled error method compares that
	 * level for exact equality.
	 */
	private List<LogRecipient> recipients = new ArrayList<LogRecipient>();
	/**
	 * Sender set on every mail this handler builds.
	 */
	private String fromAddress = DEFAULT_FROM_ADDRESS;
	
	@Override
	public void error(String message, Map<String, String> messageModel, Map<String, String> subjectModel) {
		// No level is known here, so every recipient is collected.
		List<String> toAddresses = new ArrayList<String>();
		for(LogRecipient recipient : recipients) {
			toAddresses.add(recipient.getEmailAddress());
		}
		
		if(toAddresses.size() > 0) {
			
			// Always the default template paths; the per-level template map is not consulted in
			// this variant.
			LogVelocityTemplate velocityTemplate = new LogVelocityTemplate();
			
			//Generate content from velocity templates. 
			String templateMessage = VelocityUtils.generateMessageContent(messageModel, velocityTemplate, getVelocityEngine());
			String subject = VelocityUtils.generateSubject(subjectModel, velocityTemplate, getVelocityEngine());
			
			SimpleEmail email = new SimpleEmail();
			try {
				email.setSubject(subject);
				email.setFrom(fromAddress);
				for(String toAddress : toAddresses) {
					email.addTo(toAddress);
					// Each recipient is also a reply-to, so a reply reaches the whole list.
					email.addReplyTo(toAddress);
				}
				email.setMsg(templateMessage);
			
				EmailSender.send(email);
			} catch (EmailException e) {
				// Only EmailException is caught; the rendered body that was not sent is logged.
				l.error("The error mail failed to be created. The message never sent was: " + templateMessage);
			}
		} else {
			// With no recipients nothing is rendered, so the raw message is logged.
			l.error("The error mail failed to be created. The message never sent was: " + message);
		}
	}
	
	@Override
	public void error(String message, Exception exception, int level, Map<String, String> messageModel, Map<String, String> subjectModel) {
		// Delegates with a null event, so the int level alone decides the Level.
		error(message, exception, level, null, messageModel, subjectModel);
	}
	
	@Override
	public void error(String message, Exception exception, int level, LoggingEvent event, Map<String, String> messageModel, Map<String, String> subjectModel) {
		List<String> toAddresses = new ArrayList<String>();
		// The level of the event, when there is one, wins over the int level. An int that is no
		// known level, such as an error code, is treated as FATAL.
		Level realLevel = Level.FATAL;
		if(event != null) {
			realLevel = event.getLevel();
		} else {
			// For example 40000 resolves to Level.ERROR.
			realLevel = Level.toLevel(level, Level.FATAL);
		}
		
		for(LogRecipient recipient : recipients) {
			// Exact match, not a threshold: a recipient at ERROR gets no FATAL mail.
			if(recipient.getLevel().equals(realLevel)) {
				toAddresses.add(recipient.getEmailAddress());
			}
		}
		
		if(toAddresses.size() > 0) {
			
			LogVelocityTemplate velocityTemplate = null;
			// Keys are level names as Level.toString gives them, e.g. "ERROR"; a missing key falls
			// back to a template with the default paths.
			if(logVelocityTemplates.containsKey(realLevel.toString())) {
				velocityTemplate = getLogVelocityTemplates().get(realLevel.toString());
			} else {
				velocityTemplate = new LogVelocityTemplate();
			}
			
			//Generate content from velocity templates. 
			String templateMessage = VelocityUtils.generateMessageContent(messageModel, velocityTemplate, getVelocityEngine());
			String subject = VelocityUtils.generateSubject(subjectModel, velocityTemplate, getVelocityEngine());
			
			SimpleEmail email = new SimpleEmail();
			try {
				email.setSubject(subject);
				email.setFrom(fromAddress);
				for(String toAddress : toAddresses) {
					email.addTo(toAddress);
					email.addReplyTo(toAddress);
				}
				email.setMsg(templateMessage);
			
				EmailSender.send(email);
			} catch (EmailException e) {
				l.error("The error mail failed to be created. The message never sent was: " + templateMessage);
			}
		} else {
			l.error("The error mail failed to be created. The message never sent was: " + message);
		}
	}
	
	@Override
	public void setAppender(Appender appender) {
		this.appender = appender;
	}
	
	@Override
	public void setBackupAppender(Appender backupAppender) {
		this.backupAppender = backupAppender;
	}
	
	@Override
	public void setLogger(org.apache.log4j.Logger logger) {
		this.logger = logger;
	}
	
	@Override
	public void activateOptions() {
	}
	
	public List<LogRecipient> getRecipients() {
		return recipients;
	}
	
	public void setRecipients(List<LogRecipient> recipients) {
		this.recipients = recipients;
	}


	@Override
	public void setSubjectClassifier(String subjectClassifier) {
		// Writes the base class's protected field, which fillMessageModels puts into the subject
		// model.
		this.subjectClassifier = subjectClassifier;
	}
	
	@Override
	public String getSubjectClassifier() {
		return subjectClassifier;
	}
}
