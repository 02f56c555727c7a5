/*
 * Runs one fixed XQuery transformation over XML content and returns the serialized result as
 * bytes. The query text and the exception thrower are set once at construction. Each transform
 * call builds a parameter map from a TransformerConfig, hands compiling and running to
 * XQueryUtils, and writes into the caller's output stream. Saxon and flush failures are rethrown
 * through the thrower as the chosen exception type T, so a subclass such as EntryTransformer only
 * has to pick T.
 */
package no.altavia.ingentia.commons.xquery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import net.sf.saxon.trans.XPathException;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.lang.Validators;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GenericEntryTransformer<T extends Throwable> {

    private final Log log = LogFactory.getLog(this.getClass());
    private final String transformation;
    /**
     * Builds the exceptions that transform throws; their type T is fixed by the thrower passed in.
     */
    private final ExceptionThrower<T> et;

    public GenericEntryTransformer(String transformation, ExceptionThrower<T> et) {
        // Rejects empty query text and a null thrower at construction, not at first use.
        Validators.ia.notEmpty(transformation, "transformation");
        Validators.ia.notNull(et, ExceptionThrower.class);

        this.transformation = transformation;
        this.et = et;
    }
    
    public static <T extends Throwable> GenericEntryTransformer<T> newInstance(String transformation,ExceptionThrower<T> et){
        return new GenericEntryTransformer<T>(transformation,et);
    }

    /**
     * Convenience form that writes into a fresh stream and returns it.
     */
    public ByteArrayOutputStream transformContent(String currentContent, TransformerConfig transformerConfig) throws T {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        return transform(currentContent,transformerConfig, outputStream);
    }

    public ByteArrayOutputStream transform(String currentContent, TransformerConfig transformerConfig, ByteArrayOutputStream outputStream) throws T {

        Validators.ia.notNull(transformerConfig, TransformerConfig.class);
        Validators.ia.notNull(outputStream, ByteArrayOutputStream.class);

        // prepare transformer parameters
        HashMap<String, String> parameters = new HashMap<String, String>();
        // documentUri and gmtOffset are always passed to the query as external parameters, taken
        // from the config.
        parameters.put("documentUri", transformerConfig.getUri());
        parameters.put("gmtOffset", transformerConfig.getGmtOffset());

        Map<String,String> customXQueryParameters = transformerConfig.getCustomXQueryParameters();
        // Custom parameters are added after the fixed ones, so a custom "documentUri" or
        // "gmtOffset" replaces them, and a null custom map makes putAll throw
        // NullPointerException.
        parameters.putAll(customXQueryParameters);

        String xQueryBaseUri = transformerConfig.getXQueryBaseUri();
        StringReader contentReader = new StringReader(currentContent);

        // do the transformation
        try {
            log.info(new StringBuilder("Transforming url: ").append(transformerConfig.getUri()).toString());
            XQueryUtils
                .transform(contentReader, outputStream, transformation, parameters, xQueryBaseUri, transformerConfig.getOutputEncoding());
        } catch (XPathException ex) {
            // Prefers Saxon's message with its location and falls back to a fixed text when that
            // is null.
            String messageAndLocation = ex.getMessageAndLocation() != null ? ex.getMessageAndLocation()
                : "No message or location provided from the transformer-exception";
            throw et.create(String.format("The transformtation failed: %s", messageAndLocation), ex);
        }

        try {
            // Returns the same stream the caller passed in, so the caller can read the result with
            // toByteArray; the catch is needed because flush declares IOException.
            outputStream.flush();
            return outputStream;
        } catch (IOException e) {
            throw et.create("Failed to flush the output stream.", e);
        }
    }
}
