package no.altavia.ingentia.commons.xml;

public class XmlUtils {

    public static String insertCDATAinAlltags(String tagnameRegularExpression, String input) {
	input = input.replaceAll("<" + tagnameRegularExpression + ">", "<message> <![CDATA[");
	input = input.replaceAll("</" + tagnameRegularExpression + ">", "]]></message>");
	return input;
    }

}
