package no.altavia.commons.core.retry;

/**
 * Work whose result RetryManager.code returns from the first successful attempt.
 */
public interface RetryableWithResult<T> extends R {
	/**
	 * If this method throws an exception, it will be retried, the number of times and in the way
	 * specified in the retry method.
	 * 
	 * @see RetryManager#retry()
	 */
	T execute() throws Exception;

}
