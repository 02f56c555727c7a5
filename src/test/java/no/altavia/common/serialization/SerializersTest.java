/*
 * Round-trips objects through the XML and JSON serializers and checks that what comes back matches
 * what went in. An Activity with a nested actor goes through the generic and composite serializer
 * of each format. A QueuedId's Timestamp field must come back as a Timestamp, and a file wrapped
 * as Base64 text must survive XML. Wrapping a missing file must fail with SerializationException.
 */
package no.altavia.common.serialization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;

import no.altavia.common.serialization.encoding.Base64FileEncoder;
import no.altavia.common.serialization.json.CompositeObjectJsonSerializer;
import no.altavia.common.serialization.json.GenericObjectJsonSerializer;
import no.altavia.common.serialization.json.activitystream.Activity;
import no.altavia.common.serialization.json.activitystream.ActivityObject;
import no.altavia.common.serialization.util.FileWrapper;
import no.altavia.common.serialization.util.WrappedFile;
import no.altavia.common.serialization.xml.CompositeObjectXmlSerializer;
import no.altavia.common.serialization.xml.GenericObjectXmlSerializer;
import no.altavia.common.serialization.xml.WrappedFileXmlSerializer;
import no.altavia.immensus.storage.domain.indexing.QueuedId;

import org.junit.Test;

public class SerializersTest {

	/**
	 * Builds the sample every activity round trip starts from. The actor is a nested object, so
	 * each serializer must carry a second level.
	 */
	private static Activity<ActivityObject> activity() {
		ActivityObject actor = new ActivityObject();
		actor.setDisplayName("Kari");
		actor.setId("id:1");
		Activity<ActivityObject> activity = new Activity<ActivityObject>();
		activity.setId("tag:1");
		activity.setBody("hello");
		activity.setActor(actor);
		// Timestamp: written and read by ExtendedDateConverter
		activity.setPostedTime(new Timestamp(1356998400000L));
		return activity;
	}

	/**
	 * Compares only id, body, actor name and posting time. Times are compared as milliseconds, so
	 * the runtime type of the returned time is not checked here.
	 */
	private static void assertSameActivity(Activity<ActivityObject> expected, Activity<ActivityObject> actual) {
		assertEquals(expected.getId(), actual.getId());
		assertEquals(expected.getBody(), actual.getBody());
		assertEquals(expected.getActor().getDisplayName(), actual.getActor().getDisplayName());
		assertEquals(expected.getPostedTime().getTime(), actual.getPostedTime().getTime());
	}

	@Test
	public void xmlSerializersWorkBothWays() {
		Activity<ActivityObject> activity = activity();
		GenericObjectXmlSerializer generic = new GenericObjectXmlSerializer(Activity.class, true);
		String xml = generic.serialize(activity);
		// The generic XML form uses the bare class name Activity as its root element, with no
		// package prefix.
		assertTrue(xml, xml.startsWith("<Activity>"));
		Activity<ActivityObject> fromGeneric = generic.deserialize(xml);
		assertSameActivity(activity, fromGeneric);

		CompositeObjectXmlSerializer composite = new CompositeObjectXmlSerializer();
		Activity<ActivityObject> fromComposite = composite.deserialize(composite.serialize(activity));
		assertSameActivity(activity, fromComposite);
	}

	@Test
	public void jsonSerializersWorkBothWays() {
		Activity<ActivityObject> activity = activity();
		GenericObjectJsonSerializer generic = new GenericObjectJsonSerializer(Activity.class, true);
		String json = generic.serialize(activity);
		// In JSON, the same object comes wrapped in an outer object keyed Activity.
		assertTrue(json, json.startsWith("{\"Activity\":"));
		Activity<ActivityObject> fromGeneric = generic.deserialize(json);
		assertSameActivity(activity, fromGeneric);

		// The composite serializers get no class at construction, yet must still rebuild an
		// Activity from their own output.
		CompositeObjectJsonSerializer composite = new CompositeObjectJsonSerializer();
		String compositeJson = composite.serialize(activity);
		Activity<ActivityObject> fromComposite = composite.deserialize(compositeJson);
		assertSameActivity(activity, fromComposite);
	}

	@Test
	public void timestampFieldsAreReadBackAsTimestamps() {
		QueuedId queuedId = new QueuedId();
		queuedId.setAcquired(new Timestamp(1356998400000L));
		GenericObjectXmlSerializer xml = new GenericObjectXmlSerializer(QueuedId.class, true);
		QueuedId fromXml = xml.deserialize(xml.serialize(queuedId));
		// Timestamp.equals(Object) is true only for another Timestamp, so this fails if the field
		// comes back as a plain Date.
		assertEquals(queuedId.getAcquired(), fromXml.getAcquired());
		GenericObjectJsonSerializer json = new GenericObjectJsonSerializer(QueuedId.class, true);
		QueuedId fromJson = json.deserialize(json.serialize(queuedId));
		assertEquals(queuedId.getAcquired(), fromJson.getAcquired());
	}

	@Test
	public void wrappedFilesTravelAsBase64InXml() throws Exception {
		File file = File.createTempFile("wrapped", ".txt");
		try {
			// Non-ASCII UTF-8 bytes show whether wrapping, serializing and decoding keep the exact
			// bytes.
			byte[] content = "æøå content".getBytes("UTF-8");
			Files.write(file.toPath(), content);
			Base64FileEncoder encoder = new Base64FileEncoder();
			WrappedFile wrapped = new FileWrapper(encoder).wrap(file);

			WrappedFileXmlSerializer serializer = new WrappedFileXmlSerializer();
			WrappedFile read = serializer.deserialize(serializer.serialize(wrapped));
			assertEquals(file.getPath(), read.getFile().getPath());
			// The content travels as Base64 text, so it is decoded with the same encoder before
			// the bytes are compared.
			assertArrayEquals(content, encoder.decode(read.getContent()));
		} finally {
			// Removes the temp file even when an assertion fails.
			file.delete();
		}
	}

	@Test(expected = SerializationException.class)
	public void wrappingAMissingFileFails() {
		// The nanoTime suffix makes it unlikely that the path exists, so wrap meets a missing
		// file.
		new FileWrapper(new Base64FileEncoder()).wrap(new File("/nonexistent/" + System.nanoTime()));
	}
}
