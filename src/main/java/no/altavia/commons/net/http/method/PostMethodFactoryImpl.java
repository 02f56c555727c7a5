/*
 * Creates commons-httpclient PostMethod objects; when given a parameter map, its entries are added
 * as request body parameters rather than to the URL.
 */
package no.altavia.commons.net.http.method;

import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Factory for generating PostMethod instances.
 */
public class PostMethodFactoryImpl extends AbstractHttpMethodFactory<PostMethod> {

    public PostMethod getInstance() {
        return new PostMethod();
    }

    public PostMethod getInstance(String url) {
        return new PostMethod(url);
    }

    public PostMethod getInstance(String url, Map<String, Object> parameters) {
        // This builds the method directly instead of calling getInstance(url), so a subclass
        // override of that method does not affect this variant.
        final PostMethod postMethod = new PostMethod(url);
        final NameValuePair[] requestParams = buildNameValuePairs(parameters);
        postMethod.addParameters(requestParams);
        return postMethod;
    }
}
