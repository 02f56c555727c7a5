/*
 * Keys the factory's meta-definition maps, and MetaMapValid's metaType attribute names one.
 */
package no.altavia.domain.xml.generalthread.validation.enums;

public enum MetaType {
  PostMeta,
  AuthorMeta
}
