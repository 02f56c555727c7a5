/*
 * Reports the application's status to a monitoring server over HTTP. Each report opens a new PUT
 * connection to baseUrl plus /api/{appUniqueName}/snitch, writes a JSON body with the status and
 * optional statistics, reads the response message, records the report time and disconnects. The
 * steps share the connection through a field, so they must run in that order: connect, write body,
 * read response. Failures are logged or printed and not passed to the caller.
 */
package no.altavia.snitch.monitoring;

import com.google.gson.JsonObject;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.snitch.AbstractSnitchService;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class MonitoringSnitchService extends AbstractSnitchService implements InitializingBean {

  private HttpURLConnection httpConnection;
  public static final String DEFAULT_BASE_URL = "http://monitor.example:13031";
  private static final String SNITCH_PATH = "/api/%s/snitch";
  private String baseUrl = DEFAULT_BASE_URL;
  private final Logger log = LoggerFactory.getLogger(getClass());
  private String appUniqueName;

  @Override
  public void afterPropertiesSet() throws Exception {
    // Must be non-empty because it fills the %s path segment of the snitch path.
    ExceptionThrowers.ise.throwIfEmpty(appUniqueName, "appUniqueName cannot be empty!");
  }

  @Override
  protected void snitchReport(AppStatus status) {
    snitchReport(status, null);
  }

  @Override
  protected void snitchReport(AppStatus status, Map<String, Long> statistics) {
    // Any status other than OK only produces a warning; the report still goes ahead.
    if (status != AppStatus.OK) {
      log.warn("MonitoringSnitchService was told to report using status: '{}', which is unsupported by this implementation. " +
               "Continuing process, but treating this as: '{}'. ",
               status, AppStatus.OK);
    }
    try {
      getSnitchConnection();
      setProperty(status, statistics);
      String feedbackToSnitch = getMonitoringToSnitch();
      // The report time is recorded only after the response has been read, so any exception thrown
      // earlier in the block leaves the previous value.
      this.timeAtLastReport = System.currentTimeMillis();
      log.debug(String.format("Report to snitch is: '%s'.", feedbackToSnitch));
    } catch (IllegalArgumentException e) {
      log.warn("MonitoringSnitchService could not report: {}", e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs after both success and failure so the connection opened for this report is released.
      disconnectSnitchConnection();
    }
  }

  private void disconnectSnitchConnection() {
    if (httpConnection != null) {
      httpConnection.disconnect();
    }
  }

  private String getMonitoringToSnitch() throws IOException {
    // Reading the response message makes HttpURLConnection finish the request and read the status
    // line. The returned text is the reason phrase, not the response body.
    String responseMessage = httpConnection.getResponseMessage();
    return responseMessage;
  }

  /**
   * Writes a body such as {"status":"OK","statistics":"{\"hits\":3}"}. The statistics are turned
   * into a JSON string and added as a string property, so the server receives them as escaped
   * text, not as a nested object.
   */
  private void setProperty(AppStatus status, Map<String, Long> statistics) throws IOException {
    //Send request
    DataOutputStream out = new DataOutputStream(httpConnection.getOutputStream());

    JsonObject jsonProperty = new JsonObject();
    jsonProperty.addProperty("status", status.name());
    
    if (statistics != null) {
      //Convert map to string in json format
      JsonObject jsonStatistics = new JsonObject();
      Set set = statistics.entrySet();
      Iterator iter = set.iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        jsonStatistics.addProperty((String) entry.getKey(), (Long) entry.getValue());
      }
      jsonProperty.addProperty("statistics", jsonStatistics.toString());
    }
    
    // DataOutputStream.writeBytes writes only the low byte of each char, so only ASCII text is
    // sent unchanged.
    out.writeBytes(jsonProperty.toString());

    out.flush();
    // Closing the stream completes the body before getMonitoringToSnitch asks for the response.
    out.close();
  }

  private void getSnitchConnection() throws MalformedURLException, IOException, ProtocolException, IllegalArgumentException {
    if (StringUtils.isBlank(baseUrl)) {
      throw new IllegalArgumentException("No snitch-uri has been configured or fetched from api.");
    }
    URL url = new URL(baseUrl + String.format(SNITCH_PATH, appUniqueName));
    URLConnection openConnection = url.openConnection();
    httpConnection = (HttpURLConnection) openConnection;

    //Create connection
    httpConnection.setRequestProperty("Content-Type", "application/json");
    httpConnection.setRequestProperty("Accept", "application/json");
    httpConnection.setRequestMethod("PUT");
    httpConnection.setDoOutput(true);
    httpConnection.setUseCaches(false);
    // The request properties, method and output flag must be set before connect; the body is
    // written afterwards in setProperty.
    httpConnection.connect();
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  /**
   * Scheme, host and port of the monitoring server; the path /api/{appUniqueName}/snitch is added.
   */
  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public String getAppUniqueName() {
    return appUniqueName;
  }

  public void setAppUniqueName(String appUniqueName) {
    this.appUniqueName = appUniqueName;
  }

  public HttpURLConnection getHttpConnection() {
    return httpConnection;
  }

  /**
   * A connection set here is replaced on the next report, because getSnitchConnection always opens
   * a new one.
   */
  public void setHttpConnection(HttpURLConnection httpConnection) {
    this.httpConnection = httpConnection;
  }
}
