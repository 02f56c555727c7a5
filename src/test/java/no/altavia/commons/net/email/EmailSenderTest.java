/*
 * Starts a GreenMail SMTP server on the host and port named in the classpath
 * ijcommons-net.properties and sends one message through EmailSender.send. It then checks that the
 * message arrives with the given subject and body, and with the recipient and sender from that
 * same settings file. The server is started before sending and stopped in finally, even when an
 * assertion fails.
 */
package no.altavia.commons.net.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

public class EmailSenderTest {

	@Test
	public void sendsToTheConfiguredRecipientsThroughSmtp() throws Exception {
		// The SMTP server listens where the classpath ijcommons-net.properties points.
		Properties settings = new Properties();
		InputStream in = getClass().getResourceAsStream("/ijcommons-net.properties");
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		ServerSetup smtp = new ServerSetup(Integer.parseInt(settings.getProperty("mail.port")),
				settings.getProperty("mail.server"), ServerSetup.PROTOCOL_SMTP);
		GreenMail greenMail = new GreenMail(smtp);
		greenMail.start();
		try {
			// The nanoTime suffix makes the subject unique to this run, so a message from
			// elsewhere cannot pass the subject check.
			String subject = "crawler report " + System.nanoTime();
			EmailSender.send(subject, "all sources crawled");

			assertTrue(greenMail.waitForIncomingEmail(5000, 1));
			MimeMessage message = greenMail.getReceivedMessages()[0];
			assertEquals(subject, message.getSubject());
			assertEquals(settings.getProperty("mail.to"), message.getAllRecipients()[0].toString());
			assertTrue(message.getFrom()[0].toString().contains(settings.getProperty("mail.from")));
			assertEquals("all sources crawled", GreenMailUtil.getBody(message).trim());
		} finally {
			greenMail.stop();
		}
	}
}
