/*
 * Extends RequestConfiguration with a wait time for page JavaScript, a custom JavaScript string
 * and a wait time for that custom script. All three are nullable and have no defaults.
 */
package no.altavia.commons.net.http;

public class HtmlUnitRequestConfiguration extends RequestConfiguration {

	private Long waitForPageJsExecutionInMilliseconds;
	private String customJs;
	private Long WaitForCustomJsExecutionInMilliseconds;

	public Long getWaitForPageJsExecutionInMilliseconds() {
		return waitForPageJsExecutionInMilliseconds;
	}

	public void setWaitForPageJsExecutionInMilliseconds(Long waitForPageJsExecutionInMilliseconds) {
		this.waitForPageJsExecutionInMilliseconds = waitForPageJsExecutionInMilliseconds;
	}

	public String getCustomJs() {
		return customJs;
	}

	public void setCustomJs(String customJs) {
		this.customJs = customJs;
	}

	public Long getWaitForCustomJsExecutionInMilliseconds() {
		return WaitForCustomJsExecutionInMilliseconds;
	}

	public void setWaitForCustomJsExecutionInMilliseconds(Long waitForCustomJsExecutionInMilliseconds) {
		// The field's capital W keeps its name distinct from the lowercase parameter, so this
		// assignment needs no this. prefix.
		WaitForCustomJsExecutionInMilliseconds = waitForCustomJsExecutionInMilliseconds;
	}

}
