/*
 * Checks GnipActivityDeserializer, registered with Gson as the adapter for GnipActivity, against
 * the activity.json resource. The first test reads fields of the activity, its actor, its entities
 * and its parent. The second checks that posting times come out as UTC milliseconds whatever the
 * JVM's default time zone is.
 */
package no.altavia.common.serialization.json.activitystream.gnip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.TimeZone;

import no.altavia.common.serialization.json.activitystream.deserializers.gnip.GnipActivityDeserializer;

import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GnipActivityDeserializerTest {

	@Test
	public void readsAGnipActivityWithItsActorParentAndEntities() throws Exception {
		// Without this adapter, Gson would bind GnipActivity by reflection instead of through the
		// deserializer under test.
		Gson gson = new GsonBuilder().registerTypeAdapter(GnipActivity.class, new GnipActivityDeserializer()).create();
		// getResourceAsStream with a relative name finds activity.json in the same package as this
		// test class.
		Reader json = new InputStreamReader(getClass().getResourceAsStream("activity.json"), "UTF-8");
		GnipActivity activity = gson.fromJson(json, GnipActivity.class);

		assertEquals("tag:search.twitter.com,2005:100", activity.getId());
		assertEquals("share", activity.getVerb());
		assertEquals("http://twitter.com/ola/statuses/100", activity.getLink());
		assertEquals("http://twitter.com/kari/statuses/98", activity.getInReplyTo());
		assertEquals(Long.valueOf(40), activity.getKloutScore());
		assertEquals("en", activity.getLanguage());
		assertEquals("news", activity.getTags().get(0).getTag());
		assertEquals("http://news.example/1", activity.getUrls().get(0).getUrl());
		assertEquals(Arrays.asList("5"), activity.getUserMentions());

		GnipActorObject actor = activity.getActor();
		assertEquals("Ola", actor.getDisplayName());
		assertEquals("person", actor.getObjectType());
		assertEquals("id:twitter.com:7", actor.getId());
		assertEquals(Long.valueOf(12), actor.getFollowersCount());
		assertEquals(Arrays.asList("no", "en"), actor.getLanguages());
		assertEquals("me", actor.getLinks().get(0).getRel());
		assertEquals("Oslo", actor.getLocation().getDisplayName());

		assertEquals("activity", activity.getObject().getObjectType());
		assertEquals("crawling #news", activity.getParent().getBody());
		// The parent is read with its body but with no parent of its own.
		assertNull(activity.getParent().getParent());
	}

	@Test
	public void readsPostingTimesAsUtcInAnyDefaultZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Europe/Oslo is ahead of UTC, so a parse that used the default zone would give other
		// milliseconds than those asserted below.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
		try {
			Gson gson = new GsonBuilder().registerTypeAdapter(GnipActivity.class, new GnipActivityDeserializer()).create();
			GnipActivity activity = gson.fromJson(new InputStreamReader(getClass().getResourceAsStream("activity.json"), "UTF-8"), GnipActivity.class);
			// 2013-01-02T10:20:30.000Z and 2010-05-06T07:08:09.000Z
			assertEquals(1357122030000L, activity.getPostedTime().getTime());
			assertEquals(1273129689000L, activity.getActor().getPostedTime().getTime());
		} finally {
			// The default zone is global to the JVM, so it is restored even when an assertion
			// fails, leaving later tests unaffected.
			TimeZone.setDefault(zone);
		}
	}
}
