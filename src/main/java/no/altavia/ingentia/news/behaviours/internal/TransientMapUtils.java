/*
 * Reads boolean flags from the transient meta map of a thread entry, where each key maps to a list
 * of strings and only the first string counts. A missing map or key reads as false.
 */
package no.altavia.ingentia.news.behaviours.internal;

import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.Validators;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;

public class TransientMapUtils {

    public static boolean translateIntoBoolean(final List<String> booleanList) {
	Validators.ia.notNull(booleanList);
	// Boolean.parseBoolean ignores case, so [TRUE, false] gives true and [yes] gives false. An
	// empty list gives false, and a null list is rejected by the validator.
	return booleanList.size() > 0 ? Boolean.parseBoolean(booleanList.get(0)) : false;
    }

    /**
     * Will return true if {@code allowEmptySubjectInComment} is set on the transientMeta,
     * and it is {@code true}
     */
    public static boolean isAllowedEmptySubjectSet(final GeneralMetaThreadEntry generalMetaThreadEntry) {
	boolean allowEmptySubject = false;
	Map<String, List<String>> transientMeta = generalMetaThreadEntry.getTransientMeta();
	// A key that is present with a null list is passed on to translateIntoBoolean, which rejects
	// it.
	boolean containAllowEmptySubject = transientMeta == null ? false : transientMeta.containsKey("allowEmptySubjectInComment");
	if(containAllowEmptySubject){
	    List<String> booleanList = generalMetaThreadEntry.getTransientMeta().get("allowEmptySubjectInComment");
	    allowEmptySubject = translateIntoBoolean(booleanList);
	}
	return allowEmptySubject;
    }

    /**
     * Will return true if ignoreThread=true
     */
    public static boolean isIgnoreThread(final GeneralMetaThreadEntry transientMetaEntry) {
	String booleanCommand = "ignoreThread";
	boolean booleanValue = getBooleanFromTransientMap(transientMetaEntry, booleanCommand);
	return booleanValue;
    }

    /**
     * Will return true if ignorePost=true
     */
    public static boolean isIgnorePost(final GeneralMetaThreadEntry transientMetaEntry) {
	String booleanCommand = "ignorePost";
	boolean booleanValue = getBooleanFromTransientMap(transientMetaEntry, booleanCommand);
	return booleanValue;
    }

    /**
     * Works like isAllowedEmptySubjectSet but takes the key as a parameter; isIgnoreThread and
     * isIgnorePost pass their fixed keys here.
     */
    public static boolean getBooleanFromTransientMap(final GeneralMetaThreadEntry transientMetaEntry,
	    final String booleanCommand) {
	Map<String, List<String>> transientMeta = transientMetaEntry.getTransientMeta();
	// This check comes first because containsKey on a null map would throw.
	if(transientMeta == null){
	    return false;
	}
	boolean containCommand = transientMeta.containsKey(booleanCommand);
	boolean booleanValue = false;
	if(containCommand){
	    List<String> metaList = transientMetaEntry.getTransientMeta().get(booleanCommand);
	    booleanValue = translateIntoBoolean(metaList);
	}
	return booleanValue;
    }

}
