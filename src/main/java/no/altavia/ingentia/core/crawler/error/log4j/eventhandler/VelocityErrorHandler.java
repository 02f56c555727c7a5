package no.altavia.ingentia.core.crawler.error.log4j.eventhandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.spi.ErrorHandler;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.velocity.app.VelocityEngine;

/**
 * Implements the log4j ErrorHandler callbacks. Each one builds fresh message and subject models
 * and hands them to an abstract overload, so subclasses only decide how the rendered error is
 * delivered.
 */
public abstract class VelocityErrorHandler implements ErrorHandler{
	
	/**
	 * The velocity engine. 
	 * This velocity engine loads the velocity templates. 
	 */
	private VelocityEngine velocityEngine;
	
	/**
	 * Velocity templates keyed by level name. Each velocity template can describe what a log message and what will happen when it occurs.
	 */
	protected Map<String, LogVelocityTemplate> logVelocityTemplates = new HashMap<String, LogVelocityTemplate>();
	
	/**
	 * the default classifier
	 */
	public String DEFAULT_SUBJECT_CLASSIFIER = "custom-crawler";
	
	/**
	 * the subject classifier
	 */
	protected String subjectClassifier = DEFAULT_SUBJECT_CLASSIFIER;
	
	/* (non-Javadoc)
	 * @see org.apache.log4j.spi.ErrorHandler#error(java.lang.String)
	 */
	@Override
	public void error(String message) {
		// No exception is known here, so the model always carries "No stacktrace".
		Map<String, String> messageModel = new HashMap<String, String>();
		Map<String, String> subjectModel = new HashMap<String, String>();
		fillMessageModels(messageModel, subjectModel, message, null);
		error(message, messageModel, subjectModel);
	}

	/* (non-Javadoc)
	 * @see org.apache.log4j.spi.ErrorHandler#error(java.lang.String, java.lang.Exception, int)
	 */
	@Override
	public void error(String message, Exception exception, int level) {
		Map<String, String> messageModel = new HashMap<String, String>();
		Map<String, String> subjectModel = new HashMap<String, String>();
		fillMessageModels(messageModel, subjectModel, message, exception);
		error(message, exception, level, messageModel, subjectModel);
	}

	/* (non-Javadoc)
	 * @see org.apache.log4j.spi.ErrorHandler#error(java.lang.String, java.lang.Exception, int, org.apache.log4j.spi.LoggingEvent)
	 */
	@Override
	public void error(String message, Exception exception, int level, LoggingEvent event) {
		Map<String, String> messageModel = new HashMap<String, String>();
		Map<String, String> subjectModel = new HashMap<String, String>();
		fillMessageModels(messageModel, subjectModel, message, exception);
		error(message, exception, level, event, messageModel, subjectModel);
	}
	
	/**
	 * Fill the velocity models with relevant stuff
	 * 
	 * @param messageModel The message model
	 * @param subjectModel The subject model
	 * @param message The message
	 * @param exception The exception
	 */
	private void fillMessageModels(Map<String, String> messageModel, Map<String, String> subjectModel, String message, Exception exception) {
		// A stack trace is included whenever an exception is given. A null exception gives
		// "No stacktrace".
		String stackTrace = "No stacktrace";
				
		if(exception != null) {
			stackTrace = ExceptionUtils.getStackTrace(exception);
		}

		// The body is the message, a line separator, then the trace. For example, "Disk full" with
		// no exception on Unix gives "Disk full\nNo stacktrace". A null message becomes the text
		// "null".
		StringBuilder messageContruct = new StringBuilder();
		messageContruct.append(message);
		messageContruct.append(SystemUtils.LINE_SEPARATOR);
		messageContruct.append(stackTrace);

		// Templates rendered from these models see exactly the keys "message" and
		// "subject-classifier". Renaming a key changes what the templates find.
		messageModel.put("message", messageContruct.toString());
		// The classifier is read when the model is filled, so a new value affects only later
		// errors.
		subjectModel.put("subject-classifier", subjectClassifier);
	}
	
	/**
	 * Error method
	 * 
	 * @param message the message
	 * @param messageModel the message model
	 * @param subjectModel the subject model
	 */
	protected abstract void error(String message, Map<String, String> messageModel, Map<String, String> subjectModel);
	
	/**
	 * Error method
	 * 
	 * @param message the message
	 * @param exception the exception
	 * @param level the level
	 * @param messageModel the message model
	 * @param subjectModel the subject model
	 */
	protected abstract void error(String message, Exception exception, int level, Map<String, String> messageModel, Map<String, String> subjectModel);
	
	/**
	 * Error method
	 * 
	 * @param message the message
	 * @param exception the exception
	 * @param level the level
	 * @param event the event
	 * @param messageModel the message model
	 * @param subjectModel the subject model
	 */
	protected abstract void error(String message, Exception exception, int level, LoggingEvent event, Map<String, String> messageModel, Map<String, String> subjectModel);
	
	/**
	 * @return the velocityEngine
	 */
	public VelocityEngine getVelocityEngine() {
		return velocityEngine;
	}

	/**
	 * @param velocityEngine the velocityEngine to set
	 */
	public void setVelocityEngine(VelocityEngine velocityEngine) {
		this.velocityEngine = velocityEngine;
	}
	
	/**
	 * @return the logVelocityTemplates
	 */
	public Map<String, LogVelocityTemplate> getLogVelocityTemplates() {
		return logVelocityTemplates;
	}
	
	/**
	 * @param logVelocityTemplates the logVelocityTemplates to set
	 */
	public void setLogVelocityTemplates(Map<String, LogVelocityTemplate> logVelocityTemplates) {
		// Keys must be level names as given by Level.toString, e.g. "ERROR" or "FATAL", for
		// SMTPErrorHandler to find a template.
		this.logVelocityTemplates = logVelocityTemplates;
	}
	
	/**
	 * @param subjectClassifier the subjectClassifier to set
	 */
	public void setSubjectClassifier(String subjectClassifier) {
		this.subjectClassifier = subjectClassifier;
	}

	/**
	 * @return the subjectClassifier
	 */
	public String getSubjectClassifier() {
		return subjectClassifier;
	}
}
