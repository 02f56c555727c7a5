/*
 * Checks the blog post validator, which returns FieldErrors for a post and its comments. A post
 * built to match the config gives none, four chosen faults give four named errors in order, and a
 * URI outside the blog scheme is reported even when the configured pattern would accept it.
 */
package no.altavia.domain.xml.blog.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.altavia.commons.validation.FieldError;
import no.altavia.domain.xml.blog.BlogPost;
import no.altavia.domain.xml.blog.Tag;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.ingentia.news.config.BlogTransformationBehaviourConfig;

import org.junit.Test;

public class BlogPostValidatorTest {

	/**
	 * Shared by the post URI, the comment URI and the comment's root link, so that the post and
	 * its comment agree.
	 */
	private static final String POST_URI = "blog://127.0.0.1/post/1";

	/**
	 * Package-visible and static so the other validator tests in this package can import it to
	 * compare error field names in order.
	 */
	static List<String> fieldNames(List<FieldError> errors) {
		List<String> names = new ArrayList<String>();
		for (FieldError error : errors) {
			names.add(error.getFieldName());
		}
		return names;
	}

	private BlogTransformationBehaviourConfig config() {
		BlogTransformationBehaviourConfig config = new BlogTransformationBehaviourConfig();
		config.setDateFormat("yyyy-MM-dd HH:mm");
		config.setDateLocale("en");
		config.setUriValidatePattern("^blog://.+$");
		config.setAuthorUriValidatePattern("^user://.+$");
		config.setCommentUriValidatePattern("^blog://.+#c\\d+$");
		return config;
	}

	private Tag tag(String name) {
		Tag tag = new Tag();
		tag.setTag(name);
		return tag;
	}

	private BlogPost post() {
		BlogPost post = new BlogPost();
		post.setAuthor("Bob");
		post.setAuthorUri("user://bob");
		post.setUri(POST_URI);
		post.setSubject("Hello");
		post.setLink("http://127.0.0.1/post/1");
		post.setTimestamp("2010-01-02 10:00");
		post.setMessage("Some text");
		post.setTags(new Tag[] { tag("news") });
		GeneralThreadComment comment = new GeneralThreadComment();
		comment.setAuthor("Ann");
		comment.setAuthorUri("user://ann");
		comment.setSubject("Re: Hello");
		comment.setTimestamp("2010-01-02 11:00");
		comment.setMessage("A reply");
		comment.setUri(POST_URI + "#c1");
		comment.setRootPostUri(POST_URI);
		comment.setSequenceNumber(1);
		post.setGeneralThreadEntryComments(new GeneralThreadComment[] { comment });
		return post;
	}

	@Test
	public void validPostHasNoErrors() {
		List<FieldError> errors = new BlogPostValidator().validateGeneralMetaEntry(post(), config(), true);
		assertTrue(errors.toString(), errors.isEmpty());
	}

	@Test
	public void faultyPostAndCommentAreReported() {
		BlogPost post = post();
		// The tag has two spaces in a row, which the validator reports as a Tag error.
		post.setTags(new Tag[] { tag("two  spaces") });
		// The "jsstate" query parameter in the link is reported as a Link error.
		post.setLink("http://127.0.0.1/post/1?jsstate=abc");
		GeneralThreadComment comment = post.getGeneralThreadEntryComments()[0];
		// The comment's root now names a different post than the one it belongs to.
		comment.setRootPostUri("blog://127.0.0.1/post/2");
		// A sequence number of 0 is rejected, while 1 in post() passes.
		comment.setSequenceNumber(0);

		List<FieldError> errors = new BlogPostValidator().validateGeneralMetaEntry(post, config(), true);

		assertEquals(Arrays.asList("Link", "Tag", "CommentRootPostUri", "CommentSequenceNumber"), fieldNames(errors));
	}

	@Test
	public void uriWithoutBlogProtocolIsReported() {
		BlogTransformationBehaviourConfig config = config();
		// The pattern is loosened to accept anything, so the "Uri" error can only come from the
		// validator's own check of the blog scheme.
		config.setUriValidatePattern("^.+$");
		BlogPost post = post();
		post.setUri("http://127.0.0.1/post/1");
		// With no comments, no comment errors can join the list.
		post.setGeneralThreadEntryComments(new GeneralThreadComment[0]);

		List<FieldError> errors = new BlogPostValidator().validateGeneralMetaEntry(post, config, false);

		assertEquals(Arrays.asList("Uri"), fieldNames(errors));
	}
}
