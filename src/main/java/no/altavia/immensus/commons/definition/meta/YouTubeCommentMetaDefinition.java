/*
 * Enumerates YouTube comment metadata keys, each pairing a key string with its value's Java type
 * and a multiplicity. A static map built at class load turns a key string back into its constant.
 */
package no.altavia.immensus.commons.definition.meta;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the actual metadata keywords and value types used across the
 * different Immensus platforms for comments belonging to the YouTube module.
 * 
 */
public enum YouTubeCommentMetaDefinition {

	YOUTUBEMETA_SCORE_KEYWORD("score", Integer.class, 1); 

	private String metaIdentifierString;
	private Class<?> valueType;
	private int valueMultiplicity;

	YouTubeCommentMetaDefinition(String metaIdentifierString, Class<?> valueType,
			int valueMultiplicity) {
		this.valueMultiplicity = valueMultiplicity;
		this.valueType = valueType;
		this.metaIdentifierString = metaIdentifierString;
	}

	@Override
	public String toString() {
		return metaIdentifierString;
	}
	
	
/**
 * Keyed by the same string that toString and getYouTubeMetaKey return.
 */
private static Map<String, YouTubeCommentMetaDefinition> stringLookup
    = new HashMap<String, YouTubeCommentMetaDefinition>();
	
	
	// Initialize map from meta identifier string to enum constant
	static {
		for(YouTubeCommentMetaDefinition metaDef : values()) {
			stringLookup.put(metaDef.metaIdentifierString, metaDef);
		}
	}
   
	/**
	 * Returns null rather than throwing for an unknown key; matching is case-sensitive, so "score"
	 * finds the constant but "Score" gives null.
	 */
	public static YouTubeCommentMetaDefinition getYouTubeMetaDefinition(String metaIdentifier) {
		return stringLookup.get(metaIdentifier);
	}

	public String getYouTubeMetaKey() {
		return metaIdentifierString;
	}

	public Class<?> getValueType() {
		return valueType;
	}
	

	public int getValueMultiplicity() {
		return valueMultiplicity;
	}
	
	/**
	 * These setters change the one shared constant, so every user of the enum sees the new type or
	 * multiplicity afterwards.
	 */
	public void setValueType(Class<?> valueType) {
		this.valueType = valueType;
	}

	public void setValueMultiplicity(int valueMultiplicity) {
		this.valueMultiplicity = valueMultiplicity;
	}
	 
      
    
}
