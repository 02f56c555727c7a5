/*
 * Builds a GnipActorObject from an actor JSON object. getGnipActor reads the scalar strings, four
 * counts as Longs, postedTime as a Date, languages as a list, and links through getActorLinks. It
 * then asks the nested ActivityObjectDeserializer for the location member and for a flat view of
 * the actor itself; that view's displayName, summary and objectType seed the constructor, and its
 * id is copied. deserialize returns the actor only after checking that typeOfT is exactly
 * GnipActorObject.class.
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
import java.util.Date;
import java.util.List;

import no.altavia.common.serialization.json.activitystream.ActivityObject;
import no.altavia.common.serialization.json.activitystream.deserializers.ActivityObjectDeserializer;
import no.altavia.common.serialization.json.activitystream.gnip.GnipActorLink;
import no.altavia.common.serialization.json.activitystream.gnip.GnipActorObject;
import no.altavia.common.serialization.util.GsonUtils;
import no.altavia.commons.lang.ExceptionThrowers;

/**
 * 
 * Deserializes json into an actor object 
 *
 */
public class GnipActorDeserializer implements JsonDeserializer<GnipActorObject> {
	/**
	 * Same pattern as ActivityDeserializer: the ".000" part is literal text and the zone is read
	 * from the trailing ISO 8601 designator.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.'000'X";
	private static final String FIELD_LOCATION = "location";
	private static final String FIELD_LINKS = "links";
	private static final String FIELD_REL = "rel";
	private static final String FIELD_HREF = "href";
	private static final String FIELD_LANGUAGES = "languages";
	private static final String FIELD_POSTED_TIME = "postedTime";
	private static final String FIELD_STATUSES_COUNT = "statusesCount";
	private static final String FIELD_LISTED_COUNT = "listedCount";
	private static final String FIELD_FRIENDS_COUNT = "friendsCount";
	private static final String FIELD_FOLLOWERS_COUNT = "followersCount";
	private static final String FIELD_OBJECT_TYPE = "objectType";
	private static final String FIELD_IMAGE = "image";
	private static final String FIELD_SUMMARY = "summary";
	private static final String FIELD_PREFERRED_USERNAME = "preferredUsername";
	private static final String FIELD_UTC_OFFSET = "utcOffset";
	private static final String FIELD_DISPLAY_NAME = "displayName";
	private static final String FIELD_LINK = "link";
	/**
	 * This field is package-private and has no setter. It turns a missing location into an empty
	 * ActivityObject rather than null.
	 */
	ActivityObjectDeserializer objectDeserializer = new ActivityObjectDeserializer();
	
	
	/*
	 * (non-Javadoc)
	 * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
	 * 
	 * Will expand only into objects of its own type.
	 */
	@Override
	public GnipActorObject deserialize(
			JsonElement json, 
			Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		
		// There is no null guard here: a null json throws NullPointerException, which is why
		// GnipActivityDeserializer.getActor calls this only for an actor member that is present.
		JsonObject jsonObject = json.getAsJsonObject();
		GnipActorObject actor = getGnipActor(jsonObject, context);
		// The check runs after the full build, so a wrong typeOfT fails only once all fields have
		// been read.
		ExceptionThrowers.iae.throwIfFalse(typeOfT.equals(actor.getClass()), "Attempted to return illegal type");
		return actor;
	}

	private GnipActorObject getGnipActor(JsonObject jsonObject, JsonDeserializationContext context) {
		String authorLink = GsonUtils.getFieldAsString(jsonObject, FIELD_LINK);
		String name = GsonUtils.getFieldAsString(jsonObject, FIELD_DISPLAY_NAME);
		String utcOffset = GsonUtils.getFieldAsString(jsonObject, FIELD_UTC_OFFSET);
		String preferredUserName = GsonUtils.getFieldAsString(jsonObject, FIELD_PREFERRED_USERNAME);
		String summary = GsonUtils.getFieldAsString(jsonObject, FIELD_SUMMARY);
		String image = GsonUtils.getFieldAsString(jsonObject, FIELD_IMAGE);
		String objectType = GsonUtils.getFieldAsString(jsonObject, FIELD_OBJECT_TYPE);
		Long followersCount = GsonUtils.getFieldAsLong(jsonObject, FIELD_FOLLOWERS_COUNT);
		Long friendsCount = GsonUtils.getFieldAsLong(jsonObject, FIELD_FRIENDS_COUNT);
		Long listedCount = GsonUtils.getFieldAsLong(jsonObject, FIELD_LISTED_COUNT);
		Long statusesCount = GsonUtils.getFieldAsLong(jsonObject, FIELD_STATUSES_COUNT);
		Date postedTime = GsonUtils.getFieldAsDate(jsonObject, FIELD_POSTED_TIME, DATE_FORMAT);
		List<String> languages = GsonUtils.getFieldAsList(jsonObject, FIELD_LANGUAGES);
		List<GnipActorLink> links = getActorLinks(jsonObject);
		// location may be absent. get then returns null and the nested deserializer yields an
		// empty ActivityObject, so the actor gets an empty location rather than null.
		ActivityObject actorLocation = objectDeserializer.deserialize(jsonObject.get(FIELD_LOCATION), ActivityObject.class, context);
		//populate the requested values
		ActivityObject baseActor = objectDeserializer.deserialize(jsonObject, ActivityObject.class, context);
		// Only id comes from baseActor alone. The displayName, summary and objectType passed here
		// are set again below from reads of the same keys.
		GnipActorObject actor = new GnipActorObject(baseActor.getDisplayName(), baseActor.getSummary(), baseActor.getObjectType());
		actor.setId(baseActor.getId());
		actor.setLink(authorLink);
		actor.setLocation(actorLocation);
		actor.setDisplayName(name);
		actor.setFriendsCount(friendsCount);
		actor.setFollowersCount(followersCount);
		actor.setUtcOffset(utcOffset);
		// Appends to the list the actor already holds instead of replacing it.
		actor.getLanguages().addAll(languages);
		actor.setPreferredUserName(preferredUserName);
		actor.setSummary(summary);
		actor.setImage(image);
		actor.setObjectType(objectType);
		actor.setListedCount(listedCount);
		actor.setStatusesCount(statusesCount);
		actor.setPostedTime(postedTime);
		actor.setLinks(links);
		return actor;
	}

	/**
	 * Unlike the list helpers in GnipActivityDeserializer, this returns null, not an empty list,
	 * when links is absent. When links is present it must be an array of objects; for example
	 * [{"href":"h","rel":"me"}] gives one GnipActorLink with href h and rel me.
	 */
	private List<GnipActorLink> getActorLinks(JsonObject jsonObject) {
		List<GnipActorLink> links = null;
		JsonElement linksElement = jsonObject.get(FIELD_LINKS);
		if (linksElement != null) {
			links = Lists.newArrayList();
			JsonArray linksAsArray = linksElement.getAsJsonArray();
			for (JsonElement linkElement : linksAsArray) {
				GnipActorLink actorLink = new GnipActorLink();
				JsonObject actorLinkObject = linkElement.getAsJsonObject();
				actorLink.setHref(GsonUtils.getFieldAsString(actorLinkObject, FIELD_HREF));
				actorLink.setRel(GsonUtils.getFieldAsString(actorLinkObject, FIELD_REL));
				links.add(actorLink);
			}
		} else {
			return links;
		}
		return links;
	}
}
