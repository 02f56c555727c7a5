/*
 * Runs a Retryable or RetryableWithResult up to a set number of attempts, configured fluently
 * through numberOfTimes, onExceptions and delay before code is called. Each failed attempt is
 * recorded in one MaxRetriesReachedException. That exception is thrown after the last attempt, or
 * as soon as an exception outside a non-empty configured list occurs.
 */
package no.altavia.commons.core.retry;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import no.altavia.commons.core.retry.syntax.Parameters;

public class RetryManager implements Parameters<RetryManager> {
	public static final int DEFAULT_RETRIES = 3;
	public static final int DEFAULT_DELAY = 0;
	private int retries = DEFAULT_RETRIES;
	private List<Class> exceptionList = Lists.newArrayList();
	private int delay = DEFAULT_DELAY;

	private RetryManager() {
	}

	public static RetryManager retry() {
		return new RetryManager();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T code(R r) {
		// Any R that is not a Retryable is cast to RetryableWithResult; a Retryable always yields
		// null.
		if (r instanceof Retryable) {
			retryWithoutResult((Retryable) r);
			return null;
		}
		return retryWithResult((RetryableWithResult<T>) r);
	}

	private <T> T retryWithResult(RetryableWithResult<T> r) {
		MaxRetriesReachedException exception = new MaxRetriesReachedException();
		// With retries at zero or below the loop never runs, and null is returned without calling
		// execute.
		for (int retry = 0; retry < retries; retry++) {
			try {
				T returnValue = r.execute();
				return returnValue;
			} catch (Exception e) {
				exception.addCause(e);

				// The final attempt throws before the exception list is checked, so with 3 retries
				// a third failure of any type ends the loop.
				boolean mustRethrow = retry == (retries - 1);
				if (mustRethrow) {
					throw exception;
				}

				// An empty list means every Exception is retried; only Exception is caught, so
				// Errors escape unwrapped.
				boolean exceptionsSpecified = exceptionList.size() > 0;
				if (exceptionsSpecified) {
					boolean exceptionExpected = listOfExceptionsContains(e);
					if (!exceptionExpected) {
						throw exception;
					}
				}

				// Check if delay is specified, and if so, execute thread sleep:
				delayRetryIfApplicable();
			}
		}
		return null;
	}

	void delayRetryIfApplicable() {
		if (delay > 0) {
			try {
				// The delay is in milliseconds, as Thread.sleep takes it.
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				// Interrupt flag restored; the next attempt starts right away
				Thread.currentThread().interrupt();
			}
		}
	}

	private void retryWithoutResult(Retryable r) {
		MaxRetriesReachedException exception = new MaxRetriesReachedException();
		for (int retry = 0; retry < retries; retry++) {
			try {
				r.execute();
				break;
			} catch (Exception e) {
				exception.addCause(e);

				boolean mustRethrow = retry == (retries - 1);
				if (mustRethrow) {
					throw exception;
				}

				boolean exceptionsSpecified = exceptionList.size() > 0;
				if (exceptionsSpecified) {
					boolean exceptionExpected = listOfExceptionsContains(e);
					if (!exceptionExpected) {
						throw exception;
					}
				}

				// Check if delay is specified, and if so, execute thread sleep:
				delayRetryIfApplicable();
			}
		}
	}

	private boolean listOfExceptionsContains(Exception exceptionToCheck) {
		for (Class<?> exceptionClass : exceptionList) {
			// Matching uses isInstance, so listing IOException also retries its subclasses such as
			// FileNotFoundException.
			if (exceptionClass.isInstance(exceptionToCheck)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public RetryManager numberOfTimes(int retries) {
		this.retries = retries;
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public RetryManager onExceptions(Class... exceptions) {
		// Replaces, rather than extends, any previously configured list.
		exceptionList = Lists.newArrayList(exceptions);
		return this;
	}

	@Override
	public RetryManager delay(int delay) {
		this.delay = delay;
		return this;
	}

	@Override
	public RetryManager onExceptions(Collection<Class> exceptions) {
		exceptionList = Lists.newArrayList(exceptions);
		return this;
	}

}
