/*
 * Checks how the thread-entry validator treats the transient meta flags. The flags are
 * ignoreThread, ignorePost, allowEmptySubjectInComment and visit. Valid flag values give no errors
 * and faulty values are reported. An ignorePost entry is skipped even if faulty, an ignoreThread
 * entry stops validation of the entries after it, and an empty thread is itself reported.
 */
package no.altavia.domain.xml.blog.validation;

import static no.altavia.domain.xml.blog.validation.BlogPostValidatorTest.fieldNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.altavia.commons.validation.FieldError;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.ingentia.news.config.HtmlThreadTransformationBehaviourConfig;

import org.junit.Test;

/**
 * The transient meta flags, checked through GeneralMetaThreadEntryValidator.
 */
public class GeneralMetaThreadValidatorTest {

	private HtmlThreadTransformationBehaviourConfig config() {
		HtmlThreadTransformationBehaviourConfig config = new HtmlThreadTransformationBehaviourConfig();
		config.setDateFormat("yyyy-MM-dd HH:mm");
		config.setDateLocale("en");
		config.setUriValidatePattern("^youtube://.+$");
		config.setAuthorUriValidatePattern("^user://.+$");
		config.setCommentUriValidatePattern("^youtube://.+$");
		return config;
	}

	private GeneralMetaThreadEntry entry(String id) {
		GeneralMetaThreadEntry post = new GeneralMetaThreadEntry();
		post.setAuthor("Channel");
		post.setAuthorUri("user://channel");
		post.setUri("youtube://" + id);
		post.setSubject("A video");
		post.setLink("http://127.0.0.1/watch?v=" + id);
		post.setTimestamp("2012-05-06 07:08");
		post.setMessage("Description");
		post.setGeneralThreadEntryComments(new GeneralThreadComment[0]);
		return post;
	}

	/**
	 * Wraps the entries in one thread and validates it with the last flag false, returning the
	 * errors collected.
	 */
	private List<FieldError> validate(GeneralMetaThreadEntry... entries) {
		GeneralMetaThreadEntries thread = new GeneralMetaThreadEntries();
		thread.setGeneralThreadEntries(entries);
		List<FieldError> errors = new ArrayList<FieldError>();
		new GeneralMetaThreadEntryValidator().validateGeneralMetaThreadEntries(thread, errors, config(), false);
		return errors;
	}

	@Test
	public void validFlagsGiveNoErrors() {
		GeneralMetaThreadEntry entry = entry("a");
		// The upper-case "FALSE" is accepted as a boolean value.
		entry.getTransientMeta().put("ignoreThread", Arrays.asList("FALSE"));
		entry.getTransientMeta().put("allowEmptySubjectInComment", Arrays.asList("true"));
		entry.getTransientMeta().put("visit", Arrays.asList("http://127.0.0.1/a"));
		List<FieldError> errors = validate(entry);
		assertTrue(errors.toString(), errors.isEmpty());
	}

	@Test
	public void faultyFlagsAreReported() {
		GeneralMetaThreadEntry entry = entry("a");
		// "maybe" is not a boolean, two values are given for ignoreThread, and the visit URL holds
		// a space.
		entry.getTransientMeta().put("ignorePost", Arrays.asList("maybe"));
		entry.getTransientMeta().put("ignoreThread", Arrays.asList("true", "false"));
		entry.getTransientMeta().put("visit", Arrays.asList("http://127.0.0.1/a b"));
		// ignoreThread's first value is true, so the entry itself is skipped: validate it alone
		List<FieldError> errors = new GeneralMetaThreadEntryValidator().validateGeneralMetaEntry(entry, config(), false);
		// The visit error comes first, with the field name exactly as the validator writes it,
		// followed by one TransientMeta error for each of the other two flags.
		assertEquals(Arrays.asList("transientMet: visit", "TransientMeta", "TransientMeta"), fieldNames(errors));
	}

	@Test
	public void ignoredPostIsSkippedAndIgnoredThreadEndsValidation() {
		GeneralMetaThreadEntry ignoredPost = entry("a");
		ignoredPost.setAuthor(null);
		ignoredPost.getTransientMeta().put("ignorePost", Arrays.asList("true"));
		GeneralMetaThreadEntry faulty = entry("b");
		faulty.setMessage(" ");
		GeneralMetaThreadEntry ignoredThread = entry("c");
		ignoredThread.getTransientMeta().put("ignoreThread", Arrays.asList("true"));
		GeneralMetaThreadEntry afterEnd = entry("d");
		afterEnd.setSubject(null);

		// Traced in order: the null author is never reported because its entry carries ignorePost,
		// the blank message of the second entry gives "Message", the third entry ends validation,
		// and the missing subject of the fourth is never checked.
		assertEquals(Arrays.asList("Message"), fieldNames(validate(ignoredPost, faulty, ignoredThread, afterEnd)));
		// A thread with no entries gives a single error for the empty entry array.
		assertEquals(Arrays.asList("GeneralThreadEntries[]"), fieldNames(validate()));
	}
}
