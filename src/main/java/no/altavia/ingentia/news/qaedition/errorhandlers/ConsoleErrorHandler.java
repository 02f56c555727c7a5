package no.altavia.ingentia.news.qaedition.errorhandlers;

import java.util.Map;

import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.log4j.eventhandler.LogVelocityTemplate;
import no.altavia.ingentia.core.crawler.error.log4j.eventhandler.VelocityErrorHandler;
import no.altavia.ingentia.core.crawler.error.log4j.utils.VelocityUtils;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.error.utils.ErrorMessageModelUtils;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Velocity-based error handler that renders error events and prints them to standard output.
 */
public class ConsoleErrorHandler extends VelocityErrorHandler{
	private Appender appender;
	private Appender backupAppender;
	private Logger logger;

	/**
	 * Does no setup; rendering relies only on getVelocityEngine() and the inherited
	 * logVelocityTemplates.
	 */
	public void activateOptions() {  }
	
	
	/**
	 * Write error event to the console based on the messageModel and a default template.
	 * @param message Message
	 * @param messageModel Model
	 * @param subjectModel Model
	 */
	protected void error(String message, Map<String, String> messageModel, Map<String, String> subjectModel) {

		LogVelocityTemplate logVelocityTemplate = new LogVelocityTemplate(); 

		// Always fills the model with the no-content variant and renders it with a fresh default
		// template, whatever the message or subject model holds.
		messageModel = ErrorMessageModelUtils.fillMessageModelNoContent(messageModel);
		String messageConsoleAppender = VelocityUtils.generateMessageContent(messageModel, logVelocityTemplate, getVelocityEngine());

		writeToConsole(messageConsoleAppender);

	}

	private void writeToConsole(String messageConsoleAppender) {
		System.out.println(messageConsoleAppender);
	}

	/**
	 * Write error event to the console based on specified level, exception and message model.
	 * @param message Message
	 * @param exception Exception
	 * @param level Level
	 * @param messageModel Model
	 * @param subjectModel Model
	 */
	protected void error(String message, Exception exception, int level, Map<String, String> messageModel, Map<String, String> subjectModel) {
		// Delegates with a null logging event.
		error(message, exception, level, null, messageModel, subjectModel);
	}


	/**
	 * Write error event to the console based on specified level, exception and message model.
	 * @param message Message
	 * @param exception Exception
	 * @param level Level
	 * @param event LoggingEvent
	 * @param messageModel Model
	 * @param subjectModel Model
	 */
	protected void error(String message, Exception exception, int level, LoggingEvent event, Map<String, String> messageModel, Map<String, String> subjectModel) {
		LogVelocityTemplate logVelocityTemplate;

		// The level name is the template key. A level with no registered template falls back to a
		// default template, and the message model is then passed on unfilled.
		Level realLevel = Level.toLevel(level, Level.FATAL);
		if (logVelocityTemplates.containsKey(realLevel.toString())) {
			logVelocityTemplate = logVelocityTemplates.get(realLevel.toString());
			if (exception instanceof CustomCrawlerException) {
				CustomCrawlerException customCrawlerException = (CustomCrawlerException) exception;
				CustomCrawlerJob customCrawlerJob = customCrawlerException.getCustomCrawlerJob();
				// A CustomCrawlerException without a job leaves the message model unfilled.
				if (customCrawlerJob != null) {
					messageModel = ErrorMessageModelUtils.fillMessageModels(messageModel, subjectModel, message, customCrawlerException, customCrawlerJob);
				}
			} else {
				messageModel = ErrorMessageModelUtils.fillMessageModelNoContent(messageModel);
			}
		} else {
			logVelocityTemplate = new LogVelocityTemplate(); 
		} 
		String messageConsoleAppender = VelocityUtils.generateMessageContent(messageModel, logVelocityTemplate, getVelocityEngine());

		writeToConsole(messageConsoleAppender);

	}

	/**
	 * Set Appender
	 * @param appender The appender
	 */
	public void setAppender(final Appender appender) {
		this.appender = appender;
	}



	/**
	 * Set Backup Appender
	 * @param backupAppender The backup appender
	 */
	public void setBackupAppender(final Appender backupAppender) {
		this.backupAppender = backupAppender;
	}


	/**
	 * Set Logger
	 * @param logger The logger
	 */
	public void setLogger(final Logger logger) {
		this.logger = logger;
	}
}
