/*
 * Checks that each meta data converter's toMap output can be turned back by its toObject into an
 * object with the same field values. Every case builds an object, sets a few fields, runs the
 * round trip through one converter instance and compares what comes back, including lists, nested
 * link and URL objects, and numbers. Poster meta data, threaded entry meta data and the CRM survey
 * entry meta, whose map keys are also inspected, each get their own test. The blog converter is
 * only read from a hand-built map.
 */
package no.altavia.immensus.storage.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.domain.author.CSurveyPosterMetaData;
import no.altavia.immensus.storage.domain.author.CrmPosterMetaData;
import no.altavia.immensus.storage.domain.author.CrmSurveyPosterMetaData;
import no.altavia.immensus.storage.domain.author.FacebookPosterMetaData;
import no.altavia.immensus.storage.domain.author.FacebookFanPagePosterMetaData;
import no.altavia.immensus.storage.domain.author.PosterLink;
import no.altavia.immensus.storage.domain.author.TwitterPosterMetaData;
import no.altavia.immensus.storage.domain.author.YouTubePosterMetaData;
import no.altavia.immensus.storage.domain.threadedentry.BlogThreadedEntryMeta;
import no.altavia.immensus.storage.domain.threadedentry.CSurveyThreadEntryMeta;
import no.altavia.immensus.storage.domain.threadedentry.CrmSurveyThreadedEntryMeta;
import no.altavia.immensus.storage.domain.threadedentry.CrmThreadedEntryMeta;
import no.altavia.immensus.storage.domain.threadedentry.FacebookMetaUrlObject;
import no.altavia.immensus.storage.domain.threadedentry.FacebookThreadedEntryMeta;
import no.altavia.immensus.storage.domain.threadedentry.MediaThreadedEntryMeta;
import no.altavia.immensus.storage.domain.threadedentry.MetaUrlObject;
import no.altavia.immensus.storage.domain.threadedentry.TwitterThreadedEntryMeta;
import no.altavia.immensus.storage.domain.threadedentry.YouTubeThreadedEntryMeta;

import org.junit.Test;

/**
 * Each kind of meta data goes object -> multi-valued map -> object.
 */
public class MetaConvertersTest {

	@Test
	public void posterMetaDataSurvivesTheMap() {
		TwitterPosterMetaData twitter = new TwitterPosterMetaData();
		twitter.setLocation("Oslo");
		twitter.setLanguages(Arrays.asList("no", "en"));
		twitter.setFollowersCount(12);
		twitter.setUserName("bob");
		PosterLink link = new PosterLink();
		link.setHref("http://127.0.0.1/bob");
		link.setRel("me");
		twitter.setLinks(Arrays.asList(link));
		TwitterPosterMetaDataConverter twitterConverter = new TwitterPosterMetaDataConverter();
		// The map from toMap goes straight into toObject of the same converter, so both directions
		// must agree on keys and value forms.
		TwitterPosterMetaData twitterBack = twitterConverter.toObject(twitterConverter.toMap(twitter));
		assertEquals("Oslo", twitterBack.getLocation());
		// List fields keep their order: "no" then "en".
		assertEquals(Arrays.asList("no", "en"), twitterBack.getLanguages());
		// Set as the int 12 and read back as Integer 12.
		assertEquals(Integer.valueOf(12), twitterBack.getFollowersCount());
		assertEquals("bob", twitterBack.getUserName());
		// Nested PosterLink objects are carried too, and the rel of the first link survives.
		assertEquals("me", twitterBack.getLinks().get(0).getRel());

		YouTubePosterMetaData youTube = new YouTubePosterMetaData();
		// The age is set as the int 30 and compared as Integer 30 after the trip.
		youTube.setAge(30);
		youTube.setFirstname("Ann");
		YouTubePosterMetaDataConverter youTubeConverter = new YouTubePosterMetaDataConverter();
		YouTubePosterMetaData youTubeBack = youTubeConverter.toObject(youTubeConverter.toMap(youTube));
		assertEquals(Integer.valueOf(30), youTubeBack.getAge());
		assertEquals("Ann", youTubeBack.getFirstname());

		FacebookFanPagePosterMetaData fanPage = new FacebookFanPagePosterMetaData();
		fanPage.setDisplayName("Page");
		// Likes is a string field and comes back as the same string "99".
		fanPage.setLikes("99");
		FacebookFanPagePosterMetaDataConverter fanPageConverter = new FacebookFanPagePosterMetaDataConverter();
		FacebookFanPagePosterMetaData fanPageBack = fanPageConverter.toObject(fanPageConverter.toMap(fanPage));
		assertEquals("Page", fanPageBack.getDisplayName());
		assertEquals("99", fanPageBack.getLikes());

		CrmSurveyPosterMetaData survey = new CrmSurveyPosterMetaData();
		survey.setGender("F");
		survey.setRowId("1-ABC");
		CrmSurveyPosterMetaDataConverter surveyConverter = new CrmSurveyPosterMetaDataConverter();
		CrmSurveyPosterMetaData surveyBack = surveyConverter.toObject(surveyConverter.toMap(survey));
		assertEquals("F", surveyBack.getGender());
		assertEquals("1-ABC", surveyBack.getRowId());

		FacebookPosterMetaData facebook = new FacebookPosterMetaData();
		facebook.setDisplayName("Ann");
		facebook.setSummary("About");
		// The offset text is kept verbatim, sign and colon included.
		facebook.setUtcOffset("+01:00");
		FacebookPosterMetaDataConverter facebookConverter = new FacebookPosterMetaDataConverter();
		FacebookPosterMetaData facebookBack = facebookConverter.toObject(facebookConverter.toMap(facebook));
		assertEquals("Ann", facebookBack.getDisplayName());
		assertEquals("About", facebookBack.getSummary());
		assertEquals("+01:00", facebookBack.getUtcOffset());

		CrmPosterMetaData crm = new CrmPosterMetaData();
		crm.setDisplayName("Customer");
		CrmPosterMetaDataConverter crmConverter = new CrmPosterMetaDataConverter();
		// Only the display name is set, and it is the one field compared.
		assertEquals("Customer", crmConverter.toObject(crmConverter.toMap(crm)).getDisplayName());

		CSurveyPosterMetaData cSurvey = new CSurveyPosterMetaData();
		cSurvey.setLocation("Bergen");
		cSurvey.setLanguages(Arrays.asList("no"));
		CSurveyPosterMetaDataConverter cSurveyConverter = new CSurveyPosterMetaDataConverter();
		CSurveyPosterMetaData cSurveyBack = cSurveyConverter.toObject(cSurveyConverter.toMap(cSurvey));
		assertEquals("Bergen", cSurveyBack.getLocation());
		assertEquals(Arrays.asList("no"), cSurveyBack.getLanguages());
	}

