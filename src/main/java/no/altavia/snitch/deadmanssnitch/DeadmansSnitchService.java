/*
 * Reports application status to a dead man's snitch endpoint by opening a POST connection to the
 * snitch uri and reading the response message. Statistics and non-OK statuses are reduced to a
 * plain OK check-in. Each report opens and configures the connection, connects, reads the
 * response, and always disconnects in finally. timeAtLastReport is updated only after a response
 * message has been read, so the parent's interval check counts only reports that reached the
 * endpoint.
 */
package no.altavia.snitch.deadmanssnitch;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import no.altavia.snitch.AbstractSnitchService;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeadmansSnitchService extends AbstractSnitchService {
	private final Logger log = LoggerFactory.getLogger(getClass());
	private String snitchUri;
	/**
	 * Holds the connection of the latest report and is replaced each time a uri passes the blank
	 * check.
	 */
	private HttpURLConnection httpConnection;

	/**
	 * Reports by posting to the snitch uri. Any status other than OK is treated as OK.
	 */
	@Override
	protected void snitchReport(AppStatus appStatus) {
		if (appStatus != AppStatus.OK) {
			log.warn("DeadmansSnitchService was told to report using status: '{}', which is unsupported by this implementation. Continuing process, but treating this as: '{}'. ",
					appStatus,
					AppStatus.OK
			);
		}

		try {
			initSnitchConnection();
			setupSnitchConnection();
			// Reading the response message sends the request and parses the status line; the
			// status code is not checked, so an error response still counts as a report.
			String feedbackToSnitch = getFeedbackToSnitch();
			// This timestamp feeds the parent's interval check, which suppresses further reports
			// until reportInterval has passed.
			timeAtLastReport = System.currentTimeMillis();
			log.debug(String.format("Report to snitch is: '%s'.", feedbackToSnitch));
		} catch (IllegalArgumentException e) {
			// No snitch uri available, so there is nothing to report to.
			log.warn("DeadmansSnitchService could not report to snitch: {}", e.getMessage(), e);
		} catch (Exception e) {
			// Other failures are wrapped here, and the parent's snitch converts them into
			// SnitchServiceException.
			throw new RuntimeException(e);
		}finally {
			disconnectSnitchConnection();
		}
	}

	@Override
	protected void snitchReport(AppStatus appStatus, Map<String, Long> statistics) {
		// The snitch takes no statistics, so they are ignored and the status is reported.
		snitchReport(appStatus);
	}

	private void disconnectSnitchConnection() {
		if (httpConnection != null) {
			httpConnection.disconnect();
		}
	}

	private String getFeedbackToSnitch() throws IOException {
		String responseMessage = httpConnection.getResponseMessage();
		return responseMessage;
	}

	private void setupSnitchConnection() throws IOException {
		httpConnection.connect();
	}

	private HttpURLConnection initSnitchConnection() throws MalformedURLException, IOException, ProtocolException, IllegalArgumentException {
		String snitchUri = getSnitchUri();
		// isBlank rejects null, empty and whitespace-only values alike.
		if (StringUtils.isBlank(snitchUri)) {
			throw new IllegalArgumentException("No snitch-uri has been configured or fetched from api.");
		}

		URL url = new URL(snitchUri);
		URLConnection openConnection = url.openConnection();
		httpConnection = (HttpURLConnection) openConnection;
		// Output is enabled, but no body is written, so the POST carries no content.
		httpConnection.setDoOutput(true);
		httpConnection.setRequestProperty("Content-Type", "application/json");
		httpConnection.setRequestProperty("Accept", "application/json");
		httpConnection.setRequestMethod("POST");
		return httpConnection;
	}

	/**
	 * Subclasses override this to compute the uri; by default it returns the configured value.
	 */
	public String getSnitchUri() {
		return snitchUri;
	}

	public void setSnitchUri(String snitchUri) {
		this.snitchUri = snitchUri;
	}

	public HttpURLConnection getHttpConnection() {
		return httpConnection;
	}

	public void setHttpConnection(HttpURLConnection httpConnection) {
		this.httpConnection = httpConnection;
	}
}
