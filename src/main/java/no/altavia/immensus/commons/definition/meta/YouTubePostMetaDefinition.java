/*
 * Enumerates YouTube post metadata keys (rating, raters, views), each pairing a key string with
 * its value's Java type and a multiplicity. The key string serves as toString and
 * getYouTubeMetaKey, and a static map built at class load resolves it back to its constant.
 */
package no.altavia.immensus.commons.definition.meta;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the actual metadata keywords and value types used across the
 * different Immensus platforms for posts belonging to the YouTube module.
 * 
 */
public enum YouTubePostMetaDefinition {

	/**
	 * All three keys have multiplicity 1; postRating is the only one typed as Double.
	 */
	POSTRATING("postRating",Double.class, 1), 
	RATERS("raters", Integer.class, 1), 
	VIEWS("views", Integer.class, 1); 

	private String metaIdentifierString;
	private Class<?> valueType;
	private int valueMultiplicity;

	YouTubePostMetaDefinition(String metaIdentifierString, Class<?> valueType,
			int valueMultiplicity) {
		this.valueMultiplicity = valueMultiplicity;
		this.valueType = valueType;
		this.metaIdentifierString = metaIdentifierString;
	}

	@Override
	public String toString() {
		return metaIdentifierString;
	}
	
	
private static Map<String, YouTubePostMetaDefinition> stringLookup
    = new HashMap<String, YouTubePostMetaDefinition>();
	
	
	// Initialize map from meta identifier string to enum constant
	static {
		// Should two constants share a key string, the later one would overwrite the earlier in
		// the map.
		for(YouTubePostMetaDefinition metaDef : values()) {
			stringLookup.put(metaDef.metaIdentifierString, metaDef);
		}
	}
   
	/**
	 * Returns null for an unknown or differently cased key, so callers must check the result.
	 */
	public static YouTubePostMetaDefinition getYouTubeMetaDefinition(String metaIdentifier) {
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
	 * Mutates the shared constant, so the change is seen by every user of the enum.
	 */
	public void setValueType(Class<?> valueType) {
		this.valueType = valueType;
	}

	public void setValueMultiplicity(int valueMultiplicity) {
		this.valueMultiplicity = valueMultiplicity;
	}
	 
      
    
}
