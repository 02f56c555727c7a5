/*
 * Mutable bean of six fields whose only behaviour is its JSON form; the fields start at the Java
 * defaults 0, false and null.
 */
package no.altavia.ingentia.news.qaedition.mocks;

import net.sf.json.JSONObject;

/**
 * One message handed to the page-rendering plugin: the url to visit, the JavaScript to run on it
 * and the page bookkeeping. toString() gives the JSON the plugin reads.
 */
public class RestMessage {
	private long deliveryTag;
	private boolean isLastMessage;
	private String javaScriptObject;
	private int pageNumber;
	private String payload;
	private String url;

	public long getDeliveryTag() {
		return deliveryTag;
	}

	public void setDeliveryTag(final long deliveryTag) {
		this.deliveryTag = deliveryTag;
	}

	public boolean getIsLastMessage() {
		return isLastMessage;
	}

	public void setIsLastMessage(final boolean isLastMessage) {
		this.isLastMessage = isLastMessage;
	}

	public String getJavaScriptObject() {
		return javaScriptObject;
	}

	public void setJavaScriptObject(final String javaScriptObject) {
		this.javaScriptObject = javaScriptObject;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(final int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(final String payload) {
		this.payload = payload;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * Null strings are written as empty strings, and the numbers and the flag as JSON numbers and
	 * a boolean, so every key is always present. A message with only url set yields deliveryTag 0,
	 * isLastMessage false, pageNumber 0 and empty javaScriptObject and payload.
	 */
	@Override
	public String toString() {
		// A new JSONObject is built on each call, so the text reflects the fields at the moment
		// toString runs.
		final JSONObject json = new JSONObject();
		json.put("deliveryTag", Long.valueOf(deliveryTag));
		json.put("isLastMessage", Boolean.valueOf(isLastMessage));
		json.put("javaScriptObject", javaScriptObject == null ? "" : javaScriptObject);
		json.put("pageNumber", Integer.valueOf(pageNumber));
		json.put("payload", payload == null ? "" : payload);
		json.put("url", url == null ? "" : url);
		return json.toString();
	}
}
