package com.melsaren.smartos.exceptions;

/**
 * The card is absent, refuses the exchange or broke the protocol.
 */
public class CardException extends Exception {

	public CardException() {
		super();
	}

	public CardException(String message) {
		super(message);
	}
}
