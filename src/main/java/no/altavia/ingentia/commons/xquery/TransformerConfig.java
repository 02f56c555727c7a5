/*
 * Holds the settings GenericEntryTransformer reads for one transformation: the document URI and
 * GMT offset that are passed to the query as parameters, the base URI the query is resolved
 * against, the output encoding, and extra named query parameters. It is a plain mutable bean, and
 * newInstance sets every field in one call.
 */
package no.altavia.ingentia.commons.xquery;

import com.google.common.collect.Maps;

import java.util.Map;

public class TransformerConfig {

    private String outputEncoding;
    private String gmtOffset;
    private String uri;
    private String xQueryBaseUri;
    /**
     * Extra external query parameters; when names clash they override documentUri and gmtOffset.
     */
    private Map<String,String> customXQueryParameters;
    
    public TransformerConfig(){
        super();
        // Starts as an empty map, so a config built with the no-argument constructor can be
        // transformed without setting custom parameters.
        this.customXQueryParameters = Maps.newHashMap();
    }
    
    /**
     * Keeps the given map itself rather than a copy, so later changes to that map affect the
     * config, and passing null replaces the default empty map.
     */
    public static TransformerConfig newInstance(String currentUri,String outputEncoding, String gmtOffset, String xQueryBaseUri,Map<String,String> customXQueryParameters){
        TransformerConfig transformerConfig = new TransformerConfig();
        transformerConfig.setOutputEncoding(outputEncoding);
        transformerConfig.setGmtOffset(gmtOffset);
        transformerConfig.setUri(currentUri);
        transformerConfig.setXQueryBaseUri(xQueryBaseUri);
        transformerConfig.setCustomXQueryParameters(customXQueryParameters);
        return transformerConfig;
    }
    
    public String getOutputEncoding() {
        return outputEncoding;
    }

    /**
     * Becomes the serializer's encoding property and must not be null at transform time, because
     * XQueryUtils puts it into a Properties table.
     */
    public void setOutputEncoding(String outputEncoding) {
        this.outputEncoding = outputEncoding;
    }
    
    public String getGmtOffset() {
        return gmtOffset;
    }
    
    public void setGmtOffset(String gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getXQueryBaseUri() {
        return xQueryBaseUri;
    }

    public void setXQueryBaseUri(String queryBaseUri) {
        xQueryBaseUri = queryBaseUri;
    }

    public void setCustomXQueryParameters(Map<String,String> customXQueryParameters) {
        this.customXQueryParameters = customXQueryParameters;
    }

    public Map<String,String> getCustomXQueryParameters() {
        return customXQueryParameters;
    }
}
