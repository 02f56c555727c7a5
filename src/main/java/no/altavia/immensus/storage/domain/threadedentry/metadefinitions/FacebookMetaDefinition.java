package no.altavia.immensus.storage.domain.threadedentry.metadefinitions;

/**
 * Keys for Facebook metadata.
 */
public class FacebookMetaDefinition implements MetaDefinition {

    /**
     * The objecttype in metadata.
     */
    public static final String OBJECTTYPE = "objecttype";

    /**
     * The subtitle in metadata.
     */
    public static final String SUBTITLE = "subtitle";

    /**
     * The linkrelated in metadata.
     */
    public static final String LINKRELATED = "linkrelated";

    /**
     * The linkenclosure in metadata.
     */
    public static final String LINKENCLOSURE = "linkenclosure";

}