	@Test
	public void threadedEntryMetaSurvivesTheMap() throws Exception {
		TwitterThreadedEntryMeta twitter = new TwitterThreadedEntryMeta();
		twitter.setLanguage("en");
		// Author meta data is itself a map of names to value lists, nested inside the entry meta.
		twitter.setAuthorMetaData(Collections.singletonMap("name", Arrays.asList("bob")));
		MetaUrlObject url = new MetaUrlObject();
		url.setTinyUrl("http://127.0.0.1/t");
		url.setExpandedUrl("http://127.0.0.1/expanded");
		// URLs are objects with a tiny and an expanded form, and the expanded one is compared
		// after the trip.
		twitter.setUrls(Arrays.asList(url));
		twitter.setMentions(Arrays.asList("ann"));
		TwitterThreadedEntryMetaConverter twitterConverter = new TwitterThreadedEntryMetaConverter();
		TwitterThreadedEntryMeta twitterBack = twitterConverter.toObject(twitterConverter.toMap(twitter));
		assertEquals("en", twitterBack.getLanguage());
		assertEquals(Arrays.asList("bob"), twitterBack.getAuthorMetaData().get("name"));
		assertEquals("http://127.0.0.1/expanded", twitterBack.getUrls().get(0).getExpandedUrl());
		assertEquals(Arrays.asList("ann"), twitterBack.getMentions());

		YouTubeThreadedEntryMeta youTube = new YouTubeThreadedEntryMeta();
		// The view count is a string, so "100" must come back unchanged.
		youTube.setViewCount("100");
		youTube.setCategories(Arrays.asList("Music"));
		YouTubeThreadedEntryMetaConverter youTubeConverter = new YouTubeThreadedEntryMetaConverter();
		YouTubeThreadedEntryMeta youTubeBack = youTubeConverter.toObject(youTubeConverter.toMap(youTube));
		assertEquals("100", youTubeBack.getViewCount());
		assertEquals(Arrays.asList("Music"), youTubeBack.getCategories());

		MediaThreadedEntryMeta media = new MediaThreadedEntryMeta();
		media.setMedianame("Paper");
		// Pubname is a single space, and the test expects it back as null while medianame keeps
		// its value.
		media.setPubname(" ");
		media.setTopics(Arrays.asList("a", "b"));
		MediaThreadedEntryMetaConverter mediaConverter = new MediaThreadedEntryMetaConverter();
		MediaThreadedEntryMeta mediaBack = mediaConverter.toObject(mediaConverter.toMap(media));
		assertEquals("Paper", mediaBack.getMedianame());
		assertNull(mediaBack.getPubname());
		assertEquals(Arrays.asList("a", "b"), mediaBack.getTopics());

		CrmThreadedEntryMeta crm = new CrmThreadedEntryMeta();
		crm.setImei("123");
		crm.setLocation("Oslo");
		CrmThreadedEntryMetaConverter crmConverter = new CrmThreadedEntryMetaConverter();
		CrmThreadedEntryMeta crmBack = crmConverter.toObject(crmConverter.toMap(crm));
		assertEquals("123", crmBack.getImei());
		assertEquals("Oslo", crmBack.getLocation());

		CSurveyThreadEntryMeta cSurvey = new CSurveyThreadEntryMeta();
		// A Long survives as Long 5.
		cSurvey.setVariableId(5L);
		cSurvey.setRecordId("r1");
		cSurvey.setJobIds(Arrays.asList("j1"));
		CSurveyThreadedEntryMetaConverter cSurveyConverter = new CSurveyThreadedEntryMetaConverter();
		CSurveyThreadEntryMeta cSurveyBack = cSurveyConverter.toObject(cSurveyConverter.toMap(cSurvey));
		assertEquals(Long.valueOf(5L), cSurveyBack.getVariableId());
		assertEquals("r1", cSurveyBack.getRecordId());
		assertEquals(Arrays.asList("j1"), cSurveyBack.getJobIds());

		FacebookThreadedEntryMeta facebook = new FacebookThreadedEntryMeta();
		facebook.setObjectType("link");
		facebook.setSubtitle("Sub");
		FacebookMetaUrlObject links = new FacebookMetaUrlObject();
		links.setEnclosedUrls(Arrays.asList("http://127.0.0.1/img"));
		links.setRelatedUrls(Arrays.asList("http://127.0.0.1/rel"));
		// Each content URL object holds two lists, enclosed and related, and both come back in the
		// first object.
		facebook.setContentUrls(Arrays.asList(links));
		FacebookThreadedEntryMetaConverter facebookConverter = new FacebookThreadedEntryMetaConverter();
		FacebookThreadedEntryMeta facebookBack = facebookConverter.toObject(facebookConverter.toMap(facebook));
		assertEquals("link", facebookBack.getObjectType());
		assertEquals("Sub", facebookBack.getSubtitle());
		assertEquals(Arrays.asList("http://127.0.0.1/img"), facebookBack.getContentUrls().get(0).getEnclosedUrls());
		assertEquals(Arrays.asList("http://127.0.0.1/rel"), facebookBack.getContentUrls().get(0).getRelatedUrls());
		// the metas are Serializable with their urls
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(facebook);
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(twitter);

		// Map values are lists of strings: the list ["5"] under rating becomes the rating string
		// "5".
		Map<String, Object> blogMap = Collections.<String, Object> singletonMap("rating", Arrays.asList("5"));
		BlogThreadedEntryMeta blog = new BlogThreadedEntryMetaConverter().toObject(blogMap);
		assertEquals("5", blog.getRating());
	}

