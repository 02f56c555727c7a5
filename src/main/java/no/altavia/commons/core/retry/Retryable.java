package no.altavia.commons.core.retry;

/**
 * Work with no result; RetryManager.code returns null after it succeeds.
 */
public interface Retryable extends R {
	/**
	 * If this method throws an exception, it will be retried, the number of times and in the way
	 * specified in the retry method.
	 * 
	 * @see RetryManager#retry()
	 */
	void execute() throws Exception;

}
