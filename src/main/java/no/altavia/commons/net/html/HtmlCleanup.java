package no.altavia.commons.net.html;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.ccil.cowan.tagsoup.XMLWriter;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.PrettyXmlSerializer;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XmlSerializer;
import org.w3c.tidy.Tidy;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helper class that covers the cleanup of common HTML problems.
 * 
 *
 */
public class HtmlCleanup
{
    /**
     * Standard buffer size for the implementations of this class.
     */
    public static final int DEFAULT_BUFFERSIZE = 2048;

    /**
     * Cleans the specified document using Tidy.
     * <p/>
     * Tidy is an open source HTML cleaning library.
     * @param document The document that should be cleaned.
     * 
     * @return The document that has been cleaned by tidy.
     * @throws UnsupportedEncodingException
     *             Thrown if the character set is not supported.
     * @throws IOException
     *             Thrown if there was an IO problem.
     */
    public static String cleanWithTidy(String document) throws UnsupportedEncodingException, IOException
    {
        // A new Tidy is created per call, so settings never carry over between documents.
        Tidy tidy = new Tidy();

        tidy.setXHTML(true);

        // Entities are written by name, not as numeric references.
        tidy.setNumEntities(false);
        // MakeBare strips Word-specific markup.
        tidy.setMakeBare(true);

        tidy.setQuiet(true);
        // With forceOutput, Tidy still writes a document when it finds errors, and quiet with no
        // warnings keeps its reports out of the output.
        tidy.setForceOutput(true);
        tidy.setShowWarnings(false);
        tidy.setDropProprietaryAttributes(true);

        tidy.setOutputEncoding("UTF8");

        // 2048 is only the starting capacity, and the buffer grows for larger documents.
        StringWriter writer = new StringWriter(DEFAULT_BUFFERSIZE);
        tidy.parse(new StringReader(document), writer);

        return writer.getBuffer().toString();
    }

    /**
     * Cleans the specified document using TagSoup.
     * <p/>
     * TagSoup is an open source HTML cleaning library.
     * @param document The document that should be cleaned.
     * @return The document that has been cleaned by TagSoup.
     * @throws UnsupportedEncodingException
     *             Thrown if the character set is not supported.
     * @throws SAXException
     *             Thrown if there was an error parsing the document.
     * @throws IOException
     *             Thrown if there was an IO problem.
     */
    public static String cleanWithTagSoup(String document) throws UnsupportedEncodingException, SAXException, IOException
    {
        StringWriter writer = new StringWriter(DEFAULT_BUFFERSIZE);

        HTMLSchema schema = new HTMLSchema();

        Parser tagsoup = new Parser();
        XMLWriter xmlWriter = new XMLWriter(writer);
        // An empty prefix for the schema namespace makes elements come out unprefixed, for example
        // <p> rather than <html:p>.
        xmlWriter.setPrefix(schema.getURI(), "");
        xmlWriter.setOutputProperty(XMLWriter.ENCODING, "utf-8");

        // TagSoup is given the same schema instance whose namespace the writer maps to the empty
        // prefix.
        tagsoup.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", schema);
        tagsoup.setContentHandler(xmlWriter);
        tagsoup.parse(new InputSource(new StringReader(document)));

        return writer.getBuffer().toString();
    }

    /**
     * Cleans the specified document using HtmlCleaner.
     * <p/>
     * HtmlCleaner is an open source HTML cleaning library.
     * @param document The document that should be cleaned.
     * @return The document that has been cleaned by HtmlCleaner.
     * @throws UnsupportedEncodingException
     *             Thrown if the character set is not supported.
     * @throws IOException
     *             Thrown if there was an IO problem.
     */
    public static String cleanWithHtmlCleaner(String document) throws UnsupportedEncodingException, IOException
    {
        CleanerProperties cleanerProperties = new CleanerProperties();

        // Named entities are kept as written, while numeric character references are turned into
        // the characters themselves.
        cleanerProperties.setTranslateSpecialEntities(false);
        cleanerProperties.setRecognizeUnicodeChars(true);

        // Lets attribute values that contain spaces be kept as one value.
        cleanerProperties.setAllowMultiWordAttributes(true);

        HtmlCleaner cleaner = new HtmlCleaner(cleanerProperties);
        TagNode tagNode = cleaner.clean(document);

        // The serializer uses the same properties so that its output follows the cleaning
        // settings.
        XmlSerializer xmlSerializer = new PrettyXmlSerializer(cleanerProperties);
        StringWriter stringWriter = new StringWriter();
        tagNode.serialize(xmlSerializer, stringWriter);

        stringWriter.flush();
        String cleaned = stringWriter.toString();

        // The result has already been taken, and closing a StringWriter does not change it.
        stringWriter.close();

        return cleaned;
    }

}
