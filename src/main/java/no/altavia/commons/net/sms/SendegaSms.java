/*
 * Sends a text message through an HTTP GET to the gateway, with the customer id, password,
 * recipient, sender and text as form-encoded query parameters. Invalid input throws SmsException
 * before any request is made. Once the request is built, HTTP errors, transport failures and
 * replies without a success marker are logged and reported as false rather than thrown. The
 * HttpClient and gateway address are fields, so other code in this package can replace them.
 */
package no.altavia.commons.net.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.EncodingUtil;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendegaSms implements SmsApi {

    private Logger log = LoggerFactory.getLogger(getClass());
    private HttpClient httpClient = new HttpClient();
    private String customerId = "YOUR_CUSTOMER_ID";
    private String password = "YOUR_PASSWORD";
    private String gatewayUri = "https://api.sendega.com/sendSMS.asp";

    public boolean send(String fromNumber, String fromAlpha, String toNumber, String message) {
        // At least one sender form must be non-empty; both null or empty is rejected, while either
        // one alone is enough.
        if (StringUtils.isEmpty(fromNumber) && StringUtils.isEmpty(fromAlpha)) {
            throw new SmsException("fromNumber or fromAlpha must be specified.");
        }
        // The recipient must be digits only: 4712345678 passes, while +4712345678 fails because of
        // the plus sign.
        if (StringUtils.isEmpty(toNumber) || !StringUtils.isNumeric(toNumber)) {
            throw new SmsException("toNumber must not be empty and must be a valid numeric string.");
        }
        if (StringUtils.isEmpty(message)) {
            throw new SmsException("message cannot be empty.");
        }

        GetMethod get = new GetMethod(gatewayUri);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("cid", customerId));
        parameters.add(new NameValuePair("password", password));
        parameters.add(new NameValuePair("recipient", toNumber));
        // This tests for null, not emptiness, so an empty fromNumber accepted above because
        // fromAlpha was set is still sent as an empty parameter.
        if (fromNumber != null) {
            parameters.add(new NameValuePair("fromNumber", fromNumber));
        }
        if (fromAlpha != null) {
            parameters.add(new NameValuePair("fromAlpha", fromAlpha));
        }
        parameters.add(new NameValuePair("msg", message));
        NameValuePair[] paramArray = new NameValuePair[parameters.size()];
        for (int i = 0; i < parameters.size(); i++) {
            paramArray[i] = parameters.get(i);
        }
        // Values are form-encoded as UTF-8, so a space becomes + and a non-ASCII letter such as å
        // becomes %C3%A5.
        get.setQueryString(EncodingUtil.formUrlEncode(paramArray, "UTF-8"));
        try {
            int status = httpClient.executeMethod(get);
            // The password is masked before the query string is logged
            log.info("Query string: " + String.valueOf(get.getQueryString()).replaceAll("password=[^&]*", "password=***"));
            // Only exactly 200 counts as delivered; any other status, including other 2xx codes,
            // returns false after logging the status line.
            if (status != 200) {
                log.error("Response from server: " + get.getStatusLine());
                return false;
            }
            String responseBody = get.getResponseBodyAsString();
            // Success is a plain substring test on the reply, not an XML parse, so a null body or
            // one lacking the exact marker returns false.
            if (responseBody == null || responseBody.indexOf("<success>true</success>") == -1) {
                log.error("Message was not sent. Response from SMS server: " + responseBody);
                return false;
            }
            log.debug(responseBody);
            return true;
        } catch (HttpException e) {
            log.error("HttpException", e);
            return false;
        } catch (IOException e) {
            log.error("IOException", e);
            return false;
        } finally {
            // This runs on every path, including the early returns and the catches, so the
            // connection is always released after execution.
            get.releaseConnection();
        }
    }

    public String getGatewayUri() {
        return gatewayUri;
    }

    /**
     * The address of the gateway's send service (a setting, so tests can point it at loopback).
     */
    public void setGatewayUri(String gatewayUri) {
        this.gatewayUri = gatewayUri;
    }

    /**
     * The client accessors are package-private, so only classes in this package can read or
     * replace the HttpClient used for sending.
     */
    final HttpClient getHttpClient() {
        return httpClient;
    }

    final void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }
}
