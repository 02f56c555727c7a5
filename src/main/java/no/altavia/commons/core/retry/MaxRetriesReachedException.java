/*
 * Collects every failure of a retried operation and reports the most recent one. addCause appends
 * to the list and moves lastCause, and getMessage is built from lastCause. Each printStackTrace
 * overload first copies lastCause's stack trace onto this exception.
 */
package no.altavia.commons.core.retry;

import com.google.common.collect.Lists;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.List;

public class MaxRetriesReachedException extends RuntimeException {

	private static final long serialVersionUID = -3474359764976393143L;

	private Throwable lastCause = null;

	public Throwable getLastCause() {
		return this.lastCause;
	}

	public List<Throwable> getCauses() {
		return causes;
	}

	private List<Throwable> causes = Lists.newArrayList();

	public void addCause(Throwable cause) {
		causes.add(cause);
		lastCause = cause;
	}

	@Override
	public void printStackTrace() {
		setStackTraceFromLastCause();
		super.printStackTrace();
	}

	@Override
	public void printStackTrace(PrintStream s) {
		setStackTraceFromLastCause();
		super.printStackTrace(s);
	}

	@Override
	public void printStackTrace(PrintWriter s) {
		setStackTraceFromLastCause();
		super.printStackTrace(s);
	}

	private void setStackTraceFromLastCause() {
		if (lastCause != null) {
			// Overwrites this exception's own trace, so after one print it keeps showing the last
			// cause's frames.
			this.setStackTrace(lastCause.getStackTrace());
		}
	}

	@Override
	public String getMessage() {
		String message;
		message = createMessageFromLastCause();
		return message;
	}

	private String createMessageFromLastCause() {
		if (lastCause == null) {
			return super.getMessage();
		}
		String message;
		String lastMessagePrefix = "The last exception thrown was: [%s], and the message was: [%s]";
		String lastCauseMessage = getLastCauseMessage();
		// For example, a last cause IOException with message "disk full" gives "The last exception
		// thrown was: [java.io.IOException], and the message was: [disk full]".
		String modifiedLastMessage = String.format(lastMessagePrefix, lastCause.getClass()
				.getName(), lastCauseMessage);
		message = modifiedLastMessage;
		return message;
	}

	private String getLastCauseMessage() {
		String lastCauseMessage = lastCause.getMessage() == null ? "No message available from last cause exception"
				: lastCause.getMessage();
		return lastCauseMessage;
	}
}
