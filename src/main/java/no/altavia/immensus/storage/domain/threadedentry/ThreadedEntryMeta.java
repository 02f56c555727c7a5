/*
 * Base for source-specific entry metadata such as the Facebook and CRM survey subclasses,
 * supplying language, location and a map of author metadata.
 */
package no.altavia.immensus.storage.domain.threadedentry;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Holds meta data for a threaded entry.
 */
public abstract class ThreadedEntryMeta implements Serializable {
    
    private static final long serialVersionUID = -5495060802797248024L;
    /**
     * Each key maps to a list of values, so one author attribute can carry several values; null
     * until set and kept by reference.
     */
    private Map<String, List<String>> authorMetaData; 
    private String language = null;
    private String location = null; 
    
    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
    
    public void setLocation(String location) {
        this.location = location;
    }
    public String getLocation() {
        return location;
    }
    
    public void setAuthorMetaData(Map<String, List<String>> authorMetaData) {
        this.authorMetaData = authorMetaData;
    }
    public Map<String, List<String>> getAuthorMetaData() {
        return authorMetaData;
    }
}
