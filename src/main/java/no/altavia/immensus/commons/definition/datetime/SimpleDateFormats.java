package no.altavia.immensus.commons.definition.datetime;

public class SimpleDateFormats {

	 /**
     * Specification of the date pattern used across Ingentia Immensus.
     */
public static final String INGENTIA_IMMENSUS_COMMON_FORMAT = "dd-MM-yyyy HH:mm:ss";
	
}
