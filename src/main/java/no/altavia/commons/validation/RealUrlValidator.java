package no.altavia.commons.validation;

import java.io.IOException;

import no.altavia.domain.xml.config.WebForumConfig;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * This class validates if a URL exists by issuing an HTTP GET request.
 * If the request is successful, i.e. the server responds 200, the URL is valid.
 * 
 */
public class RealUrlValidator {

	/**
	 * Checks if the given URL is valid
	 * 
	 * @param strUrl - the given URL
	 * @param configuration - the webforum configuration
	 * @return true if given URL returns a response code of 200, otherwise false
	 */
	public static boolean validateUrl(String strUrl, WebForumConfig configuration){
		// The response stays -1 when the request throws, so any failure returns false.
		boolean bReturn = false;
		int response = -1;

		    //  Create an instance of HttpClient.
		    HttpClient client = new HttpClient(new SimpleHttpConnectionManager(true));
            try {
		    HttpMethod method = new GetMethod(strUrl);
		    // Sets user agent.
		    String strUserAgent=null;
		    // A User-Agent header is sent only when one is configured and its trimmed text is not
		    // the literal "null". The value is sent untrimmed.
		    if(configuration.getUserAgent() != null && !configuration.getUserAgent().trim().equals("null")){
		    	strUserAgent=configuration.getUserAgent();
		    	method.addRequestHeader(new Header("User-Agent",strUserAgent));
		    }

            	// Execute the method.
            	try {
            		response = client.executeMethod(method);
            	} finally {
            		method.releaseConnection();
            	}
            	
            } catch (HttpException httpe) {
            	bReturn = false;
            	httpe.printStackTrace();
            } catch (IOException io) {
            	bReturn = false;
            	io.printStackTrace();
            } catch (IllegalArgumentException iarg) {
            	bReturn = false;
				iarg.printStackTrace();
			}
			// Validates that we received a 200 response code
		    bReturn = (response==200);
		return bReturn;
	}
}
