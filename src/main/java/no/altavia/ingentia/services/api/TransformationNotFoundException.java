/*
 * Checked exception declared by the lookup that maps a source id to the path of its XSL
 * transformation file; each constructor forwards to the matching one in Exception.
 */
package no.altavia.ingentia.services.api;

import no.altavia.commons.lang.ExceptionThrower;

public class TransformationNotFoundException extends Exception {

	/**
	 * The explicit serial version keeps serialized instances compatible for as long as this value
	 * is unchanged.
	 */
	private static final long serialVersionUID = 2487287441418228711L;

	/**
	 * Instance of an object capable of creating
	 * and throwing instances of this class.
	 * 
	 */
	public static final ExceptionThrower<TransformationNotFoundException> et = ExceptionThrower.instance(TransformationNotFoundException.class);

	public TransformationNotFoundException() {
		super();
	}

	public TransformationNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransformationNotFoundException(String message) {
		super(message);
	}

	public TransformationNotFoundException(Throwable cause) {
		super(cause);
	}

}
