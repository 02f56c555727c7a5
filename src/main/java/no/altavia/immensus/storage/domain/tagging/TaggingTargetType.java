/*
 * Holds two tagging-target type names as public, non-final static strings.
 */
package no.altavia.immensus.storage.domain.tagging;

public class TaggingTargetType {
  public static String SOURCE = "SOURCE";
  public static String PUBLICATION = "PUBLICATION";
}
