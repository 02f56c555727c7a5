/*
 * Base for serializers that turn a GnipActivity into JSON with Gson, and turn JSON back into a
 * GnipActivity before handing it to a subclass hook that converts it to T. Both directions build a
 * fresh Gson with the shared GnipActivityDeserializer registered for GnipActivity.
 */
package no.altavia.common.serialization.json.activitystream.gnip;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.json.activitystream.deserializers.gnip.GnipActivityDeserializer;
import no.altavia.commons.lang.Validators;

public abstract class GnipObjectSerializer<T> implements ObjectSerializer {

	private static final Class<GnipActivity> SUPPORTED_CLASS = GnipActivity.class;

	private GnipActivityDeserializer gnipActivitySerializer =
			new GnipActivityDeserializer();

	@Override
	public String serialize(Object object) {
		// Accepts only objects whose runtime class is exactly GnipActivity, so a subclass fails
		// the check; a null object throws on getClass before the check runs.
		Validators.ia.isTrue(canSerialize(object.getClass()),
				"This serializer only supports instances of %s ",SUPPORTED_CLASS);
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(SUPPORTED_CLASS,gnipActivitySerializer);
		Gson gson = gsonBuilder.create();
		String gnipActivity = gson.toJson(object);
		return gnipActivity;
	}

	@Override 
	public boolean canSerialize(Class<?> type) {
		boolean canSerialize = SUPPORTED_CLASS == type;
		return canSerialize;
	}

	@Override
	public T deserialize(String serializedObject) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(SUPPORTED_CLASS,gnipActivitySerializer);
		Gson gson = gsonBuilder.create();
		GnipActivity gnipActivity = gson.fromJson(serializedObject,SUPPORTED_CLASS);
		// The parsed activity goes to the subclass hook, and whatever the hook returns becomes the
		// result.
		return convertGnipActivity(gnipActivity);
	}

	protected abstract T convertGnipActivity(GnipActivity gnipActivity);
}
