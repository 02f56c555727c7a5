/*
 * Turns a JSON object into an Activity. getActivity copies postedTime, body, id and verb into a
 * new Activity, then deserialize hands the actor member to the pluggable ActivityObject
 * deserializer and attaches what it returns. That collaborator is held in one field, can be
 * swapped through its setter, and is read through its getter when the actor is built. The result
 * is returned only after a check that the requested Type equals the runtime class Activity.
 */
package no.altavia.common.serialization.json.activitystream.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

import no.altavia.common.serialization.json.activitystream.Activity;
import no.altavia.common.serialization.json.activitystream.ActivityObject;
import no.altavia.common.serialization.util.GsonUtils;
import no.altavia.commons.lang.ExceptionThrowers;

/**
 * Deserializes json into an activity object
 */
public class ActivityDeserializer implements JsonDeserializer<Activity<ActivityObject>> {
	private static final String FIELD_VERB = "verb";
	private static final String FIELD_ID = "id";
	private static final String FIELD_BODY = "body";
	/**
	 * The fraction is quoted, so it is matched as literal text. Only timestamps with a ".000"
	 * fraction fit, and the zone is read from the trailing ISO 8601 designator.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.'000'X";
	private static final String FIELD_POSTED_TIME = "postedTime";

	/**
	 * Defaults to ActivityObjectDeserializer, which turns a missing actor into an empty
	 * ActivityObject rather than null. A replacement must cope with a null element, because
	 * deserialize passes on whatever JsonObject.get returns.
	 */
	private JsonDeserializer<ActivityObject> activityObjectDeserializer = new ActivityObjectDeserializer();
	
	/*
	 * (non-Javadoc)
	 * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
	 * 
	 * Will expand only into objects of its own type.
	 */
	@Override
	public Activity<ActivityObject> deserialize(
			JsonElement json, 
			Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// A null json throws NullPointerException here, and an element that is not an object makes
		// Gson's getAsJsonObject throw IllegalStateException.
		JsonObject jsonObject = json.getAsJsonObject();
		Activity<ActivityObject> activity = getActivity(jsonObject);
		JsonElement actorElement = jsonObject.get("actor");
		ActivityObject actor = getActivityObjectDeserializer().deserialize(actorElement, ActivityObject.class, context);
		activity.setActor(actor);
		// Type objects are compared, so typeOfT must be Activity.class itself. A parameterized
		// Type for Activity<ActivityObject> from a TypeToken is not equal to a Class and fails the
		// check, after all the work above has been done.
		ExceptionThrowers.iae.throwIfFalse(typeOfT.equals(activity.getClass()), "Attempted to return illegal type");
		return activity;
	}

	private Activity<ActivityObject> getActivity(JsonObject jsonObject) {
		Date postDate = GsonUtils.getFieldAsDate(jsonObject, FIELD_POSTED_TIME, DATE_FORMAT);
		Activity<ActivityObject> activity = new Activity<ActivityObject>();
		activity.setPostedTime(postDate);
		activity.setBody(GsonUtils.getFieldAsString(jsonObject, FIELD_BODY));
		activity.setId(GsonUtils.getFieldAsString(jsonObject, FIELD_ID));
		activity.setVerb(GsonUtils.getFieldAsString(jsonObject, FIELD_VERB));
		return activity;
	}

	public void setActivityObjectDeserializer(JsonDeserializer<ActivityObject> activityObjectDeserializer) {
		this.activityObjectDeserializer = activityObjectDeserializer;
	}

	public JsonDeserializer<ActivityObject> getActivityObjectDeserializer() {
		return activityObjectDeserializer;
	}
}
