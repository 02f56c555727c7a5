package no.altavia.ingentia.news.behaviours.internal.api;

/**
 * An abstraction of a transformer that transforms a source document
 */
public interface Transformer {


    /**
     * Transforms the given document <code>content</code> using
     * the query <code>transformQuery</code>
     *
     * @param content        is the document in string format
     * @param transformQuery is the query to be used to do the transformation
     * @param parameters     the parameters passed to the transformation
     * @return the transformed document
     */
    String transform(String content, String transformQuery, String... parameters) throws Exception;

}
