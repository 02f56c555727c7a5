package no.altavia.ingentia.core.crawler.error.log4j.eventhandler;

import org.apache.log4j.Level;

/**
 * A logger velocity template.
 * This can be used to describe what a template looks like. It is possible to configure via spring
 * a logger velocity template. This class describes the template.
 */
public class LogVelocityTemplate
{
	/**
	 * These defaults apply whenever a handler creates a LogVelocityTemplate itself because no
	 * template is configured for a level.
	 */
	private String DEFAULT_LOG_TEMPLATE = "velocity-templates/email/error-handling/default.vm";
	private String DEFAULT_LOG_SUBJECT = "velocity-templates/email/error-handling/default-subject.vm";
	
	/**
	 * The default level is ALL
	 */
	private Level level = Level.ALL;
	
	/**
	 * The velocity template path.
	 * The default is an velocity template : default.vm
	 */
	private String templatePath = DEFAULT_LOG_TEMPLATE;
	
	/**
	 * The velocity subject template.
	 * The default is an velocity template : default-subject.vm
	 */
	private String subjectTemplatePath = DEFAULT_LOG_SUBJECT;
	
	/**
	 * Set the template path for the velocity template
	 * @param templatePath The path to the template
	 */
	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}
	
	/**
	 * @return the templatePath
	 */
	public String getTemplatePath() {
		return templatePath;
	}
	
	/**
	 * Set the logger level for this specific velocity template
	 * @param level The level to set
	 */
	public void setLevel(Level level) {
		// SMTPErrorHandler picks a template by its map key, the level name, not by this value.
		this.level = level;
	}
	
	/**
	 * @return the level
	 */
	public Level getLevel() {
		return level;
	}

	/**
	 * @param subjectTemplatePath the subjectTemplatePath to set
	 */
	public void setSubjectTemplatePath(String subjectTemplatePath) {
		this.subjectTemplatePath = subjectTemplatePath;
	}

	/**
	 * @return the subjectTemplatePath
	 */
	public String getSubjectTemplatePath() {
		return subjectTemplatePath;
	}
}
