/*
 * Wraps the contents of elements whose tag names match a regular expression in CDATA sections, by
 * rewriting the text.
 */
package no.altavia.ingentia.commons.xml;

public class XmlUtils {

    public static String insertCDATAinAlltags(String tagnameRegularExpression, String input) {
	// Only bare tags without attributes match, and for "b" the string "<b>x</b>" becomes "<b>
	// <![CDATA[x]]></b>".
	input = input.replaceAll("<(" + tagnameRegularExpression + ")>", "<$1> <![CDATA[");
	input = input.replaceAll("</(" + tagnameRegularExpression + ")>", "]]></$1>");
	return input;
    }

}
