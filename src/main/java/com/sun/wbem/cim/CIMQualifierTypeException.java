package com.sun.wbem.cim;

/**
 * The class for all exceptions indicating a CIM exception for a qualifier.
 */
public class CIMQualifierTypeException extends CIMSemanticException {

	/**
	 * The only message key here. Its value equals the constant's name.
	 */
	public static final String DUP_QUALIFIER_TYPE = "DUP_QUALIFIER_TYPE";

	/**
	 * Create a new instance of {@link CIMQualifierTypeException} without
	 * detail message.
	 */
	public CIMQualifierTypeException() {
		// Creates the exception with no message key.
		super();
	}

	/**
	 * Constructs an instance of {@link CIMQualifierTypeException} with the
	 * specified detail message, which is a CIMExceptionType.
	 *
	 * @param msg the detail message
	 */
	public CIMQualifierTypeException(String msg) {
		super(msg);
	}

	/** 
	 * Contructs an instance of {@link CIMQualifierTypeException} with the
	 * specified detail message and object.
	 * 
	 * @param msg the detail message
	 * @param o   the object responsible for the exception
	 */
	public CIMQualifierTypeException(String msg, Object o) {
		// The object travels with the key to CIMSemanticException.
		super(msg, o);
	}

	/**
	 * Contructs an instance of {@link CIMQualifierTypeException} with the
	 * specified detail message and objects.
	 *
	 * @param msg the detail message
	 * @param o1  an object of any type
	 * @param o2  another object
	 */
	public CIMQualifierTypeException(String msg, Object o1, Object o2) {
		super(msg, o1, o2);
	}

	/**
	 * Contructs an instance of {@link CIMQualifierTypeException} with the
	 * specified detail message and objects.
	 *
	 * @param msg the detail message
	 * @param o1  an object of any type
	 * @param o2  another object
	 * @param o3  another object
	 */
	public CIMQualifierTypeException(String msg, Object o1, Object o2, Object o3) {
		super(msg, o1, o2, o3);
	}

	/** 
	 * Contructs an instance of {@link CIMQualifierTypeException} with the
	 * specified detail message and an array of objects.
	 *
	 * @param msg the detail message
	 * @param o   the array of objects
	 */
	public CIMQualifierTypeException(String msg, Object[] o) {
		// The array form is for callers with more than three objects to attach.
		super(msg, o);
	}
}
