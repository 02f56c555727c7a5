/*
 * Adds no members to GeneralThreadEntries; the entry array and its cascaded validation come
 * unchanged from the parent.
 */
package no.altavia.domain.xml.generalthread;

public class GeneralMetaThreadEntries extends GeneralThreadEntries {

}
