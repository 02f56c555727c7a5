/*
 * Validation group that also runs every constraint declared for CrmComment.
 */
package no.altavia.domain.xml.generalthread.validation.group;

public interface CrmObject extends CrmComment {
}
