/*
 * Builds a flat ActivityObject from a JSON object by reading displayName, summary, objectType, url
 * and id as strings and setting them on a fresh instance. A null element yields an empty
 * ActivityObject instead. Either way the result must pass a check that the requested Type equals
 * its runtime class.
 */
package no.altavia.common.serialization.json.activitystream.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import no.altavia.common.serialization.json.activitystream.ActivityObject;
import no.altavia.common.serialization.util.GsonUtils;
import no.altavia.commons.lang.ExceptionThrowers;

/**
 * 
 * Deserializes json object into an activity object   
 */
public class ActivityObjectDeserializer implements JsonDeserializer<ActivityObject> {

	private static final String FIELD_URL = "url";
	private static final String FIELD_OBJECT_TYPE = "objectType";
	private static final String FIELD_SUMMARY = "summary";
	private static final String FIELD_DISPLAY_NAME = "displayName";
	private static final String FIELD_ID = "id";

	/*
	 * (non-Javadoc)
	 * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
	 * 
	 * Will not expand json into objects of a more specific type than itself.
	 */
	@Override
	public ActivityObject deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		
		// This instance is kept only when json is Java null, for example a missing member looked
		// up with JsonObject.get. A JSON null value arrives as JsonNull, is not null here, and
		// reaches getAsJsonObject, which throws IllegalStateException for it.
		ActivityObject activityObject = new ActivityObject();
		
		if (json != null) {
			JsonObject jsonObject = json.getAsJsonObject();
			activityObject = getActivityObject(jsonObject);
		}
		// typeOfT must be ActivityObject.class exactly. Every call shown here passes that, and any
		// other Class, a subclass's included, fails the check.
		ExceptionThrowers.iae.throwIfFalse(typeOfT.equals(activityObject.getClass()), "Attempted to return illegal type");
		return activityObject;	
	}

	private ActivityObject getActivityObject(JsonObject jsonObject) {
		String name = GsonUtils.getFieldAsString(jsonObject, FIELD_DISPLAY_NAME);
		String summary = GsonUtils.getFieldAsString(jsonObject, FIELD_SUMMARY);
		String objectType = GsonUtils.getFieldAsString(jsonObject, FIELD_OBJECT_TYPE);
		String url = GsonUtils.getFieldAsString(jsonObject, FIELD_URL);
		String id = GsonUtils.getFieldAsString(jsonObject, FIELD_ID);
		ActivityObject activityObject = new ActivityObject();
		activityObject.setDisplayName(name);
		activityObject.setSummary(summary);
		activityObject.setObjectType(objectType);
		activityObject.setUrl(url);
		activityObject.setId(id);
		return activityObject;
	}
}
