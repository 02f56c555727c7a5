package no.altavia.ingentia.core.crawler.error.log4j.appenders;

import java.io.File;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.ErrorHandler;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * This appender is an appender that requires an application context path. The application context is loaded
 * from the file system or, when no such file exists, from the class path, and supplies the error handler.
 */
public class ApplicationContextAppender extends AppenderSkeleton
{
	/**
	 * The application context
	 */
	private ApplicationContext applicationContext;
	
	/**
	 * The default location of the appender application context 
	 */
	public static final String APPLICATION_CONTEXT_LOCATION_PATH = "appender-application-context.xml";
	
	/**
	 * The errorhandler bean id key
	 */
	public static final String ERROR_HANDLER_BEAN_ID = "errorHandler";
	
	/**
	 * logger
	 */
	private Logger l = LoggerFactory.getLogger(getClass());
	
	/**
	 * The path of the application context.
	 * This could define a class loader or File system file location
	 */
	private String applicationContextPath = APPLICATION_CONTEXT_LOCATION_PATH;
		
	
	/**
	 * Loads the Spring context named by applicationContextPath and installs its "errorHandler"
	 * bean as this appender's error handler. If no regular file exists at the path, the context is
	 * read from the class path; if the path exists, it is read from the file system, and that
	 * context is the one kept. A missing context or a missing "errorHandler" bean throws
	 * RuntimeException, and the appender is then never activated.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void activateOptions() {
		// A relative path resolves against the working directory for the file check, and against
		// the class path roots otherwise.
		File applicationContextFile = new File(applicationContextPath);

		if(!applicationContextFile.exists() || !applicationContextFile.isFile()) {
			// attempt to load the application context using the class loader
			applicationContext = new ClassPathXmlApplicationContext(applicationContextPath);
		}
		
		if(applicationContextFile.exists() && applicationContextFile.isFile()) {
			// attempt to load the application context using the file system
			ApplicationContext appContext = new FileSystemXmlApplicationContext(applicationContextPath);
			setApplicationContext(appContext);
		}
		
		if(applicationContext == null) {
			throw new RuntimeException("The application context is not correctly loaded in the ApplictionContextAppender class " + 
					"The logging events sent to this appender would ne be handled correctly. Be sure that the pathname supplied " + 
					"in the log4j.xml is pointing correctly to an application context located in the class-path or the file system");
		}
		
		if(applicationContext == null) {
			l.error("The log4j context was unable to load");
			throw new RuntimeException("The log4j context was unable to load");
		}
			
		// The handler is pointed back at this appender before it is installed.
		// super.activateOptions runs only once a handler is in place.
		if(applicationContext.containsBean(ERROR_HANDLER_BEAN_ID)) {
			ErrorHandler errorHandler = (ErrorHandler)applicationContext.getBean(ERROR_HANDLER_BEAN_ID);
			errorHandler.setAppender(this);
			setErrorHandler(errorHandler);
			super.activateOptions();
		} else {
			l.error("The log4j errorHandler is not loaded correctly");
			throw new RuntimeException("The log4j errorHandler is not loaded correctly");
		}	
	}
		
	@Override
	public void close() {
		if(applicationContext instanceof ConfigurableApplicationContext) {
			((ConfigurableApplicationContext)applicationContext).close();
		}
	}

	/**
	 * The error handler builds the message text from its templates, so no layout is needed.
	 */
	@Override
	public boolean requiresLayout() {
		return false;
	}
	
	/**
	 * @return the applicationContextPath
	 */
	public String getApplicationContextPath() {
		return applicationContextPath;
	}

	/**
	 * @param emailConfigFilePath the applicationContextPath to set
	 */
	public void setApplicationContextPath(String emailConfigFilePath) {
		this.applicationContextPath = emailConfigFilePath;
	}
	

	/**
	 * @param applicationContext the applicationContext to set
	 */
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}
	
	/**
	 * @return the applicationContext
	 */
	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}
	
	/**
	 * Only String messages are passed on; other messages are dropped. An event with a throwable
	 * that is an Exception is passed along with that Exception. An event with no throwable is
	 * passed with no exception, so the mail shows "No stacktrace".
	 * Throwables that are not Exceptions are not passed on.
	 */
	@Override
	protected void append(LoggingEvent loggingEvent) {
		Throwable exception = null;
		
		ThrowableInformation throwableInformation = loggingEvent.getThrowableInformation();
		if(throwableInformation != null) {
			exception = throwableInformation.getThrowable();
		}
		
		Object message = loggingEvent.getMessage();
		Level level = loggingEvent.getLevel();
		ErrorHandler errorHandler = getErrorHandler();
		
		if(exception != null && level != null &&  exception instanceof Exception && (message instanceof String)) {
			errorHandler.error((String)message, (Exception)exception, level.toInt(), loggingEvent);
		}
		
		if(exception != null && level != null && loggingEvent == null &&  exception instanceof Exception && (message instanceof String)) {
			errorHandler.error((String)message, (Exception)exception, level.toInt(), null);
		}
		
		if((message instanceof String) && exception == null) {
			errorHandler.error((String)message, null, level.toInt(), loggingEvent);
		}
	}
}
