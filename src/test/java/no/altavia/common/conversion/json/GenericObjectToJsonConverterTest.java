/*
 * Checks that GenericObjectToJsonConverter converts a class only through the ObjectValueConverter
 * registered for it. An SMS goes to JSON and back with its recipient and text intact, while an
 * unregistered class gets no conversion.
 */
package no.altavia.common.conversion.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import no.altavia.commons.net.sms.SMS;

import org.junit.Test;

public class GenericObjectToJsonConverterTest {

	static class SmsConverter implements ObjectValueConverter<SMS> {
		public Map<String, Object> toMap(Object bean) {
			// The cast relies on the converter passing toMap only SMS objects, the class this
			// converter is registered for.
			SMS sms = (SMS) bean;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("to", sms.getSentTo());
			map.put("message", sms.getMessage());
			return map;
		}

		public SMS toObject(Map<String, Object> map) {
			SMS sms = new SMS();
			sms.setSentTo((String) map.get("to"));
			sms.setMessage((String) map.get("message"));
			return sms;
		}
	}

	@Test
	public void convertsRegisteredTypesThroughTheirConverter() {
		GenericObjectToJsonConverter converter = new GenericObjectToJsonConverter();
		converter.registerConverter(new SmsConverter(), SMS.class);
		SMS sms = new SMS();
		sms.setSentTo("4711111111");
		sms.setMessage("crawler down");

		String json = converter.toJSON(sms);
		assertTrue(json, json.contains("crawler down"));
		SMS back = converter.toObject(json, SMS.class);
		assertEquals("4711111111", back.getSentTo());
		assertEquals("crawler down", back.getMessage());

		// For a class with no converter, the test expects an empty string from toJSON and null
		// from toObject rather than an exception.
		assertEquals("", converter.toJSON("not registered"));
		assertNull(converter.toObject(json, String.class));
	}
}