	@Test
	public void crmSurveyEntryMetaIsReadBackFromItsOwnMap() {
		CrmSurveyThreadedEntryMeta survey = new CrmSurveyThreadedEntryMeta();
		survey.setSurveyCode(7L);
		survey.setSurveyName("NPS");
		survey.setSurveyAnswerValue(9L);
		survey.setOpenTextQuestion(Boolean.TRUE);
		CrmSurveyThreadedEntryMetaConverter converter = new CrmSurveyThreadedEntryMetaConverter();
		// The map form uses readable keys such as "Survey Code", and numbers are stored as lists
		// of their decimal text, so 7L becomes ["7"].
		Map<String, Object> map = converter.toMap(survey);
		assertEquals(Arrays.asList("7"), (List<?>) map.get("Survey Code"));
		CrmSurveyThreadedEntryMeta back = converter.toObject(map);
		assertEquals(Long.valueOf(7L), back.getSurveyCode());
		assertEquals("NPS", back.getSurveyName());
		assertEquals(Long.valueOf(9L), back.getSurveyAnswerValue());
		// The Boolean flag is read through isOpenTextQuestion and comes back TRUE.
		assertEquals(Boolean.TRUE, back.isOpenTextQuestion());
		// A field never set, the question id, stays null after the round trip.
		assertNull(back.getSurveyQuestionId());
	}
}
