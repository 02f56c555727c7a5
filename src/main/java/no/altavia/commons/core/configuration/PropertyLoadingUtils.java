/*
 * Downloads a properties file over HTTP GET and parses it into a Properties object. getProperties
 * creates a new DefaultHttpClient per call, executeRequestAndGetEntity accepts only 2xx responses,
 * and any failure while fetching or loading surfaces as IllegalArgumentException naming the
 * location.
 */
package no.altavia.commons.core.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import no.altavia.commons.core.assertion.Assert;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PropertyLoadingUtils {

	public static Properties getProperties(String httpLocation) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		Assert.notNull(httpLocation, "Please supply an address");
		Properties properties = new Properties();
		try {
			HttpEntity httpEntity = null;
			try {
				httpEntity = executeRequestAndGetEntity(httpLocation, httpClient);
				// A 2xx response without an entity, such as a 204, yields empty Properties.
				if (httpEntity != null) {
					InputStream instream = httpEntity.getContent();
					try {
						// Properties.load reads the stream as ISO 8859-1 key/value lines.
						properties.load(instream);
					} finally {
						instream.close();
					}
				}
			} catch (Exception e) {
				throw new IllegalArgumentException(String.format("Unable to load shard configuration properties from %s", httpLocation), e);
			}
			return properties;
		} finally {
			// Runs whether loading succeeded or not, shutting down the connection manager.
			httpClient.getConnectionManager().shutdown();
		}
	}

	private static HttpEntity executeRequestAndGetEntity(String httpLocation, DefaultHttpClient httpClient) throws IOException,
			ClientProtocolException {
		HttpGet get = new HttpGet(httpLocation);
		HttpResponse httpResponse = httpClient.execute(get);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		// E.g. 404 or 302 throws here and is wrapped by getProperties; 200 through 299 pass.
		if (statusCode < 200 || statusCode >= 300) {
			throw new IOException("Unexpected HTTP status: " + httpResponse.getStatusLine());
		}
		HttpEntity httpEntity = httpResponse.getEntity();
		return httpEntity;
	}
}
