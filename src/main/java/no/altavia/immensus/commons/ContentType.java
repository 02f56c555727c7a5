package no.altavia.immensus.commons;

import java.util.HashMap;
import java.util.Map;

/**
 * The content types Immensus can deal with
 *
 */
public enum ContentType {

	BLOG_CONTENT(1, "blog-content"),
	YOUTUBE_CONTENT(2, "youtube-content");
	
	private Integer contentType = 0;
	private String contentIdentifierString;
	
	
	ContentType(Integer cT, String cIdentifier) {
		this.contentType = cT;
		this.contentIdentifierString = cIdentifier;
		
	}
	
	@Override
	public String toString() {
		return contentIdentifierString;
    }
	
	public Integer getContentTypeId() {
		return this.contentType;
	}
	
private static final Map<Integer, ContentType> integerToEnum
    = new HashMap<Integer, ContentType>();
	private static final Map<String, ContentType> stringToEnum
	= new HashMap<String, ContentType>();
	
	// Initialize maps from content type id and identifier string to enum constant
	static {
		// All constants exist before this block runs. Two constants sharing an id or string would
		// leave only the later one in the map.
		for(ContentType op : values()) {
			integerToEnum.put(op.getContentTypeId(), op);
			stringToEnum.put(op.toString(), op);
		}
	}
	
	// Returns ContentType for id, throws IllegalArgumentException if id is unknown
	public static ContentType fromInteger(Integer contentId) {
		// A null id finds no entry and throws as well.
		ContentType st = integerToEnum.get(contentId);
		
		if (st == null)
			throw new IllegalArgumentException("No such contentType: " + contentId);
		return st;
		
	}
	
	// Returns ContentType for string, throws IllegalArgumentException if string is unknown
	public static ContentType fromString(String contentIdentifier) {
		ContentType st = stringToEnum.get(contentIdentifier);
		
		if (st == null)
			throw new IllegalArgumentException("No such contentType: " + contentIdentifier);
		return st;
		
	}
   

      
    
}
