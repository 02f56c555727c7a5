/*
 * Checks the package's XML parsers by parsing literal XML strings and asserting each field the
 * parser fills. Where a parser can also write (getXml or write), its output is parsed again and
 * checked the same way, so a written form the parser cannot read back fails the test. The tests
 * expect ParserException in two cases: malformed input, and a requestDistribution element with
 * nothing inside it. Each test builds its own parser, and the only shared state is the RAW_THREAD
 * constant.
 */
package no.altavia.xml.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;

import no.altavia.domain.xml.config.NntpSourceConfig;
import no.altavia.domain.xml.config.WebForumConfig;
import no.altavia.domain.xml.raw.Entry;
import no.altavia.domain.xml.raw.LegacyEntry;
import no.altavia.domain.xml.raw.LegacyThread;
import no.altavia.domain.xml.raw.RawThread;
import no.altavia.domain.xml.raw.SourceUrl;
import no.altavia.domain.xml.raw.SourceUrlList;
import no.altavia.domain.xml.raw.UrlList;

import org.junit.Test;

/**
 * Parses XML in the form of the Castor mappings and writes it back where the parser can write.
 */
public class CastorParsersTest {

	/**
	 * The first entry fills every element the test reads and has markup inside message. The second
	 * entry has only author, message and uri, so the round trip also covers an entry whose other
	 * elements are absent.
	 */
	private static final String RAW_THREAD = "<rawThread>"
			+ "<entry><author>Bob</author><authorId>42</authorId><authorRealUrl>http://127.0.0.1/u/42</authorRealUrl>"
			+ "<message>Hello <b>world</b></message><parent>p1</parent><root>r1</root>"
			+ "<rootRealUrl>http://127.0.0.1/t/1</rootRealUrl><subject>Hi</subject>"
			+ "<timestamp>2010-01-02 10:00</timestamp><uri>u1</uri><realUrl>http://127.0.0.1/t/1#1</realUrl></entry>"
			+ "<entry><author>Ann</author><message>plain text</message><uri>u2</uri></entry>"
			+ "</rawThread>";

	@Test
	public void rawThreadIsParsedWithInnerHtmlAndWrittenBack() throws Exception {
		RawThreadParser parser = new RawThreadParser();
		RawThread thread = parser.parse(RAW_THREAD);

		assertEquals(2, thread.getEntries().size());
		Entry first = thread.getEntries().get(0);
		assertEquals("Bob", first.getAuthor());
		assertEquals("42", first.getAuthorId());
		assertEquals("http://127.0.0.1/u/42", first.getAuthorRealUrl());
		// message has a child element, and the expected value is its inner markup as text, "Hello
		// <b>world</b>", not only the text nodes "Hello world".
		assertEquals("Hello <b>world</b>", first.getMessage());
		assertEquals("p1", first.getParent());
		assertEquals("r1", first.getRoot());
		assertEquals("http://127.0.0.1/t/1", first.getRootRealUrl());
		assertEquals("Hi", first.getSubject());
		assertEquals("2010-01-02 10:00", first.getTimestamp());
		assertEquals("u1", first.getUri());
		assertEquals("http://127.0.0.1/t/1#1", first.getRealUrl());
		assertEquals("plain text", thread.getEntries().get(1).getMessage());

		// However getXml writes the markup inside message, parsing that output must give back the
		// same string and both entries.
		RawThread again = parser.parse(parser.getXml(thread));
		assertEquals(2, again.getEntries().size());
		assertEquals("Hello <b>world</b>", again.getEntries().get(0).getMessage());
		assertEquals("Ann", again.getEntries().get(1).getAuthor());
		assertEquals("u2", again.getEntries().get(1).getUri());
	}

	@Test
	public void messageWithAnAttributeKeepsItsText() throws Exception {
		// The lang attribute must not change the extracted content, and the attribute does not
		// appear in the expected text.
		RawThread thread = new RawThreadParser().parse("<rawThread><entry><message lang=\"en\">Hello <b>world</b></message><uri>u1</uri></entry></rawThread>");
		assertEquals("Hello <b>world</b>", thread.getEntries().get(0).getMessage());
	}

