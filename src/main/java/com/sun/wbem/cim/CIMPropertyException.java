package com.sun.wbem.cim;

/**
 * <P>The class for all exceptions indicating a CIM exception for a property.
 */
public class CIMPropertyException extends CIMSemanticException {


	/**
	 * Message keys for property errors. Each value equals its constant's name, and one is passed
	 * as msg.
	 */
	public static final String NO_OVERRIDDEN_PROPERTY = "NO_OVERRIDDEN_PROPERTY";
	public static final String PROPERTY_OVERRIDDEN = "PROPERTY_OVERRIDDEN";
	public static final String KEY_OVERRIDE = "KEY_OVERRIDE";
	public static final String CLASS_REFERENCE = "CLASS_REFERENCE";
	public static final String NEW_KEY = "NEW_KEY";

	/**
	 * Create a new instance of <code>CIMPropertyException</code> without
	 * detail message.
	 */
	public CIMPropertyException() {
	}

	/**
	 * Constructs an instance of <code>CIMPropertyException</code>
	 * with the specified detail message, which is a CIMExceptionType.
	 *
	 * @param msg the detail message
	 */
	public CIMPropertyException(String msg) {
		super(msg);
	}

	/** 
	 * Contructs an instance of <code>CIMPropertyException</code>
	 * with the specified detail message and object.
	 * 
	 * @param msg the detail message
	 * @param o   the object responsible for the exception
	 */
	public CIMPropertyException(String msg, Object o) {
		// The extra objects travel with the key and are handled by CIMSemanticException.
		super(msg, o);
	}

	/**
	 * Contructs an instance of <code>CIMPropertyException</code>
	 * with the specified detail message and objects.
	 *
	 * @param msg the detail message
	 * @param o1  an object of any type
	 * @param o2  another object
	 */
	public CIMPropertyException(String msg, Object o1, Object o2) {
		super(msg, o1, o2);
	}

	/**
	 * Contructs an instance of <code>CIMPropertyException</code>
	 * with the specified detail message and objects.
	 *
	 * @param msg the detail message
	 * @param o1  an object of any type
	 * @param o2  another object
	 * @param o3  another object
	 */
	public CIMPropertyException(String msg, Object o1, Object o2, Object o3) {
		super(msg, o1, o2, o3);
	}

	/** 
	 * Contructs an instance of <code>CIMPropertyException</code>
	 * with the specified detail message and an array of objects.
	 *
	 * @param msg the detail message
	 * @param o   the array of objects
	 */
	public CIMPropertyException(String msg, Object[] o) {
		// The array form is for callers with more than three objects to attach.
		super(msg, o);
	}
}
