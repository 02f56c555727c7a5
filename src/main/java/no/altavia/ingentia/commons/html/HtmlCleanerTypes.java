/*
 * Names the cleaners HtmlCleaner accepts; these exact strings are the keys of its strategy map,
 * and "jtidy" is an alias for Tidy.
 */
package no.altavia.ingentia.commons.html;

public interface HtmlCleanerTypes {

    public static final String TIDY = "tidy";
    public static final String ALIAS_TIDY = "jtidy";
    public static final String TAGSOUP = "tagsoup";
    public static final String HTMLCLEANER = "htmlcleaner";
}
