package no.altavia.ingentia.core.crawler.error.log4j.eventhandler;

import org.apache.log4j.Level;

/**
 * An e-mail address that SMTPErrorHandler mails the events of exactly one log4j level to.
 */
public class LogRecipient
{
	private String emailAddress;

	private Level level;

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}
}
