/*
 * Builds a GnipActivity from a JSON object by combining three collaborators: ActivityDeserializer
 * supplies postedTime, body, id and verb, ActivityObjectDeserializer the object member, and
 * GnipActorDeserializer the actor. deserialize itself adds link, inReplyTo, gnip.klout_score and
 * gnip.language.value, plus hashtags, URLs and user mentions found under twitter_entities. When
 * object declares objectType "activity", deserialize recurses on that member to build a parent
 * GnipActivity, so nested activities become a chain of parents. Each collaborator can be replaced
 * through its setter.
 */
package no.altavia.common.serialization.json.activitystream.deserializers.gnip;

import com.google.common.collect.Lists;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

import no.altavia.common.serialization.json.activitystream.Activity;
import no.altavia.common.serialization.json.activitystream.ActivityObject;
import no.altavia.common.serialization.json.activitystream.deserializers.ActivityDeserializer;
import no.altavia.common.serialization.json.activitystream.deserializers.ActivityObjectDeserializer;
import no.altavia.common.serialization.json.activitystream.gnip.GnipActivity;
import no.altavia.common.serialization.json.activitystream.gnip.GnipActorObject;
import no.altavia.common.serialization.json.activitystream.gnip.GnipUrlObject;
import no.altavia.common.serialization.util.GsonUtils;
import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.domain.xml.blog.Tag;

/**
 * 
 * Deserializes json into a gnip activity object
 */
public class GnipActivityDeserializer implements JsonDeserializer<GnipActivity>  {

	private static final String FIELD_ID = "id";
	private static final String FIELD_URLS = "urls";
	private static final String FIELD_TINY_URL = "url";
	private static final String FIELD_EXPANDED_URL = "expanded_url";
	private static final String FIELD_USER_MENTIONS = "user_mentions";
	private static final String FIELD_TEXT = "text";
	private static final String FIELD_HASHTAGS = "hashtags";
	private static final String FIELD_TWITTER_ENTITIES = "twitter_entities";
	private static final String FIELD_ACTOR = "actor";
	private static final String FIELD_OBJECT = "object";
	private static final String FIELD_KLOUT_SCORE = "klout_score";
	private static final String FIELD_GNIP = "gnip";
	private static final String FIELD_IN_REPLY_TO = "inReplyTo";
	private static final String FIELD_LINK = "link";
	private static final String FIELD_LANGUAGE_OBJECT = "language";
	private static final String FIELD_LANGUAGE = "value";
	
	private ActivityObjectDeserializer activityObjectDeserializer = new ActivityObjectDeserializer();
	private GnipActorDeserializer actorDeserializer = new GnipActorDeserializer();
	/**
	 * Only the scalar fields of this deserializer's result are used. The actor it also builds is
	 * discarded, so the actor member is parsed twice: once there as a plain ActivityObject and
	 * once by actorDeserializer.
	 */
	private ActivityDeserializer activityDeserializer = new ActivityDeserializer();
	
	/*
	 * (non-Javadoc)
	 * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
	 * 
	 * Will expand only into objects of its own type.
	 */
	@Override
	public GnipActivity deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		GnipActivity activity = new GnipActivity(); 

		// A null json skips all population and returns a bare GnipActivity, provided typeOfT is
		// GnipActivity.class.
		if (json != null) {
			String link = GsonUtils.getFieldAsString(json.getAsJsonObject(), FIELD_LINK);
			activity.setLink(link);
			JsonObject jsonObject = json.getAsJsonObject();
			populateValuesFromBase(json, context, activity);
			Long kloutScore = getKloutScore(jsonObject);
			activity.setKloutScore(kloutScore);
			String language = getLanguage(jsonObject);
			activity.setLanguage(language);			
			GnipActivity parent = null;
			getInReplyToFromJsonObject(activity, jsonObject);
			//object may be expanded into other types, must treat generally,
			ActivityObject object = activityObjectDeserializer.deserialize(jsonObject.get(FIELD_OBJECT), ActivityObject.class, context);
			// if object type is activity then we have a parent activity
			if (object != null && object.getObjectType() != null && object.getObjectType().equals("activity")) {
				// The recursive call passes GnipActivity.class so its own check passes, and it
				// parses the same object element again. That element's object may in turn be an
				// activity, so the depth of recursion follows the JSON nesting. The object field
				// still holds the flat ActivityObject next to the parent.
				parent = deserialize(jsonObject.get(FIELD_OBJECT), GnipActivity.class, context);
			}
			// The actor stays null when the actor member is missing. The three lists below come
			// back empty rather than null when twitter_entities or the array inside it is absent.
			GnipActorObject actorObject = getActor(context, jsonObject);
			List<Tag> tags = getTags(jsonObject);
			List<GnipUrlObject> urls = getUrls(jsonObject);
			List<String> userMentions = getUserMentions(jsonObject);
			activity.setParent(parent);
			activity.setObject(object);
			activity.setActor(actorObject);
			activity.setTags(tags);
			activity.setUrls(urls);
			activity.setUserMentions(userMentions);
		}
		
