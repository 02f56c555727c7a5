package no.altavia.commons.net.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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
		assertTrue(sender.send("4790000000", null, "4711111111", "hi"));
		String[][] invalid = { { "4790000000", null, "+4711111111" }, { null, " ", "4711111111" },
				{ "47-90", "Crawler", "4711111111" }, { "4790000000", null, "" } };
		for (String[] numbers : invalid) {
			try {
				sender.send(numbers[0], numbers[1], numbers[2], "hi");
				fail(numbers[2]);
			} catch (IllegalStateException expected) {
			}
		}
		assertEquals(1, gateway.getSentSMS().size());
	}

	@Test
	public void sendegaSendsAGetToTheGateway() throws Exception {
		final List<String> queries = new ArrayList<String>();
		final String[] answer = { "<success>true</success>" };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sendSMS.asp", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				queries.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
				byte[] body = answer[0].getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			SendegaSms sendega = new SendegaSms();
			sendega.setGatewayUri("http://127.0.0.1:" + server.getAddress().getPort() + "/sendSMS.asp");
			assertTrue(sendega.send(null, "Crawler", "4711111111", "blå melding"));
			String query = queries.get(0);
			assertTrue(query, query.contains("recipient=4711111111"));
			assertTrue(query, query.contains("fromAlpha=Crawler"));
			assertTrue(query, query.contains("msg=blå melding"));
			assertFalse(query, query.contains("fromNumber"));

			answer[0] = "<success>false</success>";
			assertFalse(sendega.send("4790000000", null, "4711111111", "hi"));
			try {
				sendega.send("", "", "4711111111", "hi");
				fail();
			} catch (SmsException expected) {
			}
			assertEquals(2, queries.size());
		} finally {
			server.stop(0);
		}
	}
}
