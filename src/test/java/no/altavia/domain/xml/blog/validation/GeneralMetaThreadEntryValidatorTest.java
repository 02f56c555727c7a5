package no.altavia.domain.xml.blog.validation;

import static no.altavia.domain.xml.blog.validation.BlogPostValidatorTest.fieldNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.altavia.commons.validation.FieldError;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.domain.xml.youtube.YouTubePost;
import no.altavia.domain.xml.youtube.YouTubePostComment;
import no.altavia.domain.xml.youtube.YouTubePosts;
import no.altavia.ingentia.news.config.YouTubeTransformationBehaviourConfig;

import org.junit.Test;

public class GeneralMetaThreadEntryValidatorTest {

	private YouTubeTransformationBehaviourConfig config() {
		YouTubeTransformationBehaviourConfig config = new YouTubeTransformationBehaviourConfig();
		config.setDateFormat("yyyy-MM-dd HH:mm");
		config.setDateLocale("en");
		config.setUriValidatePattern("^.+$");
		config.setAuthorUriValidatePattern("^user://.+$");
		config.setCommentUriValidatePattern("^youtube://.+$");
		return config;
	}

	/**
	 * Builds one post with the given URI and one comment whose root link points back to that same
	 * URI, so the comment stays consistent whatever URI is passed.
	 */
	private YouTubePosts thread(String uri) {
		YouTubePost post = new YouTubePost();
		post.setAuthor("Channel");
		post.setAuthorUri("user://channel");
		post.setUri(uri);
		post.setSubject("A video");
		post.setLink("https://127.0.0.1/watch?v=abc");
		post.setTimestamp("2012-05-06 07:08");
		post.setMessage("Description");
		YouTubePostComment comment = new YouTubePostComment();
		comment.setAuthor("Viewer");
		comment.setAuthorUri("user://viewer");
		comment.setSubject("Nice");
		comment.setTimestamp("2012-05-06 08:00");
		comment.setMessage("Nice video");
		comment.setUri("youtube://abc/c1");
		comment.setRootPostUri(uri);
		comment.setSequenceNumber(1);
		post.setGeneralThreadEntryComments(new GeneralThreadComment[] { comment });
		YouTubePosts posts = new YouTubePosts();
		posts.setGeneralThreadEntries(new YouTubePost[] { post });
		return posts;
	}

	@Test
	public void validYouTubeThreadHasNoErrors() {
		List<FieldError> errors = new ArrayList<FieldError>();
		new GeneralMetaThreadEntryValidator().validateGeneralMetaThreadEntries(thread("youtube://abc"), errors, config(), true);
		assertTrue(errors.toString(), errors.isEmpty());
	}

	@Test
	public void uriWithoutYouTubeProtocolIsReportedWhenNoOtherError() {
		List<FieldError> errors = new ArrayList<FieldError>();
		YouTubePosts posts = thread("http://127.0.0.1/watch?v=abc");
		// The time part is dropped, so the timestamp no longer fits "yyyy-MM-dd HH:mm".
		posts.getGeneralThreadEntries()[0].setTimestamp("2012-05-06");
		new GeneralMetaThreadEntryValidator().validateGeneralMetaThreadEntries(posts, errors, config(), false);
		// Only Timestamp is listed, even though the URI is also "http", because the scheme check
		// is reported only when nothing else fails.
		assertEquals(Arrays.asList("Timestamp"), fieldNames(errors));

		errors.clear();
		new GeneralMetaThreadEntryValidator().validateGeneralMetaThreadEntries(thread("http://127.0.0.1/watch?v=abc"), errors, config(), false);
		// The same "http" URI with a valid timestamp now yields the "Uri" error.
		assertEquals(Arrays.asList("Uri"), fieldNames(errors));
	}
}
