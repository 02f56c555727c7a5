/*
 * Checks the legacy forum validator on a single forum entry. An entry built to match the config
 * gives no errors, and four chosen faults come back as named errors in the validator's own order,
 * not the order they were set.
 */
package no.altavia.domain.xml.blog.validation;

import static no.altavia.domain.xml.blog.validation.BlogPostValidatorTest.fieldNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import no.altavia.commons.validation.FieldError;
import no.altavia.domain.xml.generalthreadforums.ThreadEntryForum;
import no.altavia.ingentia.news.config.LegacyThreadTransformationBehaviourConfig;

import org.junit.Test;

public class LegacyThreadValidatorTest {

	private LegacyThreadTransformationBehaviourConfig config() {
		LegacyThreadTransformationBehaviourConfig config = new LegacyThreadTransformationBehaviourConfig();
		config.setDateFormat("dd.MM.yyyy HH:mm");
		config.setDateLocale("en");
		// The root pattern takes a thread URI, and the entry URI pattern takes a post inside a
		// thread.
		config.setRootValidatePattern("^forum://127.0.0.1/t/\\d+$");
		config.setUriValidatePattern("^forum://127.0.0.1/t/\\d+/p/\\d+$");
		config.setAuthorUriValidatePattern("^user://.+$");
		return config;
	}

	private ThreadEntryForum entry() {
		ThreadEntryForum entry = new ThreadEntryForum();
		entry.setAuthor("Bob");
		entry.setAuthorUri("user://bob");
		entry.setUri("forum://127.0.0.1/t/1/p/2");
		// The parent is an earlier post in the same thread and fits the post URI pattern.
		entry.setParentUri("forum://127.0.0.1/t/1/p/1");
		entry.setDiscussionUri("forum://127.0.0.1/t/1");
		entry.setDiscussionLink("http://127.0.0.1/t/1");
		entry.setSubject("Re: Hello");
		entry.setLink("http://127.0.0.1/t/1#p2");
		entry.setTimestamp("02.01.2010 10:00");
		entry.setMessage("A reply");
		return entry;
	}

	@Test
	public void validForumEntryHasNoErrors() {
		List<FieldError> errors = new LegacyThreadValidator().validateGeneralMetaEntry(entry(), config(), false);
		assertTrue(errors.toString(), errors.isEmpty());
	}

	@Test
	public void faultyForumEntryIsReported() {
		ThreadEntryForum entry = entry();
		entry.setSubject("RE: ");
		// The thread URI fits the root pattern but not the post pattern, and this change is
		// reported as ParentUri.
		entry.setParentUri("forum://127.0.0.1/t/1");
		entry.setDiscussionLink("ftp://127.0.0.1/t/1");
		// "2.1.2010" formats back as "02.01.2010", so the round trip fails.
		entry.setTimestamp("2.1.2010 10:00");

		List<FieldError> errors = new LegacyThreadValidator().validateGeneralMetaEntry(entry, config(), false);

		// Timestamp comes first even though it was set last, then ParentUri, DiscussionLink for
		// the "ftp" link, and PostSubject for "RE: ".
		assertEquals(Arrays.asList("Timestamp", "ParentUri", "DiscussionLink", "PostSubject"), fieldNames(errors));
	}
}