	@Test
	public void brokenXmlGivesParserException() {
		try {
			// Unclosed elements passed through the String overload must surface as
			// ParserException. The test catches only that type, so any other exception type fails
			// the test.
			new RawThreadParser().parse("<rawThread><entry>");
			fail("ParserException expected");
		} catch (ParserException expected) {
		}
		try {
			// Text that is not XML, passed through the Reader overload, must also surface as
			// ParserException.
			new UrlListParser().parse(new StringReader("not xml"));
			fail("ParserException expected");
		} catch (ParserException expected) {
		}
	}

	@Test
	public void urlListIsParsed() throws Exception {
		UrlList list = new UrlListParser().parse(new StringReader(
				"<urlList><thread>http://127.0.0.1/t/1</thread><thread>http://127.0.0.1/t/2</thread>"
						+ "<page>http://127.0.0.1/f?page=2</page></urlList>"));
		// Repeated thread and page elements are gathered into separate lists in document order.
		// Index 1 holding the second thread url confirms that order.
		assertEquals(2, list.getThreads().size());
		assertEquals("http://127.0.0.1/t/2", list.getThreads().get(1));
		assertEquals(1, list.getPages().size());
		assertEquals("http://127.0.0.1/f?page=2", list.getPages().get(0));
	}

	@Test
	public void webForumConfigIsParsedAndWrittenBack() throws Exception {
		String xml = "<webForumConfig><urlTransformation>3</urlTransformation><threadTransformation>4</threadTransformation>"
				+ "<dateFormat>yyyy-MM-dd HH:mm</dateFormat><dateLocale>no</dateLocale><pageProcessingLimit>5</pageProcessingLimit>"
				+ "<login><loginUrl>http://127.0.0.1/login</loginUrl><username>u</username><password>p</password></login>"
				+ "<stripUrlParameters>true</stripUrlParameters><requestDelayMin>100</requestDelayMin><requestDelayMax>200</requestDelayMax>"
				+ "<htmlCleanup>tagsoup</htmlCleanup>"
				+ "<requestDistribution><sshDistribution><targetHost>127.0.0.1</targetHost><targetPort>8080</targetPort></sshDistribution></requestDistribution>"
				+ "<uriValidatePattern>^u.*$</uriValidatePattern><importInThread>true</importInThread>"
				+ "<threadWaitForPageJsExecutionInMilliseconds>1500</threadWaitForPageJsExecutionInMilliseconds>"
				+ "<skipUrlCache>true</skipUrlCache></webForumConfig>";
		WebForumConfigParser parser = new WebForumConfigParser();
		WebForumConfig config = parser.parse(new StringReader(xml));
		assertWebForumConfig(config);

		// The config written by getXml is parsed again and must pass the same assertions as the
		// first parse.
		WebForumConfig again = parser.parse(new StringReader(parser.getXml(config)));
		assertWebForumConfig(again);
	}

	/**
	 * These assertions also cover elements absent from the XML. httpProxyDistribution and
	 * urlWaitForCustomJsExecutionInMilliseconds come back null, while importInURL comes back
	 * Boolean.FALSE rather than null.
	 */
	private void assertWebForumConfig(WebForumConfig config) {
		assertEquals(3, config.getUrlTransformation());
		assertEquals(4, config.getThreadTransformation());
		assertEquals("yyyy-MM-dd HH:mm", config.getDateFormat());
		assertEquals("no", config.getDateLocale());
		assertEquals(5, config.getPageProcessingLimit());
		assertEquals("u", config.getLogin().getUsername());
		assertTrue(config.isStripUrlParameters());
		assertEquals(200, config.getRequestDelayMax());
		// The element text tagsoup must come back equal to WebForumConfig.CLEANUP_TAGSOUP, so that
		// constant and the mapped value have to agree.
		assertEquals(WebForumConfig.CLEANUP_TAGSOUP, config.getHtmlCleanup());
		assertEquals("127.0.0.1", config.getRequestDistribution().getSshDistribution().getTargetHost());
		assertEquals(8080, config.getRequestDistribution().getSshDistribution().getTargetPort());
		assertNull(config.getRequestDistribution().getHttpProxyDistribution());
		assertEquals("^u.*$", config.getUriValidatePattern());
		assertEquals(Boolean.TRUE, config.getImportInThread());
		assertEquals(Boolean.FALSE, config.getImportInURL());
		assertEquals(Long.valueOf(1500), config.getThreadWaitForPageJsExecutionInMilliseconds());
		assertNull(config.getUrlWaitForCustomJsExecutionInMilliseconds());
		assertEquals(Boolean.TRUE, config.getSkipUrlCache());
	}

