/*
 * Drives Bean Validation with GeneralThreadValidatorFactory as the constraint validator factory,
 * so the constraints on thread entries use the patterns, date format, cutoff year and meta
 * definitions set on it. Tests validate a matching entry under the FullPost and YouTubePostData
 * groups. They then break fields and compare violation paths, or messages keyed by path, in sorted
 * collections so that order does not matter.
 */
package no.altavia.domain.xml.generalthread.validation.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import no.altavia.domain.xml.blog.Tag;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadComment;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.domain.xml.generalthread.validation.enums.MetaType;
import no.altavia.domain.xml.generalthread.validation.group.FullPost;
import no.altavia.domain.xml.generalthread.validation.group.YouTubePostData;

import org.junit.Test;

public class GeneralThreadValidatorFactoryTest {

	private GeneralThreadValidatorFactory factory() {
		GeneralThreadValidatorFactory factory = new GeneralThreadValidatorFactory();
		factory.setAuthorUriMatchExpression("^user://.+$");
		factory.setUriMatchExpression("^youtube://.+$");
		factory.setDateFormat("yyyy-MM-dd HH:mm:ss");
		factory.setTooOldYear(1990);
		factory.setNotEmptyMetaDefinitions(Collections.singletonMap(MetaType.AuthorMeta, Arrays.asList("country")));
		factory.setNotNullNorEmptyMetaDefinitions(Collections.singletonMap(MetaType.PostMeta, Arrays.asList("views")));
		factory.setNumbersMetaDefinitions(Collections.singletonMap(MetaType.PostMeta, Arrays.asList("views")));
		return factory;
	}

	/**
	 * A new validator is built for each factory, so each test sees the settings of the factory it
	 * passes.
	 */
	private Validator validator(GeneralThreadValidatorFactory factory) {
		return Validation.buildDefaultValidatorFactory().usingContext().constraintValidatorFactory(factory).getValidator();
	}

	private static <T> Set<String> paths(Set<ConstraintViolation<T>> violations) {
		Set<String> paths = new TreeSet<String>();
		for (ConstraintViolation<T> violation : violations) {
			paths.add(violation.getPropertyPath().toString());
		}
		return paths;
	}

	/**
	 * Keyed by property path; if one path had two violations, the later put would replace the
	 * earlier message.
	 */
	private static <T> Map<String, String> messages(Set<ConstraintViolation<T>> violations) {
		Map<String, String> messages = new TreeMap<String, String>();
		for (ConstraintViolation<T> violation : violations) {
			messages.put(violation.getPropertyPath().toString(), violation.getMessage());
		}
		return messages;
	}

	private Tag tag(String name) {
		Tag tag = new Tag();
		tag.setTag(name);
		return tag;
	}

	/**
	 * Every field fits the factory settings, including the numeric "views" value "10" and the
	 * non-blank country "NO".
	 */
	private GeneralMetaThreadEntry entry() {
		GeneralMetaThreadEntry entry = new GeneralMetaThreadEntry();
		entry.setAuthor("Channel");
		entry.setAuthorUri("user://channel");
		entry.setAuthorLink("http://127.0.0.1/user/channel");
		entry.setSubject("A video");
		entry.setUri("youtube://abc");
		entry.setLink("http://127.0.0.1/watch?v=abc");
		entry.setTimestamp("2012-05-06 07:08:09");
		entry.setMessage("Description");
		entry.setTags(new Tag[] { tag("music") });
		entry.getMeta().put("views", Arrays.asList("10"));
		entry.getAuthorMeta().put("country", Arrays.asList("NO"));
		return entry;
	}

	@Test
	public void validEntryHasNoViolations() {
		Validator validator = validator(factory());
		assertTrue(validator.validate(entry(), FullPost.class).isEmpty());
		assertTrue(validator.validate(entry(), YouTubePostData.class).isEmpty());
	}

