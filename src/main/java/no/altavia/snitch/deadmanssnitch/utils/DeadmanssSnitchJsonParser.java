/*
 * Pulls the SnitchUri string out of a JSON object, so {"SnitchUri":"u"} yields "u". Malformed
 * JSON, a document that is not an object, or a missing key gives an empty string instead of an
 * exception.
 */
package no.altavia.snitch.deadmanssnitch.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DeadmanssSnitchJsonParser {

	private Logger log = LoggerFactory.getLogger(this.getClass());
	private static final String SNITCH_URI = "SnitchUri";
	private JsonParser parser = new JsonParser();

	public String parse(String json) {
		String snitchUri = "";
		try {
			JsonObject object = (JsonObject) parser.parse(json);
			snitchUri = object.get(SNITCH_URI).getAsString();
		} catch (Exception e) {
		}
		return snitchUri;
	}

}
