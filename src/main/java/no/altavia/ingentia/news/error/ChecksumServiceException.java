package no.altavia.ingentia.news.error;

/**
 * Class used for indicate an exception occured in the Checksum Service
 * 
 */
public class ChecksumServiceException extends RuntimeException {

	/**
	 * Unchecked, so methods that throw it need not declare it.
	 */
	private static final long serialVersionUID = 8131046427995140019L;

	/**
	 * Creates a new ChecksumServiceException
	 */
	public ChecksumServiceException() {
	}

	/**
	 * Creates a new ChecksumServiceException
	 * 
	 * @param s
	 *            A a string describing the exception
	 */
	public ChecksumServiceException(final String s) {
		super(s);
	}

	/**
	 * Creates a new ChecksumServiceException
	 * 
	 * @param t
	 *            The throwable that was actually thrown
	 */
	public ChecksumServiceException(final Throwable t) {
		// With only a cause, the message becomes the cause's toString(), as
		// RuntimeException(Throwable) defines.
		super(t);
	}

	/**
	 * Creates a new ChecksumServiceException
	 * 
	 * @param s
	 *            A string describing the exception
	 * @param t
	 *            The throwable that was thrown
	 */
	public ChecksumServiceException(final String s, final Throwable t) {
		super(s, t);
	}

}