	@Test
	public void faultyFieldsAreReported() {
		GeneralThreadEntry entry = entry();
		// Six fields are broken: an http author URI, a blank URI, a link that is not a URL, a
		// timestamp far in the future, a blank message and one blank tag beside a valid one.
		entry.setAuthorUri("http://127.0.0.1/user/channel");
		entry.setUri(" ");
		entry.setLink("not a link");
		entry.setTimestamp("2099-01-01 00:00:00");
		entry.setMessage(" ");
		entry.setTags(new Tag[] { tag("music"), tag(" ") });

		Set<String> expected = new TreeSet<String>(Arrays.asList("authorUri", "uri", "link", "timestamp", "message", "tags"));
		assertEquals(expected, paths(validator(factory()).validate(entry, FullPost.class)));

		GeneralThreadValidatorFactory messageOptional = factory();
		// With setMessageRequired(false), the blank message is no longer a violation, so only the
		// other five paths remain.
		messageOptional.setMessageRequired(false);
		expected.remove("message");
		assertEquals(expected, paths(validator(messageOptional).validate(entry, FullPost.class)));
	}

	@Test
	public void timestampBeforeTheCutoffYearOrUnparsableIsReported() {
		Validator validator = validator(factory());
		GeneralThreadEntry entry = entry();
		// 1985 is before the cutoff year 1990.
		entry.setTimestamp("1985-01-01 00:00:00");
		assertEquals(Collections.singleton("timestamp"), paths(validator.validate(entry, FullPost.class)));
		// A date in another format is reported under the same timestamp path.
		entry.setTimestamp("06.05.2012");
		assertEquals(Collections.singleton("timestamp"), paths(validator.validate(entry, FullPost.class)));
	}

	@Test
	public void faultyMetaMapsAreReported() {
		GeneralMetaThreadEntry entry = entry();
		Map<String, List<String>> meta = entry.getMeta();
		meta.put("views", Arrays.asList("many"));
		entry.getAuthorMeta().put("country", Arrays.asList(" "));
		// Violations are reported on the whole meta maps, not on the single keys, so one path
		// covers each map.
		assertEquals(new TreeSet<String>(Arrays.asList("meta", "authorMeta")),
				paths(validator(factory()).validate(entry, YouTubePostData.class)));

		// With both keys removed, only "meta" fails: "views" is required, while the country
		// definition only forbids blank values and accepts a missing key.
		meta.remove("views");
		entry.getAuthorMeta().remove("country");
		assertEquals(Collections.singleton("meta"), paths(validator(factory()).validate(entry, YouTubePostData.class)));
	}

	@Test
	public void violationsReadAsText() {
		GeneralMetaThreadComment comment = new GeneralMetaThreadComment();
		comment.setAuthorUri("http://127.0.0.1/user/channel");
		comment.setParentPostUri("http://127.0.0.1/watch?v=abc");
		comment.setTimestamp("2099-01-01 00:00:00");
		comment.setTags(new Tag[] { tag(" ") });
		comment.getMeta().put("views", Arrays.asList("many"));

		// Both groups are validated in one call, so all the constraint messages can be read
		// together.
		Map<String, String> messages = messages(validator(factory()).validate(comment, FullPost.class, YouTubePostData.class));
		assertEquals("must be a URI matching the configured pattern", messages.get("authorUri"));
		// The parent post URI may be absent, but when present it must match the configured
		// pattern.
		assertEquals("must be left out or be a URI matching the configured pattern", messages.get("parentPostUri"));
		// The message states the three timestamp rules: the configured format, at most 24 hours
		// ahead, and not older than the cutoff year.
		assertEquals("must be a timestamp in the configured date format, at most 24 hours ahead and not older than the cutoff year",
				messages.get("timestamp"));
		assertEquals("every tag must have text", messages.get("tags"));
		assertEquals("required meta fields must have values and number fields must hold numbers", messages.get("meta"));
	}
}
