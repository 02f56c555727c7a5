/*
 * Checks three SMS senders. SmsSender and UnconfiguredSmsSender both send through a
 * DummySmsGateway that records what it is given: SmsSender takes its numbers from properties and
 * UnconfiguredSmsSender has them passed in each call. SendegaSms issues a GET to a local server
 * whose answer decides whether the send succeeded.
 */
package no.altavia.commons.net.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import no.altavia.commons.net.http.LocalHttpServer;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class SmsSendersTest {

	@Test
	public void smsSenderSendsWithTheConfiguredNumbers() {
		DummySmsGateway gateway = new DummySmsGateway();
		SmsSender sender = new SmsSender();
		sender.setImplementation(gateway);
		assertTrue(sender.send("crawler down"));

		SMS sms = gateway.getSentSMS().get(0);
		assertEquals("crawler down", sms.getMessage());
		assertEquals(sender.getProperties().getProperty("sms.toNumber"), sms.getSentTo());
		assertEquals(sender.getProperties().getProperty("sms.fromAlpha"), sms.getFromAlpha());
	}

	@Test
	public void unconfiguredSenderChecksTheNumbersBeforeSending() {
		DummySmsGateway gateway = new DummySmsGateway();
		UnconfiguredSmsSender sender = new UnconfiguredSmsSender();
		sender.setImplementation(gateway);
		// Arguments are sender number, sender alpha name, recipient and text, as the query checks
		// below show; a sender number with no alpha name is accepted.
		assertTrue(sender.send("4790000000", null, "4711111111", "hi"));
		// Each row has to be rejected with IllegalStateException: a recipient starting with +, a
		// missing number with a blank alpha name, a number with a dash, and an empty recipient.
		String[][] invalid = { { "4790000000", null, "+4711111111" }, { null, " ", "4711111111" },
				{ "47-90", "Crawler", "4711111111" }, { "4790000000", null, "" } };
		for (String[] numbers : invalid) {
			try {
				sender.send(numbers[0], numbers[1], numbers[2], "hi");
				fail(numbers[2]);
			} catch (IllegalStateException expected) {
			}
		}
		// Only the one valid message reached the gateway, so every check runs before sending.
		assertEquals(1, gateway.getSentSMS().size());
	}

	@Test
	public void sendegaSendsAGetToTheGateway() throws Exception {
		final List<String> queries = new ArrayList<String>();
		// A one-element array lets the anonymous handler read an answer that the test changes
		// later.
		final String[] answer = { "<success>true</success>" };
		try (LocalHttpServer server = new LocalHttpServer()) {
			server.handle("/sendSMS.asp", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					queries.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
					LocalHttpServer.respond(exchange, 200, null, answer[0]);
				}
			});
			SendegaSms sendega = new SendegaSms();
			sendega.setGatewayUri(server.url("/sendSMS.asp"));
			assertTrue(sendega.send(null, "Crawler", "4711111111", "blå melding"));
			String query = queries.get(0);
			assertTrue(query, query.contains("recipient=4711111111"));
			assertTrue(query, query.contains("fromAlpha=Crawler"));
			assertTrue(query, query.contains("msg=blå melding"));
			assertFalse(query, query.contains("fromNumber"));

			answer[0] = "<success>false</success>";
			// A false in the success element makes send return false instead of throwing.
			assertFalse(sendega.send("4790000000", null, "4711111111", "hi"));
			try {
				// Empty strings for both sender fields throw SmsException, and the count of two
				// queries shows this call never reached the server.
				sendega.send("", "", "4711111111", "hi");
				fail();
			} catch (SmsException expected) {
			}
			assertEquals(2, queries.size());
		}
	}
}
