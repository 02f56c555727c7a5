/*
 * Values of the uriType attribute on UriValid and AllowNullUriValid.
 */
package no.altavia.domain.xml.generalthread.validation.enums;

public enum UriType {
  URI,
  AUTHOR_URI
}
