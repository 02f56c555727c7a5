/*
 * Compiles and runs an XQuery with Saxon against one XML document, and serializes the result as
 * indented XML without a declaration. Each call creates its own configuration, a static context
 * for compiling and a dynamic context for running, so calls share no state. The parameters become
 * external variables, the parsed input becomes the context item, and the result is written to the
 * given stream.
 */
package no.altavia.ingentia.commons.xquery;

import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

public class XQueryUtils {

    public static void transform(StringReader inputStr, OutputStream outputStr, String transformation, HashMap<String,String> parameters, String xQueryBaseUri, String outputEncoding)
            throws XPathException {

        Configuration conf = new Configuration();
        conf.setValidation(false);
        // Turns validation off and sets the configuration up for XQuery.
        conf.setHostLanguage(Configuration.XQUERY);

        StaticQueryContext sqc = new StaticQueryContext(conf);
        // Relative URIs in the query, such as imported modules or documents, are resolved against
        // this base URI.
        sqc.setBaseURI(xQueryBaseUri);

        DynamicQueryContext dynamicContext = new DynamicQueryContext(conf);

        Object[] keys = parameters.keySet().toArray();

        for (int i = 0; i < keys.length; i++) {
            String paraName = (String) keys[i];
            String paraValue = parameters.get(paraName);

            // Each entry is bound by its name as a string value.
            dynamicContext.setParameter(paraName, paraValue);
        }

        StreamSource source = new StreamSource(inputStr);
        // The whole input is parsed into a document tree, which the query then sees as its context
        // item.
        dynamicContext.setContextItem(sqc.buildDocument(source));

        XQueryExpression exp = sqc.compileQuery(transformation);

        Properties pro = new Properties();
        pro.setProperty("method", "xml");
        pro.setProperty("omit-xml-declaration", "yes");
        pro.setProperty("indent", "yes");
        // A null encoding throws NullPointerException, because Properties rejects null values.
        pro.setProperty("encoding", outputEncoding);

        StreamResult result = new StreamResult(outputStr);
        // Writes into the caller's stream and leaves it open.
        exp.run(dynamicContext, result, pro);
    }
}
