/*
 * Exercises the validation helpers against one set of forum settings. It covers field errors from
 * the entry validator, the raw-thread validator counting failing entries in a ValidationException,
 * the NNTP article validator, the date-format round trip, a URL check against a local HTTP server,
 * and how EntryValidationException stores its messages. config() and entry() form a pair that
 * passes, so each test changes only the fields it wants to fail.
 */
package no.altavia.commons.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.domain.xml.config.WebForumConfig;
import no.altavia.domain.xml.raw.Entry;
import no.altavia.domain.xml.raw.RawThread;
import no.altavia.nntp.beans.NntpArticleList;
import no.altavia.nntp.beans.NntpEntry;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class ValidatorsTest {

	/**
	 * These patterns match the URLs set in entry(), and the date format matches its timestamp, so
	 * changing one side alone breaks the clean-case assertions.
	 */
	private static WebForumConfig config() {
		WebForumConfig config = new WebForumConfig();
		config.setAuthorValidatePattern("http://forum\\.example/member\\.php\\?u=\\d+");
		config.setRootValidatePattern("http://forum\\.example/thread\\.php\\?t=\\d+");
		config.setUriValidatePattern("http://forum\\.example/thread\\.php\\?t=\\d+#post\\d+");
		config.setDateFormat("dd.MM.yyyy HH:mm");
		config.setDateLocale("no");
		return config;
	}

	private static Entry entry() {
		Entry entry = new Entry();
		entry.setAuthor("Kari");
		entry.setAuthorId("http://forum.example/member.php?u=7");
		entry.setRoot("http://forum.example/thread.php?t=5");
		entry.setUri("http://forum.example/thread.php?t=5#post9");
		entry.setSubject("Question");
		entry.setMessage("Hello");
		entry.setTimestamp("02.01.2013 10:20");
		return entry;
	}

	@Test
	public void threadEntryValidatorListsFieldErrors() {
		assertTrue(ThreadEntryValidator.validateEntry(entry(), config()).isEmpty());

		// Three faults are set up: an empty author, a URI with a "&page=2" query instead of the
		// "#post" anchor, and a bare "Re:" subject.
		Entry bad = entry();
		bad.setAuthor("");
		bad.setUri("http://forum.example/thread.php?t=5&page=2");
		bad.setSubject("Re:");
		List<FieldError> errors = ThreadEntryValidator.validateEntry(bad, config());
		List<String> fields = new ArrayList<String>();
		for (FieldError error : errors) {
			fields.add(error.getFieldName());
		}
		// The changed URI yields two errors, so "URI" appears twice; the "Illegal variables found"
		// error comes first of the two, at index 2.
		assertEquals(Arrays.asList("Author", "Subject", "URI", "URI"), fields);
		assertEquals("Illegal variables found; page=", errors.get(2).getMessage());
	}

	@Test
	public void rawThreadValidatorCountsFailingEntries() throws Exception {
		RawThread thread = new RawThread();
		Entry bad = entry();
		// "2013-01-02" does not fit "dd.MM.yyyy HH:mm", so only this one entry fails.
		bad.setTimestamp("2013-01-02");
		thread.setEntries(new ArrayList<Entry>(Arrays.asList(entry(), bad, entry())));
		try {
			RawThreadValidator.validateRawThread(thread, config());
			fail();
		} catch (ValidationException e) {
			// The exception reports all three entries as counted but only one as failing.
			assertEquals(3, e.getEntryCount());
			assertEquals(1, e.getValidationErrors());
			assertTrue(e.getMessage(), e.getMessage().contains("timestamp: Date format does not match timestamp"));
		}
		// Once the bad entry is removed, the same call must return without throwing.
		thread.getEntries().remove(bad);
		RawThreadValidator.validateRawThread(thread, config());
	}

	@Test
	public void nntpArticleValidatorReportsEveryBadArticle() throws Exception {
		NntpEntry good = new NntpEntry();
		good.setAuthor("Ola");
		good.setAuthorId("ola@example.com");
		good.setMessage("text");
		good.setMessageId("<1@test>");
		good.setSubject("subject");
		good.setTimestamp("2009-09-11 10:36:13");
		good.setParentIds(new ArrayList<String>());
		NntpArticleList articles = new NntpArticleList();
		articles.setArticles(new ArrayList<NntpEntry>(Arrays.asList(good)));
		NntpArticleValidator.validateNntpArticles(articles);

		// Apart from parent ids and a far-future timestamp, this article has nothing set, so the
		// message gathers errors for several fields, including author and timestamp.
		NntpEntry bad = new NntpEntry();
		bad.setParentIds(new ArrayList<String>());
		bad.setTimestamp("2999-01-01 00:00:00");
		articles.getArticles().add(bad);
		try {
			NntpArticleValidator.validateNntpArticles(articles);
			fail();
		} catch (ValidationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("timestamp: Timestamp from the future."));
			assertTrue(e.getMessage(), e.getMessage().contains("author: Is null or empty."));
		}
	}

	@Test
	public void dateFormatMustReproduceTheTimestamp() {
		// A format passes only if it formats the parsed date back to the same text. "2.1.2013"
		// fails because "dd.MM" gives "02.01". Both null and "" are accepted as the locale.
		assertTrue(WebForumConfigValidator.validateDateFormat("d MMMM yyyy", "2 January 2013", "en"));
		assertTrue(WebForumConfigValidator.validateDateFormat("dd.MM.yyyy", "02.01.2013", null));
		assertFalse(WebForumConfigValidator.validateDateFormat("dd.MM.yyyy", "2.1.2013", ""));
		assertFalse(WebForumConfigValidator.validateDateFormat("yyyy-MM-dd", "02.01.2013", ""));
	}

	@Test
	public void realUrlValidatorAcceptsOnlyOkResponses() throws Exception {
		final List<String> agents = new ArrayList<String>();
		// Try-with-resources stops the server when the block ends, before the last assertion.
		try (LocalHttpServer server = new LocalHttpServer()) {
			server.handle("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
					// Only the path "/ok" answers 200; every other path gets 404.
					int status = exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404;
					LocalHttpServer.respond(exchange, status, null, "");
				}
			});
			WebForumConfig config = config();
			config.setUserAgent("TestAgent/1.0");
			assertTrue(RealUrlValidator.validateUrl(server.url("/ok"), config));
			assertFalse(RealUrlValidator.validateUrl(server.url("/missing"), config));
			// The first request carried the user agent set in the config.
			assertEquals("TestAgent/1.0", agents.get(0));
		}
		// Text that is not a URL yields false rather than an exception.
		assertFalse(RealUrlValidator.validateUrl("ikke en url", config()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void entryValidationExceptionKeepsTheMessages() throws Exception {
		EntryValidationException exception = new EntryValidationException();
		exception.addEntryForField("uri", "Is empty.");
		exception.addEntryForField("uri", "Illegal variables found; page=");
		// The per-field messages sit in the private "fields" map, so reflection reads them to
		// check that a second message for the same field is appended after the first.
		Field fields = EntryValidationException.class.getDeclaredField("fields");
		fields.setAccessible(true);
		Map<String, List<String>> messages = (Map<String, List<String>>) fields.get(exception);
		assertEquals(Arrays.asList("Is empty.", "Illegal variables found; page="), messages.get("uri"));
	}
}
