/*
 * Root validation group; TimeZoneNormalizedFuture's @NotBlank lists it directly.
 */
package no.altavia.domain.xml.generalthread.validation.group;

public interface CrmComment {
}