		ExceptionThrowers.iae.throwIfFalse(typeOfT.equals(activity.getClass()), "Attempted to return illegal type");
		return activity;
	}
	/**
	 * Reads inReplyTo.link when inReplyTo is present and leaves inReplyTo unset otherwise. The
	 * member must be a JSON object.
	 */
	private void getInReplyToFromJsonObject(GnipActivity activity, JsonObject jsonObject) {
		JsonElement inReplyToElement = jsonObject.get(FIELD_IN_REPLY_TO);
		if (inReplyToElement != null) {
			String inReplyTo = GsonUtils.getFieldAsString(inReplyToElement.getAsJsonObject(), FIELD_LINK);
			activity.setInReplyTo(inReplyTo);
		}
	}
	/**
	 * Unlike the other two collaborators, the actor deserializer is reached through
	 * getActorDeserializer() rather than the field. GnipActorObject.class is passed to satisfy
	 * that deserializer's type check.
	 */
	private GnipActorObject getActor(
			JsonDeserializationContext context, JsonObject jsonObject) {
		GnipActorObject actorObject = null;
		JsonElement actorElement = jsonObject.get(FIELD_ACTOR);
		if (actorElement != null) {
			actorObject = getActorDeserializer().deserialize(actorElement, GnipActorObject.class, context);
		}
		return actorObject;
	}
	/**
	 * Example: twitter_entities {"hashtags":[{"text":"java"},{"text":"gson"}]} gives two Tags,
	 * java and gson, in array order.
	 */
	private List<Tag> getTags(JsonObject parentObject) {
		List<Tag> tags = Lists.newArrayList();
		JsonObject twitterEntriesObject = getJsonObjectByName(parentObject, FIELD_TWITTER_ENTITIES);
		if (twitterEntriesObject != null) {
			JsonArray hashTagsArray = getJsonObjectByName(twitterEntriesObject, FIELD_HASHTAGS);
			tags = buildTagList(hashTagsArray);
		}
		return tags;
	}
	private List<GnipUrlObject> getUrls(JsonObject jsonObject) {
		List<GnipUrlObject> urls = Lists.newArrayList();
		JsonObject twitterEntriesObject = getJsonObjectByName(jsonObject, FIELD_TWITTER_ENTITIES);
		if (twitterEntriesObject != null) {
			JsonArray urlArray = getJsonObjectByName(twitterEntriesObject, FIELD_URLS);
			urls = buildGnipUrlObjectList(urlArray);
		}
		return urls;
	}
	private List<String> getUserMentions(JsonObject jsonObject) {
		List<String> userMentions = Lists.newArrayList();
		JsonObject twitterEntriesObject = getJsonObjectByName(jsonObject, FIELD_TWITTER_ENTITIES);
		if (twitterEntriesObject != null) {
			JsonArray mentionArray = getJsonObjectByName(twitterEntriesObject, FIELD_USER_MENTIONS);
			userMentions = buildUserMentionList(mentionArray);
		}
		return userMentions;
	}
	/**
	 * 
	 * Utility method that casts a json element extracted from a parent object to the generic type parameter. 
	 * Will return null if it is unable to cast to either a json object or a json array 
	 */
	@SuppressWarnings("unchecked")
	private <TYPE> TYPE getJsonObjectByName(JsonObject parentObject, String string) {
		// TYPE is erased, so the casts below check nothing. The real cast happens where the caller
		// assigns the result to JsonObject or JsonArray, and a member of the other kind throws
		// ClassCastException there.
		JsonElement jsonElement = parentObject.get(string);
		
		// A primitive or JSON null member yields null, the same as an absent one.
		TYPE jsonObject = null;
		
		if (jsonElement != null) {
			if (jsonElement.isJsonArray()) {
				jsonObject = (TYPE) jsonElement.getAsJsonArray();
			} else if (jsonElement.isJsonObject()) {
				jsonObject = (TYPE) jsonElement.getAsJsonObject();
			}
		}
		return jsonObject;
	}
	private List<Tag> buildTagList(JsonArray hashTagsArray) {
		List<Tag> tags = Lists.newArrayList();
		if (hashTagsArray != null) {
			for (JsonElement tagElement : hashTagsArray) {
				if (tagElement != null) {
					Tag tag = new Tag();
					// Each hashtag entry must be an object with a text member, whose value is
					// taken with getAsString.
					String stringTag = tagElement.getAsJsonObject().get(FIELD_TEXT).getAsString();
					tag.setTag(stringTag);
					tags.add(tag);
				}
			}
		} else {
			return tags;
		}
		return tags;
	}
	private List<GnipUrlObject> buildGnipUrlObjectList(JsonArray hashTagsArray) {
		List<GnipUrlObject> tags = Lists.newArrayList();
		if (hashTagsArray != null) {
			for (JsonElement tagElement : hashTagsArray) {
				if (tagElement != null) {
					GnipUrlObject url = new GnipUrlObject();
					// url is read from every entry. expanded_url may be missing or JSON null, and
					// both leave expandedUrl null; for example {"url":"a","expanded_url":null}
					// gives tinyUrl a and expandedUrl null.
					String tinyUrl = tagElement.getAsJsonObject().get(FIELD_TINY_URL).getAsString();
					JsonElement jsonElement = tagElement.getAsJsonObject().get(FIELD_EXPANDED_URL);
					String expandedUrl  = null;
					if (jsonElement != null && !jsonElement.isJsonNull()) {
						expandedUrl = jsonElement.getAsString();
					}
					url.setTinyUrl(tinyUrl);
					url.setExpandedUrl(expandedUrl);
					tags.add(url);
				}
			}
		} else {
			return tags;
		}
		return tags;
	}
	private List<String> buildUserMentionList(JsonArray mentionArray) {
		List<String> userMentions = Lists.newArrayList();
		if (mentionArray != null) {
			for (JsonElement tagElement : mentionArray) {
				if (tagElement != null) {
					// getAsString renders a numeric id as its decimal text, so an entry
					// {"id":12345} adds the string 12345.
					String userMentionId = tagElement.getAsJsonObject().get(FIELD_ID).getAsString();
					userMentions.add(userMentionId);
				}
			}
		} else {
			return userMentions;
		}
		return userMentions;
	}
	private void populateValuesFromBase(
			JsonElement json, 
			JsonDeserializationContext context,
			GnipActivity activity) {
		
		// Activity.class is the exact Class that ActivityDeserializer's check accepts.
		Activity<ActivityObject> base = activityDeserializer.deserialize(json, Activity.class, context);
		
		if (base != null) {
			activity.setPostedTime(base.getPostedTime());
			activity.setBody(base.getBody());
			activity.setId(base.getId());
			activity.setVerb(base.getVerb());
		}
	}
	
	/**
	 * gnip is optional, and without it the score is null. When present, gnip must be a JSON
	 * object, and klout_score is read by GsonUtils.getFieldAsLong.
	 */
	private Long getKloutScore(JsonObject jsonObject) {
		JsonElement gnipElement = jsonObject.get(FIELD_GNIP);
		Long kloutScore = null;
		if (gnipElement != null) {
			JsonObject gnipObject = gnipElement.getAsJsonObject();
			kloutScore = GsonUtils.getFieldAsLong(gnipObject, FIELD_KLOUT_SCORE);	
		}		
		return kloutScore;
	}
	
	/**
	 * Walks gnip.language.value and returns null if gnip or language is absent; for example
	 * {"gnip":{"language":{"value":"en"}}} gives en.
	 */
	private String getLanguage(JsonObject jsonObject) {
		JsonElement gnipElement = jsonObject.get(FIELD_GNIP);
		String language = null;
		if (gnipElement != null) {
			JsonObject gnipObject = gnipElement.getAsJsonObject();
			JsonElement languageElement = gnipObject.get(FIELD_LANGUAGE_OBJECT);
			if (languageElement != null) {
				JsonObject languageObject = languageElement.getAsJsonObject();
				language = GsonUtils.getFieldAsString(languageObject, FIELD_LANGUAGE);
			}
		}
		return language;
	}
	/**
	 * This setter affects only the object member, because GnipActorDeserializer keeps its own
	 * ActivityObjectDeserializer.
	 */
	public void setActivityObjectDeserializer(
			ActivityObjectDeserializer activityObjectDeserializer) {
		this.activityObjectDeserializer = activityObjectDeserializer;
	}
	public ActivityObjectDeserializer getActivityObjectDeserializer() {
		return activityObjectDeserializer;
	}
	public void setActivityDeserializer(ActivityDeserializer activityDeserializer) {
		this.activityDeserializer = activityDeserializer;
	}
	public ActivityDeserializer getActivityDeserializer() {
		return activityDeserializer;
	}
	public void setActorDeserializer(GnipActorDeserializer actorDeserializer) {
		this.actorDeserializer = actorDeserializer;
	}
	public GnipActorDeserializer getActorDeserializer() {
		return actorDeserializer;
	}

}
