package com.melsaren.smartos.exceptions;

/**
 * The value given for a parameter is out of its range.
 */
public class BadParameterValueException extends Exception {

	public BadParameterValueException(String message) {
		super(message);
	}
}
