/*
 * Runs NntpReader over a real NNTPClient connected to a small NNTP server on the loopback
 * interface. The server thread answers a single connection with a fixed group of two articles. The
 * tests check that the reader walks every article, reads headers past a folded line, returns a
 * dot-stuffed body line with one dot, and reads nothing when no group was selected.
 */
package no.altavia.commons.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.net.nntp.NNTPClient;
import org.junit.Test;

public class NntpReaderTest {

	/** Answers GROUP, HEAD, BODY, NEXT and QUIT for a group of two articles (numbers 1 and 2). */
	private static class TinyNntpServer extends Thread {
		final ServerSocket serverSocket;
		String headerPrefix = "";

		TinyNntpServer() throws Exception {
			// Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
			// client. Binding in the constructor lets connect succeed even before run reaches
			// accept.
			serverSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			// A daemon thread cannot keep the JVM alive if a test ends without sending QUIT.
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				Socket socket = serverSocket.accept();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				out.write("200 tiny server ready\r\n");
				out.flush();
				int current = 0;
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					String[] command = line.split(" ");
					String verb = command[0].toUpperCase();
					if (verb.equals("GROUP")) {
						current = 1;
						// The reply reports 2 articles numbered 1 to 2 and echoes the group name,
						// which the reader's article count and group name are checked against.
						out.write("211 2 1 2 " + command[1] + "\r\n");
					} else if (verb.equals("HEAD")) {
						int n = Integer.parseInt(command[1]);
						out.write("221 " + n + " <" + n + "@test> head\r\n");
						// The Subject value itself starts with Subject:, so the test sees whether
						// only the header name and its colon are stripped.
						out.write(headerPrefix + "From: poster" + n + "@example.com\r\nSubject: Subject: " + n + "\r\n.\r\n");
					} else if (verb.equals("BODY")) {
						int n = Integer.parseInt(command[1]);
						// ..dotted is the dot-stuffed form of .dotted, and the lone dot line ends
						// the body.
						out.write("222 " + n + " <" + n + "@test> body\r\nline one of " + n + "\r\n..dotted\r\n.\r\n");
					} else if (verb.equals("NEXT")) {
						if (current < 2) {
							current++;
							out.write("223 " + current + " <" + current + "@test> next\r\n");
						} else {
							// After article 2 there is no next one, and the test expects readNext
							// to return false at that point.
							out.write("421 no next article\r\n");
						}
					} else if (verb.equals("QUIT")) {
						out.write("205 bye\r\n");
						out.flush();
						break;
					} else {
						out.write("500 unknown\r\n");
					}
					out.flush();
				}
				// Reached after QUIT, or once the client closes and readLine returns null.
				socket.close();
				serverSocket.close();
			} catch (Exception e) {
				// the test fails on the client side
			}
		}
	}

	@Test
	public void readsEveryArticleOfTheSelectedGroup() throws Exception {
		TinyNntpServer server = new TinyNntpServer();
		NNTPClient client = connectTo(server);
		try {
			assertTrue(client.selectNewsgroup("misc.test"));
			NntpReader reader = new NntpReader(client);

			assertTrue(reader.readNext());
			assertEquals("misc.test", reader.getGroupName());
			assertEquals(2, reader.getArticleCount());
			assertEquals("poster1@example.com", reader.getHeader("From"));
			assertEquals("Subject: 1", reader.getHeader("Subject"));
			// Body lines come back joined with \n line ends, with the doubled dot reduced to one.
			assertEquals("line one of 1\n.dotted\n", reader.getBody());

			assertTrue(reader.readNext());
			assertEquals("poster2@example.com", reader.getHeader("From"));
			assertFalse(reader.readNext());
		} finally {
			// logout sends QUIT, so the server answers 205 before the socket closes.
			client.logout();
			client.disconnect();
		}
	}

	@Test
	public void readsTheHeadersAfterAFoldedLineAndTheRightBody() throws Exception {
		TinyNntpServer server = new TinyNntpServer();
		// The second line starts with a space, so it continues X-Long, and From must still be read
		// correctly after it.
		server.headerPrefix = "X-Long: a long\r\n folded value\r\n";
		NNTPClient client = connectTo(server);
		try {
			assertTrue(client.selectNewsgroup("misc.test"));
			NntpReader reader = new NntpReader(client);
			assertTrue(reader.readNext());
			assertEquals("poster1@example.com", reader.getHeader("From"));
			assertEquals("line one of 1\n.dotted\n", reader.getBody());
		} finally {
			client.disconnect();
		}
	}

	@Test
	public void readsNothingWithoutASelectedGroup() throws Exception {
		TinyNntpServer server = new TinyNntpServer();
		NNTPClient client = connectTo(server);
		try {
			// No GROUP command was sent, so the reader must report that there is nothing to read.
			assertFalse(new NntpReader(client).readNext());
		} finally {
			client.disconnect();
		}
	}

	private NNTPClient connectTo(TinyNntpServer server) throws Exception {
		// Starts the thread before connecting, because NNTPClient.connect waits for the 200
		// greeting that only run writes.
		server.start();
		NNTPClient client = new NNTPClient();
		client.connect("127.0.0.1", server.serverSocket.getLocalPort());
		return client;
	}
}
