/*
 * Checks that ApplicationContextAppender sends mail for log events. Two system properties give the
 * ERROR and FATAL recipients, and a GreenMail SMTP server listens on the host and port from
 * ijcommons-net.properties. The appender is attached to a logger of its own. The test logs an
 * error, waits for the first message, then logs a fatal and waits for the second. The finally
 * block detaches the appender, stops the server and clears both properties, so no state is left
 * for other tests in the same JVM.
 */
package no.altavia.ingentia.core.crawler.error.log4j.appenders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.junit.Test;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * An ERROR and a FATAL event logged through ApplicationContextAppender with the shipped
 * appender-application-context.xml are mailed to the recipients of their level by a GreenMail
 * SMTP server on the address of ijcommons-net.properties.
 */
public class ApplicationContextAppenderTest {

	@Test
	public void errorEventsAreMailedToTheRecipientsOfTheirLevel() throws Exception {
		// Set before activateOptions and cleared in the finally block.
		System.setProperty("appender.error.recipient", "errors@localhost");
		System.setProperty("appender.fatal.recipient", "fatal@localhost");
		Properties mail = PropertiesLoaderUtils.loadAllProperties("ijcommons-net.properties");
		// Integer.parseInt throws a NumberFormatException if mail.port is missing from the
		// properties file.
		GreenMail smtp = new GreenMail(new ServerSetup(Integer.parseInt(mail.getProperty("mail.port")), mail.getProperty("mail.server"), ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		Logger logger = Logger.getLogger("appender-test");
		ApplicationContextAppender appender = new ApplicationContextAppender();
		try {
			appender.activateOptions();
			logger.addAppender(appender);
			// With additivity off, the events reach only this appender and not those inherited
			// from parent loggers.
			logger.setAdditivity(false);

			logger.error("the crawler failed", new IllegalStateException("disk full"));
			// This returns false, failing the assertion, if fewer than one message has arrived
			// within 10000 ms.
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			MimeMessage error = smtp.getReceivedMessages()[0];
			assertEquals("errors@localhost", error.getAllRecipients()[0].toString());
			assertEquals("[custom-crawler] Crawler error", error.getSubject());
			assertTrue(GreenMailUtil.getBody(error).contains("the crawler failed"));

			logger.fatal("the crawler stopped");
			// The count is cumulative, so 2 means the fatal mail arrived in addition to the error
			// mail, and index 1 below is the fatal one.
			assertTrue(smtp.waitForIncomingEmail(10000, 2));
			assertEquals(2, smtp.getReceivedMessages().length);
			assertEquals("fatal@localhost", smtp.getReceivedMessages()[1].getAllRecipients()[0].toString());
		} finally {
			logger.removeAppender(appender);
			smtp.stop();
			System.clearProperty("appender.error.recipient");
			System.clearProperty("appender.fatal.recipient");
		}
	}
}
