package com.melsaren.smartos.exceptions;

/**
 * The reader command is unknown.
 */
public class BadCommandException extends Exception {

	public BadCommandException(String message) {
		super(message);
	}
}
