/*
 * Blog-specific container type that adds nothing to its inherited members.
 */
package no.altavia.domain.xml.blog;

import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;

public class BlogPosts extends GeneralMetaThreadEntries {

}
