package com.melsaren.smartos.exceptions;

/**
 * The reader or the card did not answer in time.
 */
public class TimeOutException extends Exception {

	public TimeOutException() {
		super();
	}

	public TimeOutException(String message) {
		super(message);
	}
}
