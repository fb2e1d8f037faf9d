package com.sun.wbem.cim;

/**
 * The class for all exceptions indicating a CIM exception in the
 * repository.
 */
public class CIMRepositoryException extends CIMException {
	/**
	 * Message keys for repository errors. Each value equals its constant's name.
	 */
	public static final String PS_UNAVAILABLE = "PS_UNAVAILABLE";
	public static final String PS_CONFIG = "PS_CONFIG";

	/**
	 * Create a new instance of {@link CIMRepositoryException} without
	 * detail message.
	 */
	public CIMRepositoryException() {
		// Creates the exception with no message key.
		super();
	}

	/** 
	 * Contructs an instance of {@link CIMRepositoryException} with the
	 * specified detail message, which is a CIMExceptionType.
	 *
	 * @param msg the detail message
	 */
	public CIMRepositoryException(String msg) {
		super(msg);
	}

	/** 
	 * Contructs an instance of {@link CIMRepositoryException} with the
	 * specified detail message and object.
	 * 
	 * @param msg the detail message
	 * @param o   the object responsible for the exception
	 */
	public CIMRepositoryException(String msg, Object o) {
		// The object travels with the key to CIMException.
		super(msg, o);
	}

	/**
	 * Contructs an instance of {@link CIMRepositoryException} with the
	 * specified detail message and objects.
	 *
	 * @param msg the detail message
	 * @param o1  an object of any type
	 * @param o2  another object
	 */
	public CIMRepositoryException(String msg, Object o1, Object o2) {
		super(msg, o1, o2);
	}

	/**
	 * Contructs an instance of {@link CIMRepositoryException} with the
	 * specified detail message and objects.
	 *
	 * @param msg the detail message
	 * @param o1  an object of any type
	 * @param o2  another object
	 * @param o3  another object
	 */
	public CIMRepositoryException(String msg, Object o1, Object o2, Object o3) {
		super(msg, o1, o2, o3);
	}

	/** 
	 * Contructs an instance of {@link CIMRepositoryException} with the
	 * specified detail message and an array of objects.
	 *
	 * @param msg the detail message
	 * @param o   the array of objects
	 */
	public CIMRepositoryException(String msg, Object[] o) {
		// The array form is for callers with more than three objects to attach.
		super(msg, o);
	}
}
