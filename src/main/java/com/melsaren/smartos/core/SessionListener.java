package com.melsaren.smartos.core;

/**
 * Told by a Session when a card is inserted (0xA0) or removed (0xA1).
 */
public interface SessionListener {

	void cardMovement(byte bCardStatus);
}
