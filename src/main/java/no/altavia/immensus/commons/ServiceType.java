package no.altavia.immensus.commons;

import java.util.HashMap;
import java.util.Map;

/**
 * All the services that operate in Immensus.
 *
 */
public enum ServiceType {
	IMMENSUS_INDEXER("immensus-indexer"),IMMENSUS_FORUMSTORAGE("immensus-forum-storage"),IMMENSUS_BLOGSTORAGE("immensus-blog-storage"),IMMENSUS_YOUTUBESTORAGE("immensus-youtube-storage");
	
	private String serviceType;
	
	ServiceType(String st) {
		this.serviceType = st;
    }
	
	@Override
	public String toString() {
		return serviceType;
    }
	
private static final Map<String, ServiceType> stringToEnum
    = new HashMap<String, ServiceType>();
	
	// Initialize map from service name to enum constant
	static {
		for(ServiceType op : values()) {
			stringToEnum.put(op.toString(), op);
		}
	}
	
	// Returns ServiceType for string, throws IllegalArgumentException if string is unknown
	public static ServiceType fromString(String symbol) {
		// A null symbol finds no entry and throws too.
		ServiceType st = stringToEnum.get(symbol);
		
		if (st == null)
			throw new IllegalArgumentException("No such ServiceType: " + symbol);
		return st;
		
	}
   

      
    
}
