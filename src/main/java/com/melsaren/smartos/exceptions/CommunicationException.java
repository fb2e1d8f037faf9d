package com.melsaren.smartos.exceptions;

/**
 * The link to the reader failed or no connection is open.
 */
public class CommunicationException extends Exception {

	public CommunicationException() {
		super();
	}

	public CommunicationException(String message) {
		super(message);
	}
}
