package no.altavia.ingentia.news.behaviours.internal;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.xml.CompositeObjectXmlSerializer;
import no.altavia.domain.xml.blog.BlogPosts;
import no.altavia.domain.xml.generalthread.GeneralThreadEntries;
import no.altavia.ingentia.commons.xml.XmlUtils;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerWarnException;

/**
 * Serialization between domain objects and strings. Will validate that the serializer supports the class
 */
public class SerializationUtils {

    /**
     * One static serializer is shared by every method, and all class checks are made against it.
     */
    private static ObjectSerializer objectSerializer = new CompositeObjectXmlSerializer();

    /**
     * Serializing a objectType in the domain model
     * @throws CustomCrawlerException
     */
    public static String serializeBlogPost(final BlogPosts blogPosts)
	throws CustomCrawlerException {
	// Checks the runtime class before serializing, so an unsupported domain class fails with an
	// error instead of producing output.
	verifyCanSerialize(blogPosts.getClass());
	String serializedObject = objectSerializer.serialize(blogPosts);
	return serializedObject;
    }


    /**
     * Deserialize a stream to a object type
     * @throws CustomCrawlerException
     */
    public static BlogPosts deSerializeStream(final ByteArrayOutputStream outputStream,
	    final String outputEncoding, final Class<?> supportedClass)
	throws CustomCrawlerException {
	// Only supportedClass is checked, not the deserialized object. A wrong result type fails in
	// the cast below and becomes a warning.
	verifyCanSerialize(supportedClass);
	String preparedString = prepareXml(outputStream, outputEncoding);

	try {
	    BlogPosts blogPosts = (BlogPosts) objectSerializer.deserialize(preparedString);
	    return blogPosts;
	} catch (Exception e) {
	    // Any deserialization or cast failure is raised as a warning, unlike the error raised by
	    // verifyCanSerialize.
	    throw new CustomCrawlerWarnException("The deserialization failed", e);
	}
    }

    public static GeneralThreadEntries deSerializeStreamToThread(final ByteArrayOutputStream outputStream,
	    final String outputEncoding, final Class<?> supportedClass)
    throws CustomCrawlerException {
	verifyCanSerialize(supportedClass);
	String preparedString = prepareXml(outputStream, outputEncoding);
	try {
	    GeneralThreadEntries thread = (GeneralThreadEntries) objectSerializer.deserialize(preparedString);
	    return thread;
	} catch (Exception e) {
	    throw new CustomCrawlerWarnException("The deserialization failed", e);
	}
    }


    /**
     * Converts the stream to a string and wraps the content of all message tags in CDATA.
     * @throws CustomCrawlerErrorException
     */
    public static String prepareXml(final ByteArrayOutputStream outputStream,
	    final String outputEncoding)
    throws CustomCrawlerErrorException {
	String convertedString = convertToString(outputStream, outputEncoding);
	// Only the deserializing paths go through this step. convertToString alone leaves message tags
	// untouched.
	convertedString = XmlUtils.insertCDATAinAlltags("message", convertedString);
	return convertedString;
    }

    public static String convertToString(final ByteArrayOutputStream outputStream,
	    final String outputEncoding)
	    throws CustomCrawlerErrorException {
		byte[] outputBuffer = outputStream.toByteArray();
		String convertedString = null;
		try {
		    // An unknown charset name is rethrown as an error exception. A null name makes the
		    // String constructor throw NullPointerException.
		    convertedString = new String(outputBuffer, outputEncoding);
		} catch (UnsupportedEncodingException e) {
		    throw new CustomCrawlerErrorException("The output from the transformation was tried converted " +
			    "with the encoding " + outputEncoding + ". This encoding is not supported by the system.", e);
		}
		return convertedString;
	    }

    /**
     * Will blow up if the serializer cannot handle the class
     * @param supportedClass the object type we have, is compared with the object we can parse
     * @throws CustomCrawlerErrorException if there is inconsistency between the classes
     */
    private static void verifyCanSerialize(final Class<?> supportedClass) throws CustomCrawlerErrorException {
	boolean canSerialize = objectSerializer.canSerialize(supportedClass);
	if (!canSerialize) {
	    // Raised as an error rather than a warning because it points to configuration or build,
	    // not to the page content.
	    throw new CustomCrawlerErrorException("The crawler is misconfirgured and/or built " +
		    "with wrong BlogPost object version");
	}
    }
}
