package com.melsaren.smartos.exceptions;

/**
 * The parameter identifier is unknown or not allowed here.
 */
public class BadParameterException extends Exception {

	public BadParameterException() {
		super();
	}

	public BadParameterException(String message) {
		super(message);
	}
}