	/**
	 * A requestDistribution element with no distribution inside is rejected by the parser, not
	 * accepted with both distributions null.
	 */
	@Test(expected = ParserException.class)
	public void webForumConfigWithoutDistributionMethodIsRejected() throws Exception {
		new WebForumConfigParser().parse(new StringReader(
				"<webForumConfig><requestDistribution></requestDistribution></webForumConfig>"));
	}

	@Test
	public void legacyThreadIsParsedWithInnerHtml() throws Exception {
		LegacyThread thread = new LegacyThreadParser().parse(
				"<legacyThread><entry><content>Hi <i>there</i></content><from>Bob</from><fromuid>7</fromuid>"
						+ "<uid>1</uid><rootid>1</rootid><parentid>0</parentid><title>T</title><date>2010-01-02</date>"
						+ "</entry></legacyThread>");
		assertEquals(1, thread.getEntries().size());
		LegacyEntry entry = thread.getEntries().get(0);
		// As with message in the raw thread, content keeps its inner markup as text.
		assertEquals("Hi <i>there</i>", entry.getContent());
		assertEquals("Bob", entry.getFrom());
		assertEquals("7", entry.getFromuid());
		assertEquals("1", entry.getUid());
		assertEquals("1", entry.getRootid());
		assertEquals("0", entry.getParentid());
		assertEquals("T", entry.getTitle());
		assertEquals("2010-01-02", entry.getDate());
	}

	@Test
	public void sourceUrlListIsWrittenInTheFormItIsParsedFrom() throws Exception {
		SourceUrlList list = new SourceUrlList();
		// This list is built in code and never parsed first, so write must produce the same form
		// that parse reads.
		SourceUrl url = new SourceUrl("http://127.0.0.1/forum/1", new String[] { "General", "Talk" });
		url.setNameHit(3);
		url.setDeadLink(true);
		list.getSourceurls().add(url);

		StringWriter out = new StringWriter();
		CrawlerSourceParser parser = new CrawlerSourceParser();
		parser.write(out, list);
		SourceUrlList again = parser.parse(new StringReader(out.toString()));

		assertEquals(1, again.getSourceurls().size());
		SourceUrl read = again.getSourceurls().get(0);
		assertEquals("http://127.0.0.1/forum/1", read.getNonescapedUri());
		// The uriHash read back must equal the hash of the original SourceUrl after the write and
		// parse.
		assertEquals(url.getUriHash(), read.getUriHash());
		// The description words come back joined with a space after each one, trailing space
		// included: "General" and "Talk" give "General Talk ".
		assertEquals("General Talk ", read.getSuforumDescriptionAsString());
		assertEquals(3, read.getNameHit());
		assertTrue(read.isDeadLink());
	}

	@Test
	public void nntpSourceConfigIsParsed() throws Exception {
		// The numeric elements are read as numbers, for example the port 1119 and the request
		// limits 10 and 20. The encoding, server, username and password are kept as text.
		NntpSourceConfig config = new NntpSourceConfigParser().parse(new StringReader(
				"<nntpSourceConfig><specificInputEncoding>ISO-8859-1</specificInputEncoding>"
						+ "<articleRequestLimit>10</articleRequestLimit><articleHarvestRequestLimit>20</articleHarvestRequestLimit>"
						+ "<newsServer>127.0.0.1</newsServer><newsServerPort>1119</newsServerPort>"
						+ "<username>u</username><password>p</password></nntpSourceConfig>"));
		assertEquals("ISO-8859-1", config.getSpecificInputEncoding());
		assertEquals(10, config.getArticleRequestLimit());
		assertEquals(20, config.getArticleHarvestRequestLimit());
		assertEquals("127.0.0.1", config.getNewsServer());
		assertEquals(1119, config.getNewsServerPort());
		assertEquals("u", config.getUsername());
		assertEquals("p", config.getPassword());
	}
}
