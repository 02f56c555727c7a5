/*
 * Holds one error report: a message, a data dump stored in Base64 form and the name of the queue
 * it came from.
 */
package no.altavia.ingentia.services.transferobjects;

import org.apache.commons.codec.binary.Base64;

public class ErrorData {
	private static final String DEFAULT_MESSAGE = "No message supplied from the crawler";
	/**
	 * With these defaults, an unset message reads as the fixed text and an unset dump decodes to
	 * an empty string.
	 */
	private String errorMessage = DEFAULT_MESSAGE;
	private String mimeEncodedDataDump = "";
	private String originatingQueue;

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setDataDump(String dataDump) {
		// getBytes uses the platform default charset, as does the String built in getDataDump, so
		// a round trip holds within one JVM; a null argument throws NullPointerException.
		String encodedDataDump = Base64.encodeBase64String(dataDump.getBytes());
		mimeEncodedDataDump = encodedDataDump;
	}

	public String getDataDump() {
		String decodedDataDump = new String(Base64.decodeBase64(mimeEncodedDataDump));
		return decodedDataDump;
	}

	/**
	 * Stores already-encoded text as it is, without checking that it is valid Base64.
	 */
	public void setMimeEncodedDataDump(String mimeEncodedDataDump) {
		this.mimeEncodedDataDump = mimeEncodedDataDump;
	}

	public String getMimeEncodedDataDump() {
		return mimeEncodedDataDump;
	}

	public String getOriginatingQueue() {
		return originatingQueue;
	}

	public void setOriginatingQueue(String originatingQueue) {
		this.originatingQueue = originatingQueue;
	}
}
