package com.sun.wbem.cim;

/**
 * <P>The class for all exceptions indicating a CIM exception in the
 * CIM Operation provider protocol.
 */
public class CIMProviderException extends CIMException {

	/**
	 * Message keys for provider errors. Each value equals its constant's name. This class extends
	 * CIMException directly, so catching CIMSemanticException does not catch it.
	 */
	public static final String NOT_INSTANCE_PROVIDER = "NOT_INSTANCE_PROVIDER";
	public static final String NO_INSTANCE_PROVIDER = "NO_INSTANCE_PROVIDER";
	public static final String NOT_METHOD_PROVIDER = "NOT_METHOD_PROVIDER";
	public static final String NO_METHOD_PROVIDER = "NO_METHOD_PROVIDER";
	public static final String NOT_PROPERTY_PROVIDER = "NOT_PROPERTY_PROVIDER";
	public static final String NO_PROPERTY_PROVIDER = "NO_PROPERTY_PROVIDER";
	public static final String GENERAL_EXCEPTION = "GENERAL_EXCEPTION";

	/**
	 * Create a new instance of <code>CIMProviderException</code> without
	 * detail message.
	 */
	public CIMProviderException() {
	}

	/**
	 * Constructs an instance of <code>CIMProviderException</code> with the
	 * specified detail message, which is a CIMExceptionType.
	 *
	 * @param msg the detail message
	 */
	public CIMProviderException(String msg) {
		super(msg);
	}

	/** 
	 * Contructs an instance of <code>CIMProviderException</code> with the
	 * specified detail message and object.
	 * 
	 * @param msg the detail message
	 * @param o   the object responsible for the exception
	 */
	public CIMProviderException(String msg, Object o) {
		// The object is handed to CIMException together with the key.
		super(msg, o);
	}

	/**
	 * Contructs an instance of <code>CIMProviderException</code> with the
	 * specified detail message and objects.
	 *
	 * @param msg the detail message
	 * @param o1  an object of any type
	 * @param o2  another object
	 */
	public CIMProviderException(String msg, Object o1, Object o2) {
		super(msg, o1, o2);
	}

	/**
	 * Contructs an instance of <code>CIMProviderException</code> with the
	 * specified detail message and objects.
	 *
	 * @param msg the detail message
	 * @param o1  an object of any type
	 * @param o2  another object
	 * @param o3  another object
	 */
	public CIMProviderException(String msg, Object o1, Object o2, Object o3) {
		super(msg, o1, o2, o3);
	}

	/** 
	 * Contructs an instance of <code>CIMProviderException</code> with the
	 * specified detail message and an array of objects.
	 *
	 * @param msg the detail message
	 * @param o   the array of objects
	 */
	public CIMProviderException(String msg, Object[] o) {
		// The array form is for callers with more than three objects to attach.
		super(msg, o);
	}
}
